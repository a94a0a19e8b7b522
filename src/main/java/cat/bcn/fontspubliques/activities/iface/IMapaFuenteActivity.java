/*
 * Minimal contract for the single-fountain map screen: a Context plus loading-indicator control.
 */
package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;

public interface IMapaFuenteActivity {
    Context getContext();
    void showLoading();
    void hideLoading();
}
