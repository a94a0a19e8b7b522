/*
 * Declares the choreographies screen's services: opening one choreography's detail for a fountain
 * id, downloading audio, checking external storage, a playing flag read and written through
 * isReproduciendo and setReproduciendo, adding a show to the calendar, and a loading indicator
 * with three message overloads.
 */
package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.content.SharedPreferences;

import cat.bcn.fontspubliques.fragments.iface.IPaseView;
import cat.bcn.fontspubliques.models.Coreografia;

public interface ICoreografiasActivity {
    void goToDetalleCoreografiaFragment(int fuenteID, Coreografia coreografia);

    Context getContext();

    void downloadMp3();

    boolean isExternalStorageWritable();

    SharedPreferences getSharedPrefs();

    void hideLoading();

    boolean isReproduciendo();

    void setReproduciendo(boolean reproduciendo);

    void addToCalendar(IPaseView view, Coreografia coreografia);

    void showLoading();

    void showLoading(String mensaje);

    void showLoading(int mensajeId);
}
