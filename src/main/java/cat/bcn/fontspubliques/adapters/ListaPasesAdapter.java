/*
 * Shows each TimerCancion as one text row with audio name, author and a short start time.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.models.TimerCancion;

/**
 * Adaptador para la lista de pases de canciones
 */
public class ListaPasesAdapter extends ArrayAdapter<TimerCancion> {
	/**
	 * The same array passed to the superclass; getView indexes it directly.
	 */
	private TimerCancion[] datos = null;
	private LayoutInflater inflater;
	
	public ListaPasesAdapter(Context context, TimerCancion[] datos) {
		super(context, R.layout.item_lista_pases, datos);
		
		this.datos = datos;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without a holder, every call repeats the findViewById lookup.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.item_lista_pases, null);
		
		TextView tvPase = (TextView) convertView.findViewById(R.id.tv_item_pase);
		// hora de inicio con formato "fecha hora": nos quedamos con HH:mm
		String horaPase = datos[position].getCancion().getHoraInicio().split(" ")[1];
		// The start time must contain a space, and its second part must have at least five
		// characters. A value whose second part is "21:30:00" shows as "21:30".
		tvPase.setText(datos[position].getCancion().getNombreAudio() + ", " + datos[position].getCancion().getNombreAutor() + "\n" + horaPase.substring(0, 5));
		
		return convertView;
	}
}
