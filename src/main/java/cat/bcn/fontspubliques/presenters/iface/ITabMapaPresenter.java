/*
 * Contract for the map tab presenter. setUpMarcadores places a marker for each fountain and
 * records it. setInfoWindow and getDetallesFuente expect markers recorded that way, and
 * liberaMemoria empties that record. The other methods cover the side filter, its "show all" entry
 * and the alert shown when every type is off.
 */
package cat.bcn.fontspubliques.presenters.iface;

import android.view.View;
import android.widget.LinearLayout;

import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.models.FuenteYDistancia;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

/**
 * @class ITabMapaPresenter
 * Interfaz Presenter Tab Mapa
 */
public interface ITabMapaPresenter {
	
	public void setUpMarcadores(GoogleMap map);
	
	public void setUpMostrarTodos(View v, LinearLayout footer);
	
	public void showHideFiltroLateral();
	
	public void ocultaFiltroLateral();
	
	public void setUpFiltroLateral(View v);

	public void getDetallesFuente(IContenedorTabsActivity contenedor, Marker marker);

	public void setInfoWindow(View v, Marker marker);

	public void showAlertTodosDesactivados();

	public Map<Marker, FuenteYDistancia> getMapaMarkerFuenteDistancia();

	public boolean getHiddenFilter();
	
	public void liberaMemoria();
}
