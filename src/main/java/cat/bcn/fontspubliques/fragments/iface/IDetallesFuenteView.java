/*
 * View contract that supplies its Context and shows or hides loading.
 */
package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;

public interface IDetallesFuenteView {
    public Context getContext();
    public void showLoading();
    public void hideLoading();
}
