/*
 * Tests the help tab: the legend of fountain types, the version labels, and the language and unit
 * choices. The @Before starts the stub server and reaches the tab screen with permissions allowed.
 * Picking from a drop-down makes the tabs start a new ContenedorTabsActivity with intent_tab_ayuda
 * set and finish themselves. relanza takes that intent, destroys the old screen and builds the new
 * one, where the test checks that the choice was applied and stored in the shared preferences read
 * through getSharedPrefs.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.activities.TipoFuenteInfoActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.presenters.TabMapaPresenterImpl;

import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

    /**
     * The controller is kept, not only the activity, because relanza has to pause, stop and
     * destroy the old screen through it.
     */
    private ActivityController<ContenedorTabsActivity> tabs;

    @Before
    public void arranca() throws Exception {
        AppEnMarcha.servidor();
        tabs = AppEnMarcha.arranca();
    }

    @Test
    public void leyendaVersionEIdiomaQueSeQueda() throws Exception {
        View ayuda = abreAyuda();
        LinearLayout leyenda = ayuda.findViewById(R.id.ayuda_contenedor_leyenda);
        // One legend row for each of the server's four fountain types.
        assertEquals(4, leyenda.getChildCount());
        TextView beber = leyenda.getChildAt(0).findViewById(R.id.tv_item_leyenda);
        assertEquals("Drinking fountain", beber.getText().toString());
        // The icon is identified through its shadow by the drawable resource it was created from.
        assertEquals(R.drawable.filtro_fuente_beber_on, shadowOf(beber.getCompoundDrawables()[0]).getCreatedFromResId());
        // Version name and build number as the help screen shows them.
        assertEquals("2.2.0", ((TextView) ayuda.findViewById(R.id.tv_version_app)).getText().toString());
        assertEquals("2019020717", ((TextView) ayuda.findViewById(R.id.tv_version_compilation)).getText().toString());

        // a type opens its information screen
        leyenda.getChildAt(3).performClick();
        // The fourth legend row opens the information screen of the magic fountain type.
        TipoFuenteInfoActivity info = AppEnMarcha.siguiente(tabs.get(), TipoFuenteInfoActivity.class).get();
        assertEquals("Magic fountain", ((TextView) info.findViewById(R.id.tv_tipo_fuente_titulo)).getText().toString());
        assertEquals("Fountain with shows of water, light and music.", ((TextView) info.findViewById(R.id.tv_tipo_fuente_contenido)).getText().toString());

        // Spanish, picked from the languages' drop-down: stored, and the tabs come back straight into help, in Spanish
        Spinner idiomas = ayuda.findViewById(R.id.spinner_idiomas);
        // Reads the label of the row that the adapter builds at position 2, which checks the
        // language list itself and not only the selection.
        assertEquals("Español", ((TextView) idiomas.getAdapter().getDropDownView(2, null, idiomas).findViewById(R.id.ayuda_item_spinner)).getText().toString());
        // Selecting a language is what makes the tabs relaunch.
        idiomas.setSelection(2);
        ContenedorTabsActivity otra = relanza();
        // The language code and the drop-down position are stored under separate keys.
        assertEquals("es", tabs.get().getSharedPrefs().getString("sp_idioma_app", null));
        assertEquals(2, tabs.get().getSharedPrefs().getInt("sp_ayuda_idiomas", -1));
        assertTrue(otra.getSupportFragmentManager().findFragmentByTag("tag_ayuda_fragment").isVisible());
        // The new screen's Spanish title shows that it was built with the stored language.
        assertEquals("Ayuda", ((TextView) otra.findViewById(R.id.tab_ayuda_titulo)).getText().toString());
        LinearLayout leyendaEs = otra.findViewById(R.id.ayuda_contenedor_leyenda);
        assertEquals("Fuente para beber", ((TextView) leyendaEs.getChildAt(0).findViewById(R.id.tv_item_leyenda)).getText().toString());

        // and the next start of the app keeps it
        AppEnMarcha.nuevoProceso();
        // nuevoProceso leaves the language in AppData, so it is cleared here; the value read below
        // can then only come from the stored preference.
        AppData.setIdiomaApp(null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppEnMarcha.iniciada(splash.get(), ContenedorTabsActivity.class.getName());
        assertEquals("es", AppData.getIdiomaApp());
    }

    @Test
    public void millasEnElMapaLaListaYLaMusica() {
        // A GPS fix handed to the shadow location manager, so the app can compute distances to
        // fountains.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.3870);
        fix.setLongitude(2.1700);
        shadowOf((LocationManager) tabs.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The distance of fountain 110 reads "--" until a location is known, so the test waits for
        // it to change.
        AppEnMarcha.espera(() -> !"--".equals(tabs.get().getFuenteYDistancia(110).getDistancia()));
        View ayuda = abreAyuda();
        ((Spinner) ayuda.findViewById(R.id.spinner_unidades)).setSelection(1);
        // Position 1 of the units drop-down is miles, as the " mi" suffixes checked below show.
        ContenedorTabsActivity otra = relanza();
        assertEquals(1, otra.getSharedPrefs().getInt("sp_ayuda_unidades", 0));

        otra.findViewById(R.id.tab_mapa_contenedor).performClick();
        // Finds the marker of fountain 110 among the map's markers, waiting until they are placed.
        Marker magica = AppEnMarcha.espera(() -> {
            for (Marker m : TabMapaPresenterImpl.mapaMarkerYDistancia.keySet()) {
                if (TabMapaPresenterImpl.mapaMarkerYDistancia.get(m).getFuente().getId() == 110) return m;
            }
            return null;
        });
        magica.showInfoWindow();
        String millas = ((TextView) otra.findViewById(R.id.info_window_km)).getText().toString();
        // The info window must show one mile and two decimals, for example "1.23 mi".
        assertTrue(millas, millas.matches("1\\.\\d\\d mi"));

        otra.findViewById(R.id.tab_lista_contenedor).performClick();
        ListView lista = AppEnMarcha.espera(() -> {
            // The list fragment is found by its tag; the list is returned only once its adapter is
            // set.
            ListView l = otra.getSupportFragmentManager().findFragmentByTag("tag_lista_fragment").getView().findViewById(R.id.lista_fuentes);
            return l.getAdapter() != null ? l : null;
        });
        // A row of the fountain list also uses the mile suffix.
        assertTrue(((TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.tv_distancia)).getText().toString().endsWith(" mi"));

        otra.findViewById(R.id.tab_coreos_contenedor).performClick();
        // findViewById returns null until the music list exists, so espera keeps polling.
        ListView musica = AppEnMarcha.espera(() -> otra.findViewById(R.id.lista_magicas));
        // The music tab shows the same distance text for the magic fountain as the map's info
        // window.
        assertEquals(millas, ((TextView) musica.getAdapter().getView(0, null, musica).findViewById(R.id.tv_item_lista_fuentes_distancia)).getText().toString());
    }

    private View abreAyuda() {
        // Switches to the help tab and waits for the help fragment's view to be created.
        tabs.get().findViewById(R.id.tab_ayuda_contenedor).performClick();
        return AppEnMarcha.espera(() -> tabs.get().getSupportFragmentManager().findFragmentByTag("tag_ayuda_fragment").getView());
    }

    /** The tabs relaunch themselves into help; the old screen goes as the system takes it away. */
    private ContenedorTabsActivity relanza() {
        // Opening the intent also checks that it goes to ContenedorTabsActivity itself.
        Intent intent = AppEnMarcha.iniciada(tabs.get(), ContenedorTabsActivity.class.getName());
        // The extra tells the new screen to open straight on the help tab.
        assertTrue(intent.getBooleanExtra("intent_tab_ayuda", false));
        assertTrue(tabs.get().isFinishing());
        // The old screen is taken through its lifecycle the way the system would finish it, before
        // the new one is set up.
        tabs.pause().stop().destroy();
        return Robolectric.buildActivity(ContenedorTabsActivity.class, intent).setup().get();
    }
}
