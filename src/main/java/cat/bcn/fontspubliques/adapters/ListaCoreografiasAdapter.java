/*
 * Shows the choreography list for the choreographies screen, read directly from
 * AppData.listaCoreografiasConCabeceraDia, where entries with no start time act as day headers and
 * the rest are shows. Every item_lista_coreografias row holds three containers, a day separator, a
 * normal show and a live show, and getView leaves only the one that suits the entry on screen. A
 * show is treated as live when Utils.enDirecto judges the current time to lie between its start
 * and end times.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.ICoreografiasActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;

public class ListaCoreografiasAdapter extends ArrayAdapter<Coreografia> {

    private LayoutInflater inflater;

    /**
     * Only the Context is taken from the activity; the rows come from the shared AppData list.
     */
    public ListaCoreografiasAdapter(ICoreografiasActivity activity) {
        super(activity.getContext(), R.layout.item_lista_fuentes,
                AppData.listaCoreografiasConCabeceraDia);
        inflater =
                (LayoutInflater) activity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Count and items are read from AppData on each call rather than from ArrayAdapter's own
     * storage, so this list must be the one the rows reflect.
     */
    @Override
    public int getCount() {
        return AppData.listaCoreografiasConCabeceraDia.size();
    }

    @Override
    public Coreografia getItem(int position) {
        return AppData.listaCoreografiasConCabeceraDia.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String horaInicio = getItem(position).getHoraInicio();
        String horaFin = getItem(position).getHoraFin();

        View item = convertView;
        ViewHolder holder;
        // A null start time marks a day header; its Spanish title holds the date as yyyy-mm-dd.
        if (horaInicio == null) {
            // cabecera de dia: el titulo contiene la fecha (yyyy-mm-dd)
            holder = new ViewHolder();
            // Header rows always inflate a fresh view and ignore convertView, since the recycled
            // row's holder may point at show views.
            item = inflater.inflate(R.layout.item_lista_coreografias, null);
            holder.contenedorSeparador = (RelativeLayout) item.findViewById(R.id.contendor_item_separador);
            holder.contenedorCoreografia = (RelativeLayout) item.findViewById(R.id.contendor_item_coregrafia);
            holder.contenedorEnDirecto = (RelativeLayout) item.findViewById(R.id.contendor_item_onlive);
            holder.titulo = (TextView) item.findViewById(R.id.tv_titulo_separador);

            String fecha = getItem(position).getTituloES();
            // Rebuilds the date as dd/mm/yyyy; for example "2019-06-01" becomes "01/06/2019". The
            // title must be at least ten characters in this form or the substrings fail or
            // misread.
            fecha = fecha.substring(8) + "/"
                    + fecha.substring(5, 7) + "/"
                    + fecha.substring(0, 4);
            // The header text is the weekday that StringUtils derives from the raw date, a dash,
            // then the reformatted date.
            holder.titulo.setText(StringUtils.dayFromFecha(getItem(position).getTituloES()) + " - "
                    + fecha);

            // Hiding both show containers leaves only the separator part of the layout for this
            // row.
            holder.contenedorCoreografia.setVisibility(View.GONE);
            holder.contenedorEnDirecto.setVisibility(View.GONE);
            // The holder tagged here has only header fields set, which is why a show row recycling
            // this view looks all its views up again.
            item.setTag(holder);
        } else {
            boolean enDirecto = Utils.enDirecto(horaInicio, horaFin);

            if (convertView == null) {
                holder = new ViewHolder();

                item = inflater.inflate(R.layout.item_lista_coreografias, null);

                holder.contenedorCoreografia = (RelativeLayout) item.findViewById(R.id.contendor_item_coregrafia);
                holder.contenedorEnDirecto = (RelativeLayout) item.findViewById(R.id.contendor_item_onlive);
                holder.contenedorSeparador = (RelativeLayout) item.findViewById(R.id.contendor_item_separador);
                holder.titulo = (TextView) item.findViewById(R.id.tv_titulo_coreografia);
                holder.titulo_onlive = (TextView) item.findViewById(R.id.tv_titulo_onlive);
                holder.horario = (TextView) item.findViewById(R.id.tv_horario_coregrafia);

                item.setTag(holder);
            } else {
                // A recycled view may come from a header row whose holder lacks the show fields,
                // so every view is looked up again instead of trusting the cached holder.
                holder = (ViewHolder) convertView.getTag();

                holder.contenedorCoreografia = (RelativeLayout) item.findViewById(R.id.contendor_item_coregrafia);
                holder.contenedorEnDirecto = (RelativeLayout) item.findViewById(R.id.contendor_item_onlive);
                holder.contenedorSeparador = (RelativeLayout) item.findViewById(R.id.contendor_item_separador);
                holder.titulo = (TextView) item.findViewById(R.id.tv_titulo_coreografia);
                holder.titulo_onlive = (TextView) item.findViewById(R.id.tv_titulo_onlive);
                holder.horario = (TextView) item.findViewById(R.id.tv_horario_coregrafia);
            }

            // Both show titles get the same text so whichever container ends up visible shows it;
            // Spanish and English pick their titles and any other language uses Catalan.
            if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
                holder.titulo.setText(getItem(position).getTituloES());
                holder.titulo_onlive.setText(getItem(position).getTituloES());
            } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
                holder.titulo.setText(getItem(position).getTituloEN());
                holder.titulo_onlive.setText(getItem(position).getTituloEN());
            } else {
                holder.titulo.setText(getItem(position).getTituloCA());
                holder.titulo_onlive.setText(getItem(position).getTituloCA());
            }

            // The time range text comes from StringUtils using the raw start and end values.
            holder.horario.setText(StringUtils.getHoraInicioHoraFinCoreografia(getItem(position).getHoraInicio(),
                    getItem(position).getHoraFin()));

            // Visibility is set on all three containers every time, because a recycled row may
            // have shown a header or the other kind of show before.
            if (!enDirecto) {
                holder.contenedorCoreografia.setVisibility(View.VISIBLE);
                holder.contenedorEnDirecto.setVisibility(View.GONE);
                holder.contenedorSeparador.setVisibility(View.GONE);
                holder.contenedorEnDirecto = (RelativeLayout) item.findViewById(R.id.contendor_item_onlive);
            } else {
                holder.contenedorCoreografia.setVisibility(View.GONE);
                holder.contenedorEnDirecto.setVisibility(View.VISIBLE);
                holder.contenedorSeparador.setVisibility(View.GONE);
            }
        }

        return item;
    }

    /**
     * Holds the row's containers and text views; header rows fill only the three containers and
     * the separator title.
     */
    static class ViewHolder {
        TextView titulo;
        TextView horario;
        TextView titulo_onlive;
        RelativeLayout contenedorCoreografia;
        RelativeLayout contenedorEnDirecto;
        RelativeLayout contenedorSeparador;
    }
}
