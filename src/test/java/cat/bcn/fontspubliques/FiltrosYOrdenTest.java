/*
 * Tests two pieces of static logic with no activity: the map's type filter kept in AppData, and
 * the three comparators that order fountain lists. Because AppData holds static state, each test
 * sets the state it depends on. The first test installs its own type list; the second sets the app
 * language before sorting by name.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cat.bcn.fontspubliques.comparators.OrdenarFuentePorCalle;
import cat.bcn.fontspubliques.comparators.OrdenarFuentePorDistancia;
import cat.bcn.fontspubliques.comparators.OrdenarFuentePorNombre;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.models.TipoFuente;
import cat.bcn.fontspubliques.models.TipoYFiltro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiltrosYOrdenTest {

    @Test
    public void filtroDeTiposDelMapa() {
        // Three types with ids 1 to 3, each wrapped in a TipoYFiltro; they start unticked, as the
        // next assertion shows.
        TipoYFiltro[] tipos = new TipoYFiltro[3];
        for (int i = 0; i < 3; i++) {
            TipoFuente tipo = new TipoFuente();
            tipo.setId(i + 1);
            tipos[i] = new TipoYFiltro(tipo);
        }
        AppData.setListaTiposYFiltroTabMapa(tipos);
        // none ticked counts as all off; a tap toggles its type only
        assertTrue(AppData.isTodosLosTiposDesactivadosTabMapa());
        // Ticking one of three leaves the filter neither all on nor all off.
        AppData.activaDesactivaUnTipoMapa(2);
        assertTrue(AppData.isTipoActivadoTabMapa(2));
        assertFalse(AppData.isTipoActivadoTabMapa(1));
        assertFalse(AppData.isTodosLosTiposDesactivadosTabMapa());
        assertFalse(AppData.isTodosLosTiposActivadosTabMapa());
        AppData.activaDesactivaUnTipoMapa(2);
        assertFalse(AppData.isTipoActivadoTabMapa(2));
        AppData.activaTodosLosTiposMapa();
        assertTrue(AppData.isTodosLosTiposActivadosTabMapa());
        // An id missing from the list (9) reads as off even when every listed type is on.
        assertFalse(AppData.isTipoActivadoTabMapa(9));
        AppData.desactivaTodosLosTiposMapa();
        assertTrue(AppData.isTodosLosTiposDesactivadosTabMapa());
        // an empty list is both all on and all off
        AppData.setListaTiposYFiltroTabMapa(new TipoYFiltro[0]);
        assertTrue(AppData.isTodosLosTiposActivadosTabMapa());
        assertTrue(AppData.isTodosLosTiposDesactivadosTabMapa());
    }

    @Test
    public void ordenPorCalleNombreYDistancia() {
        // Only the Catalan name is filled in by fuente, so the language is set to "ca" before
        // ordering by name.
        AppData.setIdiomaApp("ca");
        // Distances are strings. As text, "1000.0" would sort before "300.0", so the distance
        // order checked below proves they are compared as numbers.
        FuenteYDistancia balmes = fuente("Carrer de Balmes", "Font B", "300.0");
        FuenteYDistancia avilaZ = fuente("Àvila, carrer d'", "Zeta", "20.5");
        FuenteYDistancia avilaA = fuente("Àvila, carrer d'", "alfa", "1000.0");
        // A street of "-" stands for no street and must sort after every real street.
        FuenteYDistancia sinCalle = fuente("-", "Ómicron", "5.0");
        List<FuenteYDistancia> lista = new ArrayList<>(Arrays.asList(sinCalle, balmes, avilaZ, avilaA));
        // streets without accents or case, a tie by name, no street last
        Collections.sort(lista, new OrdenarFuentePorCalle());
        // "Àvila" folds to "avila" and sorts before "carrer de balmes". The two Àvila rows tie on
        // street and are ordered by name, alfa before Zeta.
        assertEquals(Arrays.asList(avilaA, avilaZ, balmes, sinCalle), lista);
        // names without accents or case
        Collections.sort(lista, new OrdenarFuentePorNombre());
        // Folded names give alfa, font b, omicron, zeta.
        assertEquals(Arrays.asList(avilaA, balmes, sinCalle, avilaZ), lista);
        // metres as numbers, nearest first
        Collections.sort(lista, new OrdenarFuentePorDistancia());
        // Taken as numbers: 5.0 < 20.5 < 300.0 < 1000.0.
        assertEquals(Arrays.asList(sinCalle, avilaZ, balmes, avilaA), lista);
        // without a fix every distance is "--" and the order stays
        List<FuenteYDistancia> sinFix = Arrays.asList(fuente("B", "b", "--"), fuente("A", "a", "--"));
        List<FuenteYDistancia> copia = new ArrayList<>(sinFix);
        Collections.sort(copia, new OrdenarFuentePorDistancia());
        // Collections.sort is stable, so when every pair compares equal the input order is kept.
        assertEquals(sinFix, copia);
        // a fountain without a distance among those with one goes last
        FuenteYDistancia sinDistancia = fuente("C", "c", "--");
        List<FuenteYDistancia> mezcla = new ArrayList<>(Arrays.asList(sinDistancia, balmes, avilaZ));
        Collections.sort(mezcla, new OrdenarFuentePorDistancia());
        // The "--" entry goes after 20.5 and 300.0, whatever its input position.
        assertEquals(Arrays.asList(avilaZ, balmes, sinDistancia), mezcla);
    }

    /**
     * Sets only the street, the Catalan name and the distance; every other field keeps its
     * default.
     */
    private static FuenteYDistancia fuente(String calle, String nombre, String distancia) {
        Fuente fuente = new Fuente();
        fuente.setDireccion(calle);
        fuente.setNombre_ca(nombre);
        return new FuenteYDistancia(fuente, distancia);
    }
}
