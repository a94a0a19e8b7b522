/*
 * Declares what the fountain details screen exposes: opening web pages, YouTube videos, the
 * choreographies list, the incident form and the single-fountain map, sharing a fountain by name,
 * link and coordinates, plus a connectivity check and a loading indicator.
 */
package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.net.Uri;

public interface IDetallesFuenteActivity {
    void goToWebViewActivity(String url);

    Context getContext();

    void lanzaVideoYoutube(Uri parsedUri);

    void goToCoreografiasActivity(int idFuente);

    void compartirFuente(String nombre, String url, double latitud, double longitud);

    void goToIncidenciasActivity(int id, String codigo, String calle);

    void goToMapaFuenteActivity(double fuenteLatitud, double fuenteLongitud, int fuenteTipo, String fuenteNombre, String fuenteCalle, String fuenteDistancia, int estado);

    boolean isInternetOk();

    void showLoading();

    void hideLoading();
}
