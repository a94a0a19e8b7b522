/*
 * Declares the splash screen's contract: preferences, a Context, and either closing the app or
 * moving on to the tabbed container.
 */
package cat.bcn.fontspubliques.activities.iface;

import android.content.Context;
import android.content.SharedPreferences;

public interface ISplashActivity {
    SharedPreferences getSharedPrefs();

    void cerrarApp();

    Context getContext();

    void goToContenedorTabsActivity();
}
