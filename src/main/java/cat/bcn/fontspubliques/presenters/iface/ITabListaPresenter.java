package cat.bcn.fontspubliques.presenters.iface;

import android.widget.ListView;

/**
 * @class ITabListaPresenter
 * Interfaz Presenter para la Fragment de lista de fuentes
 */
public interface ITabListaPresenter {

	public void setListaFuentesAdapter(ListView lfv);
	
	public void setFiltroLateralAdapter(ListView lfv);
	
	public void mostrarFuentesPorDistancia(ListView lfv);

	public void mostrarFuentesPorNombre(ListView lfv);

	public void mostrarFuentesPorCalle(ListView lfv);
	
	public void mostrarTodosLosTiposDeFuente();
		
	public void aplicarFiltroTexto(String filtro);
	
}
