/*
 * Builds the rows of the map tab's side filter panel. The row count and names come from
 * ContenedorTabsActivity.getSoloTiposMapa(), while each row's icon, activation state and tag come
 * from the entry at the same index in AppData's map-tab filter array. Both arrays are read by
 * position in parallel, so they must list the types in the same order for a row's label and icon
 * to match.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.TipoFuente;
import cat.bcn.fontspubliques.models.TipoYFiltro;

public class FiltroLateralMapaAdapter extends ArrayAdapter<TipoFuente> {

    /**
     * Map-only types used for the row labels; ArrayAdapter takes its count from the same source
     * passed to super.
     */
    private TipoFuente[] datos;
    private LayoutInflater inflater;

    public FiltroLateralMapaAdapter(Context context) {
        super(context, R.layout.item_filtro_lateral, ContenedorTabsActivity.getSoloTiposMapa());
        this.datos = ContenedorTabsActivity.getSoloTiposMapa();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is, because text, icon and tag are all overwritten
            // below.
            convertView = inflater.inflate(R.layout.item_filtro_lateral, null);
        }
        // Reads the filter state straight from AppData on each draw, so toggling a filter shows
        // once the list redraws; position must also fit this array, not only datos.
        TipoYFiltro tipoYFiltro = AppData.getListaTiposYFiltroTabMapa()[position];

        int idDrawable;

        // Chooses the on or off icon for each known type code; for example a magic fountain type
        // whose filter is active gets filtro_fuente_magica_on.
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
            // An unknown type code always shows the off drinking-fountain icon, whatever its
            // activation state.
            default:
                idDrawable = R.drawable.filtro_fuente_beber_off;
                break;
        }

        String nombreFiltro;
        // Spanish and English use their own names; any other language setting falls back to
        // Catalan.
        if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
            nombreFiltro = datos[position].getTipo_es();
        } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
            nombreFiltro = datos[position].getTipo_en();
        } else {
            nombreFiltro = datos[position].getTipo_ca();
        }

        final TextView tipo = (TextView) convertView.findViewById(R.id.tv_item_filtro);
        tipo.setText(nombreFiltro);
        tipo.setCompoundDrawablesWithIntrinsicBounds(idDrawable, 0, 0, 0);
        // Tags the TextView with the type id from the AppData entry, not from datos, so the tag
        // follows the same source as the icon.
        tipo.setTag(tipoYFiltro.getTipo().getId());

        return convertView;
    }
}
