/*
 * Contract for a Coreografia detail view: it supplies a Context, shows a one-button alert whose
 * int type can be ALERT_DEFAULT or ALERT_CONSUMO_DATOS, shows progress text and loading states,
 * and takes headset on/off calls.
 */
package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;

public interface IDetalleCoreografiaView {

    public static final int ALERT_DEFAULT = 0;
    public static final int ALERT_CONSUMO_DATOS = 1;

    public Context getContext();
    public void showAlertUnBoton(int tipoAlerta, int mensaje, int textoBoton);
    public void setProgress(String progress);
    public void showLoading(int msg);
    public void showLoading(String msg);
    public void headsetOn();
    public void headsetOff();

    public void descargarOMostrarReajustar();

    public void showLoading();
    public void hideLoading();
}
