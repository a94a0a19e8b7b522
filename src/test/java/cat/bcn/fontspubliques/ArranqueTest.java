package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.configuration.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Before
    public void servidor() throws Exception {
        AppEnMarcha.servidor();
    }

    @Test
    public void primeraVezConInternetDescargaYAbreLasPestanas() {
        ActivityController<ContenedorTabsActivity> tabs = AppEnMarcha.arranca();
        assertEquals(11, AppData.getListaFuentes().length);
        assertEquals(4, AppData.getListaTiposYFiltroTabMapa().length);
        assertTrue(tabs.get().getSupportFragmentManager().findFragmentByTag("tag_mapa_fragment").isVisible());
    }
}
