package cat.bcn.fontspubliques.utils;

import android.app.Application;

import cat.bcn.fontspubliques.configuration.AppData;

/**
 * The app's Application. init runs when the tab screen is created and drops the shows that an
 * earlier visit left in memory; finish runs when Back leaves that screen and closes the shared
 * loading dialog, so it never outlives the screen that showed it. Neither touches the fountains.
 */
public class FontsApplication extends Application {

	public static void init() {
		AppData.listaCoreografias.clear();
		AppData.listaCoreografiasConCabeceraDia.clear();
	}

	public static void finish() {
		SpinnerSingleton.getInstance().dismiss();
	}
}
