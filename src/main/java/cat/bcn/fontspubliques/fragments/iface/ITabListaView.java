/*
 * List-tab view contract covering its Context, a loading indicator, the tab container, the current
 * list position, the side filter panel's visibility and the checked state of the 'show all' filter
 * item.
 */
package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;

import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;

public interface ITabListaView {
    public Context getContext();
    public void hideLoading();
    public void showLoading();
    public IContenedorTabsActivity getContenedorTabsActivity();
    public int getCurrentListPosition();

    public boolean isShowingFiltroLateral();
    public void showHideFiltroLateral();

    public void activaItemMostrarTodos();
    public void desactivaItemMostrarTodos();
}
