package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;

/**
 * Map view contract that supplies its Context and toggles a loading indicator.
 */
public interface IMapaFuenteView {
    public Context getContext();
    public void hideLoading();
    public void showLoading();
}
