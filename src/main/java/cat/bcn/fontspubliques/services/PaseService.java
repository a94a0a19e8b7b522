/*
 * Keeps the CPU awake with a partial wake lock for as long as the service exists, and hosts one
 * playback presenter that lives longer than the fragment bound to it. Clients bind, get the
 * instance through LocalBinder, register themselves as Callbacks and then call initPasePresenter.
 * The presenter and its headset and call receivers are torn down by stopPasePresenter, or by
 * onDestroy if one still exists. A static flag lets other code ask whether the service is alive
 * without binding.
 */
package cat.bcn.fontspubliques.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import cat.bcn.fontspubliques.fragments.PaseFragment;
import cat.bcn.fontspubliques.fragments.iface.IPaseView;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.presenters.PasePresenter;
import cat.bcn.fontspubliques.presenters.iface.IPasePresenter;

import com.crashlytics.android.Crashlytics;

public class PaseService extends Service {

	private final String TAG = "PaseService";
	private final IBinder mBinder = new LocalBinder();
	private PowerManager.WakeLock wakeLock;
	/**
	 * The registered client as a Callbacks, or null after unregisterClient or before any
	 * registration.
	 */
	private Callbacks activity;
	/**
	 * Static so isRunning() works without an instance; it is true between onCreate and onDestroy.
	 */
	private static boolean isRunning = false;
	private IPasePresenter presenter = null;

	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(TAG, "onCreate");

		isRunning = true;

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The wake lock is acquired once per service lifetime and released only in onDestroy, so
		// the CPU keeps running with the screen off while the service exists.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
	}

	@Override
	public void onDestroy() {

		Log.i(TAG, "onDestroy");

		// The presenter's handlers and receivers are stopped before the wake lock is released.
		if (this.presenter != null) {
			stopPasePresenter();
		}
		wakeLock.release();
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i(TAG, "Received start id " + startId + ": " + intent);

		// START_STICKY asks the system to recreate the service if it is killed; the intent itself
		// is only logged.
		return START_STICKY;
	}

	public static boolean isRunning() {
		return isRunning;
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return mBinder;
	}

	public class LocalBinder extends Binder {

		public PaseService getServiceInstance() {

			return PaseService.this;
		}
	}

	public void registerClient(PaseFragment paseFragment) {

		// The fragment must implement Callbacks, or this cast throws ClassCastException.
		this.activity = (Callbacks) paseFragment;
	}

	public void unregisterClient() {

		this.activity = null;
	}

	public IPasePresenter initPasePresenter(IPaseView paseView, Coreografia coreografia) {

		// A second call returns the existing presenter and ignores the new view and choreography,
		// so the receivers are registered only once.
		if (this.presenter != null) {
			return this.presenter;
		} else {
			this.presenter = new PasePresenter(paseView, coreografia);
			this.presenter.registerHeadsetReceiver();
			this.presenter.registerCallReceiver();
			return this.presenter;
		}
	}

	public void stopPasePresenter() {

		Log.i(TAG, "stopPasePresenter");

		try {
			this.presenter.stopHandlers();
			this.presenter.unregisterHeadsetReceiver();
			this.presenter.unregisterCallReceiver();
			// The field is cleared only after all three cleanup calls return; if one throws, the
			// exception is logged and the old presenter stays in place.
			this.presenter = null;
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	public interface Callbacks {
		void updateClient(long millis);
	}
}
