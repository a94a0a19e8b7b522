package cat.bcn.fontspubliques.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cat.bcn.fontspubliques.presenters.iface.IPasePresenter;

/**
 * Registered by PasePresenter for ACTION_HEADSET_PLUG: state 1 is plugged in, 0 unplugged.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

	private IPasePresenter listener = null;

	public void setListener(IPasePresenter listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) return;
		if (intent.getIntExtra("state", 0) == 1) {
			listener.headsetOn();
		} else {
			listener.headsetOff();
		}
	}
}
