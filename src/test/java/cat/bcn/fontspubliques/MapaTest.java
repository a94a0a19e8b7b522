/*
 * Drives the tab container screen under Robolectric against the local API from AppEnMarcha,
 * checking the map tab end to end. The first test follows one path through the map: markers built
 * from the loaded fountains, the side filter panel, the map type menu, a simulated location fix,
 * an info window and its tap through to the details screen, and the camera saved on pause. The
 * second checks Back with the panel open, recreation, and which tab a fresh launch opens on. Both
 * rely on the Google Maps stub, whose map only reaches getMapAsync callbacks once the main looper
 * runs.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.DetallesFuenteActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.fragments.TabMapaFragment;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.presenters.TabMapaPresenterImpl;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stubs.FontsApi;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    /**
     * The API stub; its posiciones and peticiones lists record what the app sent, and the test
     * asserts on them.
     */
    private FontsApi api;
    private ContenedorTabsActivity activity;
    private TabMapaFragment mapa;

    /**
     * Runs before each test, so each test gets its own API from AppEnMarcha.servidor().
     */
    @Before
    public void servidor() throws Exception {
        api = AppEnMarcha.servidor();
    }

    @Test
    public void marcadoresFiltroVentanaYUbicacion() {
        ActivityController<ContenedorTabsActivity> tabs = AppEnMarcha.arranca();
        activity = tabs.get();
        // The map tab is looked up by the tag it was added under; the cast fails if another
        // fragment holds that tag.
        mapa = (TabMapaFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_mapa_fragment");
        // A one-slot array lets the callback lambda store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapa.getChildFragmentManager().getFragments().get(0)).getMapAsync(m -> map[0] = m);
        // The stub posts onMapReady to the main looper, so map[0] stays null until espera lets
        // that task run.
        AppEnMarcha.espera(() -> map[0]);

        // one marker per fountain not deleted, with its type's icon; the one not in use crossed out
        Map<Marker, FuenteYDistancia> marcadores = TabMapaPresenterImpl.mapaMarkerYDistancia;
        // 11 is the number of fountains not deleted in the data AppEnMarcha serves.
        assertEquals(11, marcadores.size());
        for (Map.Entry<Marker, FuenteYDistancia> e : marcadores.entrySet()) {
            int[] iconos = {R.drawable.fuente_beber, R.drawable.fuente_singu, R.drawable.fuente_orna, R.drawable.fuente_magica};
            int[] tachados = {R.drawable.fuente_beber_x, R.drawable.fuente_singu_x, R.drawable.fuente_orna_x, R.drawable.fuente_magica_x};
            // Types run from 1 to 4 and the arrays from 0 to 3; a type 2 fountain uses index 1, so
            // fuente_singu or fuente_singu_x.
            int tipo = e.getValue().getFuente().getTipo() - 1;
            // Estado 2 is the in-use state: a type 3 fountain with estado 2 expects fuente_orna,
            // and with any other estado it expects fuente_orna_x.
            int esperado = e.getValue().getFuente().getEstado() == 2 ? iconos[tipo] : tachados[tipo];
            // The stub's addMarker fills the marker's ImageView with setImageResource, so the
            // Robolectric shadow can report which resource id the drawable came from.
            assertEquals(esperado, shadowOf(e.getKey().icon.getDrawable()).getCreatedFromResId());
            assertTrue(e.getKey().isVisible());
        }
        // Before any location fix the camera already has a start target; only its latitude is
        // checked, to within 1e-9.
        assertEquals(41.386667, map[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map[0].getMapType());

        // the side panel: tick the singular type, close it by its title: only singular fountains show
        shadowOf(activity).clickMenuItem(R.id.action_filtro_tabMapa);
        // The panel slides open on a timed animation, so the looper has to be advanced before
        // isHiddenFilter reports false.
        anima();
        assertFalse(mapa.isHiddenFilter());
        pulsaTipo(2);
        // Once a single type is ticked, the "all types" row shows its off icon.
        assertEquals(R.drawable.filtro_fuente_todos_off, iconoTodos());
        activity.findViewById(R.id.tv_titulo_filtro).performClick();
        anima();
        assertTrue(mapa.isHiddenFilter());
        for (Map.Entry<Marker, FuenteYDistancia> e : marcadores.entrySet()) {
            // Each marker is visible exactly when its fountain is type 2, so other types are
            // hidden and none of type 2 is left out.
            assertEquals(e.getValue().getFuente().getTipo() == 2, e.getKey().isVisible());
        }
        // ticking every type is "all types" again: everything shows and the types are cleared
        shadowOf(activity).clickMenuItem(R.id.action_filtro_tabMapa);
        anima();
        pulsaTipo(1);
        pulsaTipo(3);
        pulsaTipo(4);
        // With types 1, 3 and 4 added to 2, all four are chosen, which the panel treats as "all
        // types": the icon returns to on and the flag below is set.
        assertEquals(R.drawable.filtro_fuente_todos_on, iconoTodos());
        assertTrue(AppData.isTodosLosTiposDesactivadosTabMapa());
        // "all types" off with no type chosen: closing hides nothing more and shows the alert
        activity.findViewById(R.id.tv_item_filtro_todos).performClick();
        assertEquals(R.drawable.filtro_fuente_todos_off, iconoTodos());
        // Back closes the open panel the same way the title does, so the filter applies and the
        // alert is raised.
        activity.onBackPressed();
        anima();
        assertTrue(mapa.isHiddenFilter());
        // With nothing selected, every marker is hidden.
        for (Marker m : marcadores.keySet()) assertFalse(m.isVisible());
        // The most recent dialog is the alert; its message must be the string for "all types off".
        Dialog alerta = ShadowDialog.getLatestDialog();
        assertTrue(alerta.isShowing());
        assertEquals(activity.getString(R.string.alerta_filtro_lateral_todos_off),
                ((TextView) alerta.findViewById(R.id.custom_dialog_alert_message)).getText().toString());
        // Dismisses the alert through its OK button so it does not stay open for the steps that
        // follow.
        alerta.findViewById(R.id.custom_dialog_alert_btn_ok).performClick();
        // "all types" on again shows every marker
        shadowOf(activity).clickMenuItem(R.id.action_filtro_tabMapa);
        anima();
        // "All types" is toggled on again, then the title closes the panel.
        activity.findViewById(R.id.tv_item_filtro_todos).performClick();
        activity.findViewById(R.id.tv_titulo_filtro).performClick();
        anima();
        for (Marker m : marcadores.keySet()) assertTrue(m.isVisible());

        // the map type cycles normal, satellite, hybrid
        shadowOf(activity).clickMenuItem(R.id.action_tipo_tabMapa);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
        shadowOf(activity).clickMenuItem(R.id.action_tipo_tabMapa);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        shadowOf(activity).clickMenuItem(R.id.action_tipo_tabMapa);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map[0].getMapType());

        // a fix from the location service: distances, the position sent, the camera moved there
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.3870);
        fix.setLongitude(2.1700);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow delivers the fix to the listeners registered with the location manager, as a
        // real GPS update would.
        shadowOf(lm).simulateLocation(fix);
        // The position reaches the API as "lat,lng" in Double.toString form, so 41.3870 and 2.1700
        // arrive as "41.387,2.17".
        AppEnMarcha.espera(() -> api.posiciones.contains("41.387,2.17"));
        // "--" is what StringUtils.distanciaAString gives for a null location, so every fountain
        // must now have a computed distance.
        for (FuenteYDistancia f : AppData.getListaFuentes()) assertFalse("--".equals(f.getDistancia()));
        // The camera moves to the fix; the exact equality holds because the stub copies the camera
        // target as given.
        AppEnMarcha.espera(() -> map[0].getCameraPosition().target.latitude == 41.3870);

        // the info window of the fountain at the square: its name, street and distance
        Marker plaza = null;
        for (Map.Entry<Marker, FuenteYDistancia> e : marcadores.entrySet()) {
            // If no marker has fountain 101, plaza stays null and showInfoWindow below throws.
            if (e.getValue().getFuente().getId() == 101) plaza = e.getKey();
        }
        // The stub builds the window from the app's InfoWindowAdapter and adds it to the map area,
        // so its TextViews can be found from the activity.
        plaza.showInfoWindow();
        TextView nombre = activity.findViewById(R.id.info_window_nombre);
        assertEquals("Square fountain", nombre.getText().toString());
        assertEquals("Plaça de Catalunya", ((TextView) activity.findViewById(R.id.info_window_calle)).getText().toString());
        // The fix is 12 m from this fountain once formatted in metric units.
        assertEquals("12 m", ((TextView) activity.findViewById(R.id.info_window_km)).getText().toString());
        // tapping it loads the details from the API and opens them
        ((View) nombre.getParent()).performClick();
        // AppEnMarcha.iniciada gives back the intent started for the details activity; its extras
        // carry the id, the formatted distance and the parsed details.
        Intent detalles = AppEnMarcha.iniciada(activity, DetallesFuenteActivity.class.getName());
        assertEquals(101, detalles.getIntExtra("fuenteId", 0));
        assertEquals("12 m", detalles.getStringExtra("distancia"));
        assertNotNull(detalles.getParcelableExtra("detallesFuente"));
        // The details are fetched by fountain id from this path before the screen opens.
        assertTrue(api.peticiones.contains("GET /_api/fuentes/getfuentecomentariosvaloracionfotosvideos/101"));

        // leaving the tab keeps the camera
        tabs.pause();
        assertEquals(41.3870, Double.longBitsToDouble(activity.getSharedPrefs().getLong("sp_last_latitud", 0)), 1e-9);
        // After the fix the camera sits at zoom 15, and pause stores that value.
        assertEquals(15f, activity.getSharedPrefs().getFloat("sp_last_zoom", 0), 0);
    }

    @Test
    public void atrasRecreadaYRelanzada() {
        ActivityController<ContenedorTabsActivity> tabs = AppEnMarcha.arranca();
        activity = tabs.get();
        // Back with the side panel open closes it alone; the loading dialog stays
        shadowOf(activity).clickMenuItem(R.id.action_filtro_tabMapa);
        anima();
        activity.showLoading();
        activity.onBackPressed();
        anima();
        // The spinner singleton is still showing after Back, so Back did not dismiss it.
        assertTrue(SpinnerSingleton.getInstance().isShowing());
        activity.hideLoading();
        // recreated, as on a rotation: one map tab holding one map
        tabs.recreate();
        activity = tabs.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contenedor_tabs)).getChildCount());
        mapa = (TabMapaFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_mapa_fragment");
        // Only one SupportMapFragment is allowed under the map tab after recreation.
        assertEquals(1, mapa.getChildFragmentManager().getFragments().size());
        // the list open, the screen closed without Back: the next one opens on the list
        activity.findViewById(R.id.tab_lista_contenedor).performClick();
        // The activity ends without onBackPressed, and the list tab was the last one shown.
        tabs.pause().stop().destroy();
        // A new activity is built through to resume, and it must open on the list tab.
        ContenedorTabsActivity otra = Robolectric.buildActivity(ContenedorTabsActivity.class).setup().get();
        assertTrue(otra.getSupportFragmentManager().findFragmentByTag("tag_lista_fragment").isVisible());
        // the map type asked for before the map has come changes nothing
        assertTrue(new TabMapaFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_tipo_tabMapa)));
    }

    private void anima() {
        // Advances the main looper by one second of virtual time, so posted tasks and animations
        // due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A tap on the side panel's row for that type. */
    private void pulsaTipo(int tipo) {
        // Each row is inflated fresh with getView and a null convertView; the type is the Integer
        // tag on its tv_item_filtro view.
        ListView lista = activity.findViewById(R.id.lista_items_filtro);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            if (Integer.valueOf(tipo).equals(fila.findViewById(R.id.tv_item_filtro).getTag())) {
                // performItemClick calls the list's item click listener with this row and
                // position, as a tap would.
                lista.performItemClick(fila, i, 0);
                return;
            }
        }
        // Reached only when no row has that type's tag.
        throw new AssertionError("no row for type " + tipo);
    }

    private int iconoTodos() {
        TextView todos = activity.findViewById(R.id.tv_item_filtro_todos);
        // Index 0 of getCompoundDrawables is the drawable on the left, the icon of the "all types"
        // row.
        return shadowOf(todos.getCompoundDrawables()[0]).getCreatedFromResId();
    }
}
