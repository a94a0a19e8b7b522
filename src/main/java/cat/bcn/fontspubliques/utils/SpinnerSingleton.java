package cat.bcn.fontspubliques.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog that every screen shares. show replaces a dialog already showing, and
 * dismiss does nothing when none shows.
 */
public class SpinnerSingleton {

	private static SpinnerSingleton instance = null;
	private ProgressDialog progressDialog = null;

	private SpinnerSingleton() {}

	public static synchronized SpinnerSingleton getInstance() {
		if (instance == null) instance = new SpinnerSingleton();
		return instance;
	}

	public void show(Context context, String mensaje) {
		dismiss();
		progressDialog = ProgressDialog.show(context, null, mensaje, true);
	}

	public void dismiss() {
		try {
			if (isShowing()) progressDialog.dismiss();
		} catch (Exception e) {
			// the window it belonged to has gone already
			e.printStackTrace();
		}
		progressDialog = null;
	}

	public boolean isShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}
}
