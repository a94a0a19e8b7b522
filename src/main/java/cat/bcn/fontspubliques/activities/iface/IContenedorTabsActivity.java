package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.content.SharedPreferences;

import cat.bcn.fontspubliques.models.DetallesFuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.presenters.iface.ITabMapaPresenter;

import com.google.android.gms.maps.GoogleMap;

/**
 * Operations the tab container screen exposes, so callers can navigate, show progress, read
 * preferences and wire the map without depending on the activity class.
 */
public interface IContenedorTabsActivity {
    void goToWebViewActivity(String url);

    Context getContext();

    void esconderTeclado();

    void showLoading();

    void hideLoading();

    void relanzaActivity(boolean resetFiltros);

    /**
     * detalles is passed along with idFuente; forceRefresh and referenciaTab travel with the
     * request to the details screen.
     */
    void goToDetallesActivity(int idFuente, String referenciaTab, boolean forceRefresh, DetallesFuente detalles);

    void goToMapaFuenteActivity(double lon, double lat, int id, String nomfuente, String adreca, String frase, int tipus);

    void setOnMyLocationButtonClickListener(GoogleMap googleMap);

    SharedPreferences getSharedPrefs();

    void setTabMapaPresenter(ITabMapaPresenter iTabMapaPresenter);

    FuenteYDistancia getFuenteYDistancia(int posicion);

    boolean isInternetOk();
}
