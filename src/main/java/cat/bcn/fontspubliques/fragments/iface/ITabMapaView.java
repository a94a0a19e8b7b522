/*
 * Map-tab view contract covering its Context, the tab container and a loading indicator. It also
 * covers showing, hiding and querying the side filter panel, and filling an info window view with
 * a name, street and distance.
 */
package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;
import android.view.View;

import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;

public interface ITabMapaView {
    public Context getContext();
    public IContenedorTabsActivity getTabActivity();

    public void hideLoading();
    public void showLoading();

    public void showHideFiltroLateral();
    public boolean isHiddenFilter();

    public void ocultaFiltroLateral();
    /**
     * Fills the info window view ventana with nombre, calle and distancia.
     */
    public void setInfoWindow(View ventana, String nombre, String calle, String distancia);

}
