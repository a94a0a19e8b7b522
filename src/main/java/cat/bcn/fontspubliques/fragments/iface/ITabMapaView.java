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
     * Fills the info window view v with codigo, nombre and direccion.
     */
    public void setInfoWindow(View v, String codigo, String nombre, String direccion);

}
