/*
 * Tests the shows screen of magic fountains: the list with a header for each day, the PaseService
 * that plays a show's songs, the calendar, song downloads, and the reactions to headset and phone
 * calls. The @Before starts the stub, registers CalendarStandIn as the calendar provider, records
 * every MediaPlayer the app creates, and reaches the tabs. abrePase stands in for the system: it
 * binds and creates the service by hand when a show is tapped. okEnAlerta waits for a custom alert
 * by its title and accepts it. Fountains 110 and 111 have shows and 102 has none.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.CoreografiasActivity;
import cat.bcn.fontspubliques.activities.DetallesFuenteActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.services.PaseService;
import cat.bcn.fontspubliques.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubs.CalendarStandIn;
import stubs.FontsApi;

@RunWith(RobolectricTestRunner.class)
public class CoreografiasTest {

    private FontsApi api;
    private ContenedorTabsActivity tabs;
    /**
     * The shows screen under test; abrePase, listaDeEspectaculos and okEnAlerta read it, so it
     * must be set before they are called.
     */
    private CoreografiasActivity coreografias;
    /**
     * Replaced on each abrePase; the tests destroy it directly when the screen is left.
     */
    private ServiceController<PaseService> servicio;
    /**
     * Filled by the ShadowMediaPlayer listener, so the test can find which player is playing.
     */
    private final List<MediaPlayer> reproductores = new ArrayList<>();

    @Before
    public void arranca() throws Exception {
        api = AppEnMarcha.servidor();
        // Calendar inserts and queries made by the app go to this provider.
        Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> reproductores.add(player));
        tabs = AppEnMarcha.arranca().get();
    }

    @Test
    public void espectaculosDescargaReproduccionYCalendario() throws Exception {
        // Fountain 110 is a magic fountain with shows.
        DetallesFuenteActivity magica = AppEnMarcha.abreDetalles(tabs, 110);
        magica.findViewById(R.id.detalle_tv_coregrafias).performClick();
        coreografias = AppEnMarcha.siguiente(magica, CoreografiasActivity.class).get();
        ListView lista = listaDeEspectaculos();

        // a header per day, today's show live, tomorrow's with its hours
        assertEquals(4, lista.getAdapter().getCount());
        // Entries 0 and 2 are day headers, so 1 is today's show and 3 is tomorrow's.
        Coreografia viva = AppData.listaCoreografiasConCabeceraDia.get(1);
        Coreografia manana = AppData.listaCoreografiasConCabeceraDia.get(3);
        // The first ten characters of the start time are its yyyy-MM-dd day.
        String dia = manana.getHoraInicio().substring(0, 10);
        SimpleDateFormat semana = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        // Parsing and formatting in the same zone keeps the weekday from moving with the host's
        // zone.
        semana.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        ymd.setTimeZone(semana.getTimeZone());
        // The expected header is the English weekday, " - ", then the day as dd/MM/yyyy.
        String cabecera = semana.format(ymd.parse(dia)) + " - " + dia.substring(8) + "/" + dia.substring(5, 7) + "/" + dia.substring(0, 4);
        assertEquals(cabecera, texto(lista.getAdapter().getView(2, null, lista), R.id.tv_titulo_separador));
        // Only today's running show shows the live marker.
        assertEquals(View.VISIBLE, lista.getAdapter().getView(1, null, lista).findViewById(R.id.contendor_item_onlive).getVisibility());
        View filaManana = lista.getAdapter().getView(3, null, lista);
        assertEquals(View.GONE, filaManana.findViewById(R.id.contendor_item_onlive).getVisibility());
        // Tomorrow's row shows the start and end hours.
        assertEquals("21:30 - 21:33", texto(filaManana, R.id.tv_horario_coregrafia));

        // tomorrow's show: the service starts, the countdown runs, the headset alert shows
        View pase = abrePase(lista, 3);
        assertEquals("Summer night", texto(pase, R.id.tv_titulo));
        TextView cuentaAtras = pase.findViewById(R.id.tv_cuenta_atras_live);
        // The countdown to a future show is shown as hh:mm:ss.
        AppEnMarcha.espera(() -> cuentaAtras.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The no-headset alert comes up with the show and is accepted, so the next taps happen
        // with it closed.
        okEnAlerta(R.string.alerta_titulo_no_cascos);

        // add to calendar, then it is found there
        pase.findViewById(R.id.iv_calendario).performClick();
        try (Cursor evento = coreografias.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            assertTrue(evento.moveToFirst());
            assertEquals("Summer night", evento.getString(0));
        }
        // A second tap on the same show finds its event and only shows a toast.
        pase.findViewById(R.id.iv_calendario).performClick();
        assertEquals(coreografias.getString(R.string.evento_ya_creado), ShadowToast.getTextOfLatestToast());

        // no storage, then the download after the mobile data alert
        Button descargar = pase.findViewById(R.id.btn_descarga);
        // With storage unmounted, the download shows the no-storage alert instead of starting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        descargar.performClick();
        okEnAlerta(R.string.alerta_titulo_no_sd);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        descargar.performClick();
        // With storage back, the mobile data alert must be accepted before the download runs.
        okEnAlerta(R.string.alerta_titulo_datos);
        // The button is disabled once every song is downloaded.
        AppEnMarcha.espera(() -> !descargar.isEnabled());
        assertEquals(coreografias.getString(R.string.coreografia_descargada), descargar.getText().toString());
        // Every song of the show has a non-empty file on disk.
        for (Cancion cancion : manana.getListaCanciones()) assertTrue(new File(cancion.uriMp3.getPath()).length() > 0);
        assertTrue(api.peticiones.contains("GET /audio/1102_2.mp3"));
        // The show's id stored as true in preferences marks it as downloaded.
        assertTrue(coreografias.getSharedPrefs().getBoolean("1102", false));

        // leaving stops the service; the next show starts it again
        coreografias.onBackPressed();
        Application app = RuntimeEnvironment.getApplication();
        // Leaving the screen stops the service.
        assertEquals(PaseService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Called directly because the controller's destroy would idle the main looper, which the
        // song runnables keep busy.
        servicio.get().onDestroy();
        for (Cancion cancion : viva.getListaCanciones()) {
            // Media info of ten minutes (600000 ms) lets the shadow player prepare and play each
            // of the live show's songs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cancion.uriMp3.toString()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // Row 1 is today's show, which is running now.
        pase = abrePase(lista, 1);
        TextView titulo = pase.findViewById(R.id.tv_cuenta_atras_live);
        okEnAlerta(R.string.alerta_titulo_no_cascos);
        // the live show's songs downloaded, the due one plays from its offset
        Button descargarViva = pase.findViewById(R.id.btn_descarga);
        descargarViva.performClick();
        okEnAlerta(R.string.alerta_titulo_datos);
        AppEnMarcha.espera(() -> !descargarViva.isEnabled());
        MediaPlayer sonando = reproductorSonando();
        // For a show that is running, the countdown view shows the live title instead of a time.
        assertEquals(coreografias.getString(R.string.descarga_titulo_en_directo), titulo.getText().toString());
        assertTrue(coreografias.isReproduciendo());
        // Expected position is the time elapsed since the first song's start; a song that began 90
        // s ago should be near 90000 ms, within 5000 ms.
        long desde = System.currentTimeMillis() - viva.getListaCanciones().get(0).millisInicio;
        assertEquals(desde, sonando.getCurrentPosition(), 5000);
        // A show that is running has no calendar button.
        assertEquals(View.GONE, pase.findViewById(R.id.iv_calendario).getVisibility());

        // the headset plugged in and out, and an incoming call, act on the sound
        ShadowMediaPlayer sombra = shadowOf(sonando);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Headset plugged in: full volume.
        AppEnMarcha.espera(() -> sombra.getLeftVolume() == 1f);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Headset unplugged: muted, and the no-headset alert is shown again.
        AppEnMarcha.espera(() -> sombra.getLeftVolume() == 0f);
        okEnAlerta(R.string.alerta_titulo_no_cascos);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppEnMarcha.espera(() -> sombra.getLeftVolume() == 1f);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // A ringing call mutes, and going back to idle restores the volume.
        AppEnMarcha.espera(() -> sombra.getLeftVolume() == 0f);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        AppEnMarcha.espera(() -> sombra.getLeftVolume() == 1f);

        // back to tomorrow's show: its songs are found
        coreografias.onBackPressed();
        servicio.get().onDestroy();
        pase = abrePase(lista, 3);
        // Tomorrow's show finds the files from its earlier download, so its button starts out
        // disabled.
        assertFalse(pase.findViewById(R.id.btn_descarga).isEnabled());
    }

    @Test
    public void unaCancionQueNoSuenaYLaSiguienteSi() throws Exception {
        // The shows screen is opened directly with the fountain's id, without going through the
        // details screen.
        Intent intent = new Intent(tabs, CoreografiasActivity.class).putExtra("fuenteId", 110);
        coreografias = Robolectric.buildActivity(CoreografiasActivity.class, intent).setup().get();
        ListView lista = listaDeEspectaculos();
        // the first song can't be played; the second one's time comes
        List<Cancion> canciones = AppData.listaCoreografiasConCabeceraDia.get(1).getListaCanciones();
        // Media info starts at index 1, so the first song has none and the shadow player can't
        // play it.
        for (Cancion cancion : canciones.subList(1, canciones.size())) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cancion.uriMp3.toString()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        View pase = abrePase(lista, 1);
        okEnAlerta(R.string.alerta_titulo_no_cascos);
        Button descargar = pase.findViewById(R.id.btn_descarga);
        descargar.performClick();
        okEnAlerta(R.string.alerta_titulo_datos);
        AppEnMarcha.espera(() -> !descargar.isEnabled());
        // timeOffset in Utils is set by reflection to move the time the app reads.
        Field desfase = Utils.class.getDeclaredField("timeOffset");
        desfase.setAccessible(true);
        try {
            // The value is now minus the second song's start minus 1000 ms; the assertion below
            // expects playback about 1000 ms into that song.
            desfase.setLong(null, System.currentTimeMillis() - canciones.get(1).millisInicio - 1000);
            MediaPlayer sonando = reproductorSonando();
            assertEquals(1000, sonando.getCurrentPosition(), 5000);
            assertTrue(coreografias.isReproduciendo());
        } finally {
            // Put back to 0 in finally, even when an assertion throws.
            desfase.setLong(null, 0);
        }
    }

    @Test
    public void diasEnOrdenYEspectaculoTerminado() {
        Intent intent = new Intent(tabs, CoreografiasActivity.class).putExtra("fuenteId", 111);
        coreografias = Robolectric.buildActivity(CoreografiasActivity.class, intent).setup().get();
        // Waits for the full count of 4: two headers and two shows.
        ListView lista = AppEnMarcha.espera(() -> {
            ListView l = coreografias.findViewById(R.id.lista_coreografias);
            return l.getAdapter() != null && l.getAdapter().getCount() == 4 ? l : null;
        });
        // yesterday's show comes first, though the API lists it last
        assertEquals("1112", AppData.listaCoreografiasConCabeceraDia.get(1).getId());
        View pase = abrePase(lista, 1);
        TextView titulo = pase.findViewById(R.id.tv_cuenta_atras_live);
        // The earlier show ends with the finished title instead of a countdown.
        AppEnMarcha.espera(() -> coreografias.getString(R.string.descarga_titulo_finalizado).equals(titulo.getText().toString()));
        assertEquals(View.GONE, pase.findViewById(R.id.iv_calendario).getVisibility());
    }

    @Test
    public void fuenteSinEspectaculos() {
        Intent intent = new Intent(tabs, CoreografiasActivity.class).putExtra("fuenteId", 102);
        CoreografiasActivity sin = Robolectric.buildActivity(CoreografiasActivity.class, intent).setup().get();
        // Waits for both the request for fountain 102's shows and the empty-list message.
        AppEnMarcha.espera(() -> api.peticiones.contains("GET /_api/fuentes/getfuentecoreografias/102")
                && sin.findViewById(R.id.tv_no_coreografias).getVisibility() == View.VISIBLE);
        // With no shows, the list is hidden.
        assertEquals(View.GONE, sin.findViewById(R.id.lista_coreografias).getVisibility());
    }

    /**
     * Taps a show; the host plays the system's part for the service that the screen starts and binds.
     * Lifecycle calls are made directly, since the controllers idle the main looper, which the song
     * runnables keep busy.
     */
    private View abrePase(ListView lista, int fila) {
        Application app = RuntimeEnvironment.getApplication();
        // A new service controller for each show opened.
        servicio = Robolectric.buildService(PaseService.class);
        // bindService from the screen then receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PaseService.class), servicio.get().onBind(null));
        // The click goes through the adapter's view for that row, as a user tap would.
        lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, 0);
        // Waits until the screen asks to start the service, then checks that it is PaseService.
        Intent arranque = AppEnMarcha.espera(() -> shadowOf(app).getNextStartedService());
        assertEquals(PaseService.class.getName(), arranque.getComponent().getClassName());
        // onCreate is called directly, for the same looper reason given above.
        servicio.get().onCreate();
        // The show's fragment is found by its tag once its view exists.
        return AppEnMarcha.espera(() -> coreografias.getSupportFragmentManager().findFragmentByTag("tag_pase_fragment").getView());
    }

    /** Waits for the shows screen's list to be filled. */
    private ListView listaDeEspectaculos() {
        return AppEnMarcha.espera(() -> {
            ListView l = coreografias.findViewById(R.id.lista_coreografias);
            // A list counts as ready only when its adapter has at least one entry.
            return l.getAdapter() != null && l.getAdapter().getCount() > 0 ? l : null;
        });
    }

    /** Waits for a song to play. */
    private MediaPlayer reproductorSonando() {
        return AppEnMarcha.espera(() -> {
            // The first recorded player that is playing is returned.
            for (MediaPlayer p : reproductores) if (p.isPlaying()) return p;
            return null;
        });
    }

    /** Waits for the alert with that title and taps its OK. */
    private void okEnAlerta(int titulo) {
        Dialog alerta = AppEnMarcha.espera(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.custom_dialog_alert_title);
                // Dialogs stay in the shown list after they close, so only one still showing with
                // the matching title is taken.
                if (d.isShowing() && t != null && coreografias.getString(titulo).equals(t.getText().toString())) return d;
            }
            return null;
        });
        // Tapping OK is what lets the flow behind the alert go on.
        alerta.findViewById(R.id.custom_dialog_alert_btn_ok).performClick();
    }

    /**
     * Reads the text of a TextView found by id inside a row or a fragment view.
     */
    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
