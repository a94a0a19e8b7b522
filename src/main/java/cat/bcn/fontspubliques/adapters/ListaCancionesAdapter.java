/*
 * Lists the songs of a show, one row per Cancion, with the audio name, author and start time,
 * coloured by where the current time falls against each song's start and end in milliseconds. Rows
 * are recalculated on every getView call, so colours only change when the list redraws.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.utils.Utils;

import java.util.List;

public class ListaCancionesAdapter extends ArrayAdapter<Cancion> {

    /**
     * Same list handed to ArrayAdapter; getView indexes it directly for the text and timing
     * fields.
     */
    private List<Cancion> listaCanciones;
    private LayoutInflater inflater;

    public ListaCancionesAdapter(Context context, List<Cancion> listaCanciones) {
        super(context, R.layout.item_lista_pases, listaCanciones);
        this.listaCanciones = listaCanciones;
        inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        ViewHolder holder;

        // A fresh row gets a ViewHolder stored in its tag, so recycled rows skip the findViewById
        // lookup.
        if (item == null) {
            item = inflater.inflate(R.layout.item_lista_pases, null);

            holder = new ViewHolder();
            holder.titulo = (TextView) item.findViewById(R.id.tv_item_pase);

            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        // Takes the part after the first space of the start value, then its first five characters;
        // for a value like "2019-06-01 21:30:00" this gives "21:30:00" and then "21:30". A value
        // without a space or with a time part shorter than five characters throws.
        String horaInicio = listaCanciones.get(position).getHoraInicio().split(" ")[1];
        StringBuilder sb = new StringBuilder(listaCanciones.get(position).getNombreAudio());
        sb.append(", ");
        sb.append(listaCanciones.get(position).getNombreAutor());
        sb.append("\n");
        sb.append(horaInicio.substring(0, 5));

        holder.titulo.setText(sb.toString());
        // One timestamp is taken per row so the tests below compare both bounds against the same
        // instant.
        long millis = Utils.getTimeInMillis();
        // A song counts as playing from millisInicio up to 250 ms before millisFin; for example
        // with millisInicio 1000 and millisFin 5000, an instant of 4800 is past 4750 and the row
        // is shown as already played.
        if (listaCanciones.get(position).millisInicio <= millis
                && millis < listaCanciones.get(position).millisFin-250) {
            //se reproduce
            holder.titulo.setBackgroundResource(R.color.main_blue);
            holder.titulo.setTextColor(Color.WHITE);
        } else if (listaCanciones.get(position).millisFin-250 < millis) {
            //ya se ha reproducido
            holder.titulo.setBackgroundResource(R.color.grey_500);
            holder.titulo.setTextColor(Color.BLACK);
        } else {
            //esta por reproducirse
            holder.titulo.setBackgroundResource(R.color.grey_200);
            holder.titulo.setTextColor(Color.BLACK);
        }

        return item;
    }

    /**
     * Caches the row's title view; the tag of each inflated row holds one of these.
     */
    static class ViewHolder {
        TextView titulo;
    }
}
