/*
 * Exercises the tab screen's list tab and music tab against the stub. The list test checks the
 * three sort buttons, section letters, distances after a simulated GPS fix, the search box, the
 * side type filter, and opening details both online and offline. The music test checks that the
 * two musical fountains are listed and that one opens as magic. The fuentes helper drops section
 * header rows so that only fountains are counted.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.DetallesFuenteActivity;
import cat.bcn.fontspubliques.adapters.ListaFuentesAdapter;
import cat.bcn.fontspubliques.models.FuenteYDistancia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListaYMusicaTest {

    private ContenedorTabsActivity activity;

    @Before
    public void arranca() throws Exception {
        AppEnMarcha.servidor();
        activity = AppEnMarcha.arranca().get();
    }

    @Test
    public void listaOrdenadaFiltradaYQueAbreLosDetalles() {
        // The list is built after the tab click, so the test waits until the view exists and has
        // an adapter.
        activity.findViewById(R.id.tab_lista_contenedor).performClick();
        ListView lista = AppEnMarcha.espera(() -> {
            ListView l = activity.findViewById(R.id.lista_fuentes);
            return l != null && l.getAdapter() != null ? l : null;
        });
        ListaFuentesAdapter adapter = (ListaFuentesAdapter) lista.getAdapter();

        // by street first, sections by the street's first letter, no distances without a fix
        assertTrue(activity.findViewById(R.id.btn_calle).isSelected());
        // Eleven fountains, not counting section header rows.
        assertEquals(11, fuentes(adapter).size());
        assertEquals("Àvila, carrer d'", fuentes(adapter).get(0).getFuente().getDireccion());
        // Section letters come from folded street names, so "Àvila" falls under "A".
        assertArrayEquals(new Object[]{"A", "C", "L", "P", "R"}, adapter.getSections());
        // Position 0 is the "A" header, so position 1 is the first fountain.
        View fila = adapter.getView(1, null, lista);
        assertEquals("Market fountain", ((TextView) fila.findViewById(R.id.tv_nombre)).getText().toString());
        assertEquals("--", ((TextView) fila.findViewById(R.id.tv_distancia)).getText().toString());
        // The row's icon is chosen from the fountain's type.
        assertEquals(R.drawable.fuente_singu, shadowOf(((ImageView) fila.findViewById(R.id.iv_tipo)).getDrawable()).getCreatedFromResId());

        // by name
        activity.findViewById(R.id.btn_nombre).performClick();
        // Ordering by name rebuilds the sections, eight of them this time.
        AppEnMarcha.espera(() -> adapter.getSections().length == 8);
        assertArrayEquals(new Object[]{"A", "C", "G", "L", "M", "P", "R", "S"}, adapter.getSections());
        assertEquals("Arch fountain", fuentes(adapter).get(0).getFuente().getNombre_en());
        assertTrue(activity.findViewById(R.id.btn_nombre).isSelected());

        // by distance after a fix: nearest first, in metres
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A fix close to fountain 101, whose coordinates appear in the directions URL in
        // DetallesTest; its distance later reads "12 m".
        fix.setLatitude(41.3870);
        fix.setLongitude(2.1700);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Distances are recomputed asynchronously after the fix, so the test waits until 101 no
        // longer shows "--".
        AppEnMarcha.espera(() -> !"--".equals(activity.getFuenteYDistancia(101).getDistancia()));
        activity.findViewById(R.id.btn_distancia).performClick();
        // Ordering by distance has no sections, and the nearest fountain, 101, comes first.
        AppEnMarcha.espera(() -> adapter.getSections().length == 0 && fuentes(adapter).get(0).getFuente().getId() == 101);
        List<FuenteYDistancia> porDistancia = fuentes(adapter);
        for (int i = 1; i < porDistancia.size(); i++) {
            // Each distance, parsed as a float, must be no greater than the next one.
            assertTrue(Float.parseFloat(porDistancia.get(i - 1).getDistancia()) <= Float.parseFloat(porDistancia.get(i).getDistancia()));
        }
        assertEquals("12 m", ((TextView) adapter.getView(0, null, lista).findViewById(R.id.tv_distancia)).getText().toString());

        // the search box: by distance it looks at names and streets, by street at streets only;
        // accents and case don't matter; the clear icon empties it
        EditText filtro = activity.findViewById(R.id.et_filtro);
        ImageView borrar = activity.findViewById(R.id.iv_x);
        // Ordering by distance, the filter matches names, so "cathedral" leaves only 102.
        filtro.setText("cathedral");
        assertEquals(102, adapter.getItem(0).getFuente().getId());
        assertEquals(1, adapter.getCount());
        // Ordering by street, names are ignored: "cathedral" matches nothing, while "AVILA"
        // matches the Àvila street of 106.
        activity.findViewById(R.id.btn_calle).performClick();
        filtro.setText("cathedral");
        assertEquals(0, adapter.getCount());
        filtro.setText("AVILA");
        assertEquals(1, adapter.getCount());
        assertEquals(106, adapter.getItem(0).getFuente().getId());
        // The clear icon is shown while the box has text and hidden once it is empty.
        assertEquals(View.VISIBLE, borrar.getVisibility());
        borrar.performClick();
        assertEquals("", filtro.getText().toString());
        assertEquals(View.GONE, borrar.getVisibility());
        assertEquals(11, fuentes(adapter).size());

        // the side panel: one type, then all; Back closes it
        shadowOf(activity).clickMenuItem(R.id.action_filtro_tabLista);
        // The side panel belongs to the list fragment, found by its tag.
        View vistaLista = activity.getSupportFragmentManager().findFragmentByTag("tag_lista_fragment").getView();
        View panel = vistaLista.findViewById(R.id.filtro_lateral);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView tipos = vistaLista.findViewById(R.id.lista_items_filtro);
        // Picking the panel's third row leaves two fountains, both of type 3.
        tipos.performItemClick(tipos.getAdapter().getView(2, null, tipos), 2, 0);
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) assertEquals(3, adapter.getItem(i).getFuente().getTipo());
        vistaLista.findViewById(R.id.tv_item_filtro_todos).performClick();
        assertEquals(11, fuentes(adapter).size());
        // Back sent to the fragment's view closes the panel and leaves the activity running.
        vistaLista.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());

        // a harmless mistake: nothing matches, then clearing brings everything back
        filtro.setText("zzz");
        assertEquals(0, adapter.getCount());
        borrar.performClick();
        assertEquals(11, fuentes(adapter).size());

        // a row opens its fountain's details through the API, or straight away offline
        lista.performItemClick(adapter.getView(1, null, lista), 1, 0);
        // Online, the intent carries the id 106 plus a "detallesFuente" extra with the details
        // fetched from the API.
        Intent detalles = AppEnMarcha.iniciada(activity, DetallesFuenteActivity.class.getName());
        assertEquals(106, detalles.getIntExtra("fuenteId", 0));
        assertTrue(detalles.hasExtra("detallesFuente"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the same row opens details with only the id and no "detallesFuente"
        // parcelable.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        lista.performItemClick(adapter.getView(1, null, lista), 1, 0);
        detalles = AppEnMarcha.iniciada(activity, DetallesFuenteActivity.class.getName());
        assertEquals(106, detalles.getIntExtra("fuenteId", 0));
        assertNull(detalles.getParcelableExtra("detallesFuente"));
    }

    @Test
    public void musicaListaLasMusicalesYAbreLaMagica() {
        activity.findViewById(R.id.tab_coreos_contenedor).performClick();
        // The music list is built after the tab click, so the test waits for it.
        ListView lista = AppEnMarcha.espera(() -> activity.findViewById(R.id.lista_magicas));
        ListAdapter adapter = lista.getAdapter();
        assertEquals(2, adapter.getCount());
        View fila = adapter.getView(0, null, lista);
        assertEquals("Magic fountain of the hill", ((TextView) fila.findViewById(R.id.tv_item_lista_fuentes_nombre)).getText().toString());
        // With no fix yet, the distance shows "--".
        assertEquals("--", ((TextView) fila.findViewById(R.id.tv_item_lista_fuentes_distancia)).getText().toString());
        lista.performItemClick(fila, 0, 0);
        Intent detalles = AppEnMarcha.iniciada(activity, DetallesFuenteActivity.class.getName());
        assertEquals(110, detalles.getIntExtra("fuenteId", 0));
        // A musical fountain opens details with "esMagica" set to true.
        assertTrue(detalles.getBooleanExtra("esMagica", false));
    }

    private static List<FuenteYDistancia> fuentes(ListaFuentesAdapter adapter) {
        List<FuenteYDistancia> fuentes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Section header rows have isSeccion set and are skipped.
            if (!adapter.getItem(i).isSeccion) fuentes.add(adapter.getItem(i));
        }
        return fuentes;
    }
}
