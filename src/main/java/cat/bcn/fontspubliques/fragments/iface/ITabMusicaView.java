package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;

/**
 * View contract that supplies its Context and toggles a loading indicator.
 */
public interface ITabMusicaView {
    public Context getContext();
    public void showLoading();
    public void hideLoading();
}
