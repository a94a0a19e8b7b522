package cat.bcn.fontspubliques;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.DetallesFuenteActivity;
import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.presenters.TabMapaPresenterImpl;

import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import stubs.FontsApi;

/**
 * Test helper: the API replacement, a fresh process for each test (Robolectric gives a new app and new
 * files, so the process-wide statics are cleared too), the app's start as a user makes it, and waiting
 * on the main looper while the app's background work and network calls end.
 */
public class AppEnMarcha {

    public static final String[] PERMISOS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WAKE_LOCK};

    public static FontsApi servidor() throws Exception {
        FontsApi api = FontsApi.start();
        nuevoProceso();
        return api;
    }

    /** A new process: the statics that a real restart would clear; the device's storage mounted. */
    public static void nuevoProceso() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instancia = FontsDbHelper.class.getDeclaredField("_instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        AppData.setListaFuentes(null);
        AppData.setListaTiposYFiltroTabMapa(null);
        AppData.getListaFuentesMusicales().clear();
        AppData.setUserLocation(null);
        AppData.listaCoreografias.clear();
        AppData.listaCoreografiasVisitadas.clear();
        ContenedorTabsActivity.lastTab = -1;
    }

    /** Runs the main looper until the condition holds, for at most 20 s of real time. */
    public static <T> T espera(Supplier<T> condicion) {
        long limite = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < limite) {
            // bounded: the show's song runnables poll the clock by posting themselves again at once
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            for (int i = 0; i < 2000 && !looper.isIdle(); i++) looper.runOneTask();
            T valor = condicion.get();
            if (valor != null && !Boolean.FALSE.equals(valor)) return valor;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Opens the launcher, waits for its permission request and allows it. Returns the splash screen. */
    public static ActivityController<SplashActivity> abreYPermite() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        espera(() -> shadowOf(splash.get()).getLastRequestedPermission());
        permite(splash.get());
        return splash;
    }

    /** A user's Allow on the permission dialog. */
    public static void permite(Activity activity) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISOS);
        int[] concedidos = new int[PERMISOS.length];
        for (int i = 0; i < concedidos.length; i++) concedidos[i] = PackageManager.PERMISSION_GRANTED;
        int peticion = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(peticion, PERMISOS, concedidos);
    }

    /** Waits until the given activity starts one of that class, and starts it. */
    public static <A extends Activity> ActivityController<A> siguiente(Activity desde, Class<A> clase) {
        return Robolectric.buildActivity(clase, iniciada(desde, clase.getName())).setup();
    }

    /** Waits for the intent with which the activity starts that class, passing over the others. */
    public static Intent iniciada(Activity desde, String clase) {
        return espera(() -> {
            Intent intent = shadowOf(desde).getNextStartedActivity();
            return intent != null && intent.getComponent() != null && clase.equals(intent.getComponent().getClassName()) ? intent : null;
        });
    }

    /** From the launcher to the tab screen, permissions allowed. */
    public static ActivityController<ContenedorTabsActivity> arranca() {
        ActivityController<SplashActivity> splash = abreYPermite();
        return siguiente(splash.get(), ContenedorTabsActivity.class);
    }

    /** Opens a fountain from its marker's info window on the map tab. */
    public static DetallesFuenteActivity abreDetalles(ContenedorTabsActivity tabs, int id) {
        tabs.findViewById(R.id.tab_mapa_contenedor).performClick();
        Marker marcador = espera(() -> {
            for (Marker m : TabMapaPresenterImpl.mapaMarkerYDistancia.keySet()) {
                if (TabMapaPresenterImpl.mapaMarkerYDistancia.get(m).getFuente().getId() == id) return m;
            }
            return null;
        });
        marcador.showInfoWindow();
        ((View) tabs.findViewById(R.id.info_window_nombre).getParent()).performClick();
        return siguiente(tabs, DetallesFuenteActivity.class).get();
    }
}
