/*
 * Declares the incident-report screen's operations: picking a picture from the gallery or camera,
 * returning to the form, moving on to user data, preferences and a loading indicator.
 */
package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.content.SharedPreferences;

public interface IIncidenciasActivity {
    SharedPreferences getSharedPrefs();

    void mostrarGaleria();

    void activarCamara();

    void volverAFormulario();

    Context getContext();

    void goToDatosUsuario();

    void showLoading();

    void hideLoading();
}
