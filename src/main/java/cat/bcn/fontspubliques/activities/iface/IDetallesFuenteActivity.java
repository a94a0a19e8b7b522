package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.net.Uri;

/**
 * Operations the fountain details screen exposes for sharing, video, maps, incidents and
 * choreographies.
 */
public interface IDetallesFuenteActivity {
    void goToWebViewActivity(String url);

    Context getContext();

    void lanzaVideoYoutube(Uri parsedUri);

    void goToCoreografiasActivity(int idFuente);

    void compartirFuente(String nombre, String coordenadas, double latitud, double longitud);

    void goToIncidenciasActivity(int id, String nomBreca, String nomFont);

    void goToMapaFuenteActivity(double lon, double lat, int id, String nomfuente, String adreca, String frase, int tipus);

    boolean isInternetOk();

    void showLoading();

    void hideLoading();
}
