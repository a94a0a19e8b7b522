/*
 * Contract a Pase screen fulfils for its caller: countdown title text, a playing flag to set and
 * read, list scrolling, loading and syncing indicators, and hiding the calendar and download
 * buttons. It also gives access to its Context, Activity, SharedPreferences and external storage
 * state.
 */
package cat.bcn.fontspubliques.fragments.iface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public interface IPaseView {
	public Context getContext();
    public Activity getViewActivity();
    public void setCuentaAtrasTitle(String textoSegundos);
    public void setReproduciendo(boolean reproduciendo);
    public boolean isReproduciendo();
    public void scrollToPosition(int position);
    public void showLoading();
    public void hideLoading();
    public void showSincronizando();
    public SharedPreferences getSharedPrefs();
    public void ocultarAgregarCalendario();
    public void ocultarBotonDescargar();
    public boolean isExternalStorageWritable();

}
