package cat.bcn.fontspubliques.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cat.bcn.fontspubliques.presenters.iface.IPasePresenter;

/**
 * Declared in the manifest for PHONE_STATE. A ringing or answered call silences the show, idle
 * brings it back; with no show open (listener null) it does nothing.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

	private static IPasePresenter listener = null;

	public static void setListener(IPasePresenter presenter) {
		listener = presenter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String estado = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (listener == null || estado == null) return;
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(estado)) {
			listener.incomingCallOff();
		} else {
			listener.incomingCallOn();
		}
	}
}
