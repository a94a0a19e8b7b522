/*
 * Drives the app's start through Robolectric against the FontsApi stub, covering the first
 * download, an old database being swapped, a failed server call, no network and denied
 * permissions. The @Before starts the stub and clears the process-wide statics, so every test
 * begins as a first launch with empty lists and no database helper. Tests that need the tab screen
 * use AppEnMarcha.arranca, which allows the permissions and waits on the main looper until the
 * splash starts the tabs. The others build the splash themselves and call its callbacks by hand.
 * The stub's peticiones log shows which requests the app made, and its caidos collection makes
 * chosen paths fail.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubs.FontsApi;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    /**
     * The stub for the current test; its peticiones log is read to check which endpoints the app
     * called and with what arguments.
     */
    private FontsApi api;

    @Before
    public void servidor() throws Exception {
        // Runs before each test, so each one gets its own stub and statics reset by nuevoProceso.
        api = AppEnMarcha.servidor();
    }

    @Test
    public void primeraVezConInternetDescargaYAbreLasPestanas() throws Exception {
        // The tabs are reached only after the splash has finished its download, so the data below
        // is already in place.
        ActivityController<ContenedorTabsActivity> tabs = AppEnMarcha.arranca();
        assertTrue(tabs.get().getSupportFragmentManager().findFragmentByTag("tag_mapa_fragment").isVisible());
        // the server's 12 fountains and 4 types are in the database; the deleted one stays out of the lists
        FontsDbHelper db = FontsDbHelper.getInstance(tabs.get());
        // Twelve rows in fuentes but eleven in the list: the fountain marked deleted is stored in
        // the table and left out of AppData's list.
        assertEquals(12, db.getReadableDatabase().rawQuery("SELECT * FROM fuentes", null).getCount());
        assertEquals(4, db.getReadableDatabase().rawQuery("SELECT * FROM tipos_fuente", null).getCount());
        assertEquals(11, AppData.getListaFuentes().length);
        assertEquals(2, AppData.getListaFuentesMusicales().size());
        assertEquals(4, AppData.getListaTiposYFiltroTabMapa().length);
        // the stored date moves on, and the next start asks only for what changed since it
        SharedPreferences prefs = tabs.get().getSharedPrefs();
        // The fallback is the same value the next line compares against, so if the app never
        // stored a date the assertion fails.
        String hora = prefs.getString("sp_fecha_fuentes", "20140421090000");
        assertNotEquals("20140421090000", hora);
        // Only the statics are cleared; the database file and preferences written by the first
        // start stay, as they would across a real restart.
        AppEnMarcha.nuevoProceso();
        ActivityController<SplashActivity> otraVez = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting for the intent to the tabs is enough here: the splash has already made its
        // requests by the time it starts them.
        AppEnMarcha.iniciada(otraVez.get(), ContenedorTabsActivity.class.getName());
        // The incremental request must carry exactly the stored timestamp, not the default.
        assertTrue(api.peticiones.contains("GET /_api/fuentes/getfuentessince/" + hora));
        // The list is rebuilt after nuevoProceso cleared it, so eleven again shows the second
        // start reloaded the stored fountains.
        assertEquals(11, AppData.getListaFuentes().length);
    }

    @Test
    public void laBaseDeDatosDeLaVersion1SeSustituyePorLaDeLaApp() throws Exception {
        // an earlier install's database, with a fountain that the app's own copy doesn't have
        File vieja = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "databases/fonts_bcn.sqlite");
        // Each test has a fresh data directory, so the databases folder has to be created before
        // the copy.
        vieja.getParentFile().mkdirs();
        // Copying the app's own asset gives the old file the right schema, so only the extra row
        // and the version differ.
        try (InputStream copia = RuntimeEnvironment.getApplication().getAssets().open("databases/fonts_bcn.sqlite")) {
            Files.copy(copia, vieja.toPath());
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(vieja.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Row 999 is not one of the server's fountains, so a final count of twelve shows the file
        // was replaced instead of kept and updated.
        db.execSQL("INSERT INTO fuentes (_id, nombre_ca, deleted) VALUES (999, 'Vella', 0)");
        // Version 1 is the case named by the test: a database left by that version must give way
        // to the app's copy.
        db.setVersion(1);
        // Closed before the app starts, so the app's helper is the only connection to the file.
        db.close();
        ActivityController<ContenedorTabsActivity> tabs = AppEnMarcha.arranca();
        assertEquals(12, FontsDbHelper.getInstance(tabs.get()).getReadableDatabase().rawQuery("SELECT * FROM fuentes", null).getCount());
    }

    @Test
    public void sinLosTiposDelServidorAvisaYCierra() {
        // Requests to this path fail at the stub, so the fountain types can't be loaded.
        api.caidos.add("/_api/fuentes/getfuentetipos/");
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // The splash closes itself on the failure; the loop keeps running the main looper
            // until it does.
            AppEnMarcha.espera(() -> splash.get().isFinishing());
            assertEquals("Server error", ShadowToast.getTextOfLatestToast());
            // The loading spinner must be hidden again, not left showing over a closing screen.
            assertFalse(SpinnerSingleton.getInstance().isShowing());
        } finally {
            // Cleared in finally so that the failing path does not stay set if an assertion
            // throws.
            api.caidos.clear();
        }
    }

    @Test
    public void sinInternetElDialogoYCancelarCierraEnLaPrimeraVez() {
        // With no network info for mobile or wifi, the app sees no connection at all.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // Counted before the start, so the check at the end compares against the requests already
        // logged.
        long antes = api.peticiones.stream().filter(p -> p.startsWith("GET /_api/fuentes/getfuentessince")).count();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // getLatestDialog returns null until a dialog has been shown, which makes espera poll for
        // it.
        Dialog dialogo = AppEnMarcha.espera(ShadowDialog::getLatestDialog);
        assertEquals(splash.get().getString(R.string.no_internet_message),
                ((TextView) dialogo.findViewById(R.id.tv_alert_message)).getText().toString());
        dialogo.findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.get().isFinishing());
        // An unchanged count means that cancelling made no update request.
        assertEquals(antes, api.peticiones.stream().filter(p -> p.startsWith("GET /_api/fuentes/getfuentessince")).count());
    }

    @Test
    public void permisosDenegadosDosVecesExplicaYLuegoCierra() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The denial can only be sent after the splash has made its request.
        AppEnMarcha.espera(() -> shadowOf(splash.get()).getLastRequestedPermission());
        int[] denegados = new int[AppEnMarcha.PERMISOS.length];
        java.util.Arrays.fill(denegados, PackageManager.PERMISSION_DENIED);
        // Request code 100 is passed directly, while permite in AppEnMarcha reads the code from
        // the recorded request.
        splash.get().onRequestPermissionsResult(100, AppEnMarcha.PERMISOS, denegados);
        // After the first denial an explanation dialog is shown, not a finished screen.
        AlertDialog explicacion = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explicacion.isShowing());
        // Accepting the explanation leaves the splash open so that it can ask again.
        explicacion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(splash.get().isFinishing());
        splash.get().onRequestPermissionsResult(100, AppEnMarcha.PERMISOS, denegados);
        // A second denial closes the splash.
        assertTrue(splash.get().isFinishing());
        // Drains every intent the splash started and checks that none of them opens the tabs.
        for (Intent intent; (intent = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ContenedorTabsActivity.class.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        }
    }
}
