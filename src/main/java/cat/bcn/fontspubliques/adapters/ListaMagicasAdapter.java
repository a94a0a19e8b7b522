/*
 * Shows the musical fountains held by AppData, one row each with name, address, type icon and
 * formatted distance. getCount, getItem and getView all read AppData.getListaFuentesMusicales at
 * call time rather than a list kept in the adapter, so rows reflect whatever that list holds when
 * the ListView asks. The distance unit comes from the container activity's shared preferences on
 * every row.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.utils.StringUtils;

/**
 * Adaptador para la lista de fuentes magicas
 */
public class ListaMagicasAdapter extends ArrayAdapter<FuenteYDistancia> {
	//variables
	private LayoutInflater inflater;
	/**
	 * Kept only to read the unit preference in getView.
	 */
	private IContenedorTabsActivity activity = null;
	
	public ListaMagicasAdapter(IContenedorTabsActivity act) {
		//Pasamos el contexto y la lista de fuentes musicales al constructor parent
		super(act.getContext(), R.layout.item_lista_fuentes, AppData.getListaFuentesMusicales());
		activity = act;
		inflater = (LayoutInflater) activity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Count comes from AppData at each call, so it always matches the list getView indexes.
		return AppData.getListaFuentesMusicales().size();
	}
	
	@Override
	public FuenteYDistancia getItem(int position) {
		return AppData.getListaFuentesMusicales().get(position);
	}
	
	/**
	 * "view holder pattern" para mejorar el rendimiento
	 */
	static class ViewHolder {
	    /**
	     * Caches the four row views so a recycled row skips findViewById.
	     */
	    TextView name_text;
	    TextView calle_text;
	    ImageView icono_fuente;
	    TextView distancia_text;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;//"holder" para mejorar rendimiento
	    
	    // Inflates and fills the holder once per new view; a recycled view reuses the holder from
	    // its tag.
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.item_lista_fuentes, null);
	        //creamos un nuevo holder
	        holder = new ViewHolder();
	        holder.name_text = (TextView) convertView.findViewById(R.id.tv_item_lista_fuentes_nombre);
	        holder.calle_text = (TextView) convertView.findViewById(R.id.tv_item_lista_fuentes_calle);
		    holder.icono_fuente = (ImageView) convertView.findViewById(R.id.iv_item_lista_fuentes_icono);
		    holder.distancia_text = (TextView) convertView.findViewById(R.id.tv_item_lista_fuentes_distancia);

	        convertView.setTag(holder);
	    } else {
	        // recycle existing view
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    //asignamos los valores al holder
	    String nombre = null;
		// Spanish or English by app language, and getNombre_ca for any other value.
		if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()))
			nombre = AppData.getListaFuentesMusicales().get(position).getFuente().getNombre_es();
		else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()))
			nombre = AppData.getListaFuentesMusicales().get(position).getFuente().getNombre_en();
		else
			nombre = AppData.getListaFuentesMusicales().get(position).getFuente().getNombre_ca();
	    holder.name_text.setText(nombre);
	    holder.calle_text.setText(AppData.getListaFuentesMusicales().get(position).getFuente().getDireccion());
    	int codTipo = AppData.getListaFuentesMusicales().get(position).getFuente().getTipo();
    	// A type code matching no case keeps this default drinking-fountain icon.
    	int idIconoTipo = R.drawable.fuente_beber;
    	switch(codTipo) {
    	case Constantes.COD_TIPO_FUENTE_BEBER:
    		idIconoTipo = R.drawable.fuente_beber;
    		break;
    	case Constantes.COD_TIPO_FUENTE_SINGULAR:
    		idIconoTipo = R.drawable.fuente_singu;
    		break;
    	case Constantes.COD_TIPO_FUENTE_ORNAMENTAL:
    		idIconoTipo = R.drawable.fuente_orna;
    		break;
    	case Constantes.COD_TIPO_FUENTE_MAGICA:
    		idIconoTipo = R.drawable.fuente_magica;
    		break;
    	}
    	holder.icono_fuente.setImageResource(idIconoTipo);
	    // The unit preference is read on every call, so a change shows on the next redraw.
	    String distanciaFormateada = StringUtils.formateaDistancia(AppData.getListaFuentesMusicales().get(position).getDistancia(), activity.getSharedPrefs().getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS));
	    holder.distancia_text.setText(distanciaFormateada);

	    return convertView;
	}
}
