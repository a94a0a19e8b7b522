package cat.bcn.fontspubliques.listeners;

import android.util.Log;
import android.view.View;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.TabMapaFragment;
import cat.bcn.fontspubliques.presenters.TabMapaPresenterImpl;

public class TabMapaMostrarTodoOnClickListener implements View.OnClickListener {

    public static boolean todosActivado = true;
    /**
     * It is set to true on every tap here, and TabMapaFiltroLateralOnItemClickListener resets it
     * to false when a single type is tapped.
     */
    public static boolean itemTodosPulsado = false;

    @Override
    public void onClick(View view) {
        Log.d(Constantes.TAG, "Item 'Todos los tipos' pulsado");
        TabMapaMostrarTodoOnClickListener.itemTodosPulsado = true;
        if (TabMapaMostrarTodoOnClickListener.todosActivado) {
            Log.d(Constantes.TAG, "Item 'Todos los tipos' activado -> ocultamos todo");
            TabMapaFragment.desactivaItemMostrarTodos();
        } else {
            Log.d(Constantes.TAG, "Item 'Todos los tipos' desactivado -> mostramos todo");
            TabMapaFragment.activaItemMostrarTodos();
        }
        AppData.desactivaTodosLosTiposMapa();
        TabMapaPresenterImpl.listaItemsFiltro.invalidateViews();
    }
}
