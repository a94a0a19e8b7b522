package cat.bcn.fontspubliques.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.fragments.TabMapaFragment;
import cat.bcn.fontspubliques.presenters.TabMapaPresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.ITabMapaPresenter;

public class TabMapaFiltroLateralOnItemClickListener implements AdapterView.OnItemClickListener {

    private ITabMapaPresenter presenter = null;

    public TabMapaFiltroLateralOnItemClickListener(ITabMapaPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while the filter is hidden.
        if (!presenter.getHiddenFilter()) {
            TabMapaMostrarTodoOnClickListener.itemTodosPulsado = false;
            TextView tv = (TextView) view.findViewById(R.id.tv_item_filtro);
            // The row's TextView must carry an Integer type code as its tag. If the tag is
            // missing, unboxing throws.
            int tipo = (Integer)tv.getTag();
            AppData.activaDesactivaUnTipoMapa(tipo);
            if (AppData.isTodosLosTiposDesactivadosTabMapa()) {
                //El usuario ha desactivado todos, marcamos el item 'Todos los tipos'
                TabMapaFragment.activaItemMostrarTodos();
            } else if (AppData.isTodosLosTiposActivadosTabMapa()){
                //El usuario ha activado todos, marcamos el item 'Todos los tipos'
                TabMapaFragment.activaItemMostrarTodos();
                //Volvemos a dejarlo todo como estaba, o sea, desactivado
                AppData.desactivaTodosLosTiposMapa();
            } else {
                //El usuario ha activado 1 o más (otros que no sean todos), desmarcamos el item 'Todos los tipos'
                TabMapaFragment.desactivaItemMostrarTodos();
            }
            // Redraws every row so each checked state matches AppData.
            TabMapaPresenterImpl.listaItemsFiltro.invalidateViews();
        }
    }
}
