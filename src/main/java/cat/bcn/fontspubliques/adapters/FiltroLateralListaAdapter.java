/*
 * Builds the rows of the list tab's side filter panel, one per fountain type held in AppData's
 * list-tab filter list. Each row shows the type's name in the app language and an icon whose on or
 * off variant reflects whether that filter is active. Every method reads the AppData list afresh,
 * so changes to the list or to a filter's state appear the next time the rows are drawn.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.TipoYFiltro;

public class FiltroLateralListaAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public FiltroLateralListaAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row count follows the AppData list size at each call; an empty list gives an empty
     * panel.
     */
    @Override
    public int getCount() {
        return AppData.getListaTiposYFiltroTabLista().size();
    }

    @Override
    public TipoYFiltro getItem(int position) {
        return AppData.getListaTiposYFiltroTabLista().get(position);
    }

    /**
     * Every row reports id 0, so row ids cannot tell the filters apart; the type id sits on the
     * row's tag instead.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only refilled, since text, icon and tag are all set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filtro_lateral, null);
        }
        TipoYFiltro tipoYFiltro = AppData.getListaTiposYFiltroTabLista().get(position);

        int idDrawable;

        // Picks one icon per type code, with the on variant when the filter is active; for example
        // a singular fountain type with its filter off gets filtro_fuente_singu_off.
        switch (tipoYFiltro.getTipo().getId()) {
            case Constantes.COD_TIPO_FUENTE_BEBER:
                idDrawable = R.drawable.filtro_fuente_beber_off;
                if (tipoYFiltro.isActivado()) {
                    idDrawable = R.drawable.filtro_fuente_beber_on;
                }
                break;
            case Constantes.COD_TIPO_FUENTE_SINGULAR:
                idDrawable = tipoYFiltro.isActivado() ?
                        R.drawable.filtro_fuente_singu_on : R.drawable.filtro_fuente_singu_off;
                break;
            case Constantes.COD_TIPO_FUENTE_ORNAMENTAL:
                idDrawable = tipoYFiltro.isActivado() ?
                        R.drawable.filtro_fuente_orna_on : R.drawable.filtro_fuente_orna_off;
                break;
            case Constantes.COD_TIPO_FUENTE_MAGICA:
                idDrawable = tipoYFiltro.isActivado() ?
                        R.drawable.filtro_fuente_magica_on : R.drawable.filtro_fuente_magica_off;
                break;
            // Any unrecognised type code is drawn with the drinking-fountain icons, still
            // following the activation state.
            default:
                idDrawable = R.drawable.filtro_fuente_beber_off;
                if (tipoYFiltro.isActivado()) {
                    idDrawable = R.drawable.filtro_fuente_beber_on;
                }
                break;
        }

        String nombreFiltro;
        // Spanish and English select their own names; any other language setting, Catalan
        // included, falls back to the Catalan name.
        if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
            nombreFiltro = tipoYFiltro.getTipo().getTipo_es();
        } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
            nombreFiltro = tipoYFiltro.getTipo().getTipo_en();
        } else {
            nombreFiltro = tipoYFiltro.getTipo().getTipo_ca();
        }

        final TextView tipo = (TextView) convertView.findViewById(R.id.tv_item_filtro);
        tipo.setText(nombreFiltro);
        // The icon goes on the left of the text; the zeros leave the top, right and bottom without
        // a drawable.
        tipo.setCompoundDrawablesWithIntrinsicBounds(idDrawable, 0, 0, 0);
        // Stores the type id on the TextView's tag, so whoever holds the view can recover which
        // filter the row stands for.
        tipo.setTag(tipoYFiltro.getTipo().getId());

        return convertView;
    }
}
