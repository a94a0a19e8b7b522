/*
 * Declares what the tabbed container screen must offer to the code that drives it: navigation to
 * the web, details and single-fountain map screens, keyboard and loading-indicator control, the
 * Context, shared preferences and connectivity state, and a hook for handing over the map tab's
 * presenter.
 */
package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.content.SharedPreferences;

import cat.bcn.fontspubliques.models.DetallesFuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.presenters.iface.ITabMapaPresenter;

import com.google.android.gms.maps.GoogleMap;

public interface IContenedorTabsActivity {
    void goToWebViewActivity(String url);

    Context getContext();

    void esconderTeclado();

    void showLoading();

    void hideLoading();

    void relanzaActivity(boolean resetFiltros);

    /**
     * detallesFuente is passed along with id; distanciaMetros and esMagica travel with the
     * request to the details screen.
     */
    void goToDetallesActivity(int id, String distanciaMetros, boolean esMagica, DetallesFuente detallesFuente);

    /**
     * Same signature as in IDetallesFuenteActivity, so both screens open the single-fountain map
     * with the same coordinates, type, labels, distance text and state.
     */
    void goToMapaFuenteActivity(double fuenteLatitud, double fuenteLongitud, int fuenteTipo, String fuenteNombre, String fuenteCalle, String fuenteDistancia, int estado);

    void setOnMyLocationButtonClickListener(GoogleMap googleMap);

    SharedPreferences getSharedPrefs();

    void setTabMapaPresenter(ITabMapaPresenter iTabMapaPresenter);

    FuenteYDistancia getFuenteYDistancia(int posicion);

    boolean isInternetOk();
}
