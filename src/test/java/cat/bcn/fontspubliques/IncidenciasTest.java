/*
 * Tests the incident report screen reached from fountain 101's details: the form, the photo source
 * menu, the user-data subform stored in shared preferences, the send itself, and a recreate in the
 * middle of a send. abre starts the stub server and the tab screen, opens the details, calls
 * goToIncidenciasActivity directly and keeps the controller of the activity it started. The photo
 * menu opens in its own window, outside the activity's views, so the helpers at the bottom search
 * every window root for a shown ListView.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.DetallesFuenteActivity;
import cat.bcn.fontspubliques.activities.IncidenciasActivity;
import cat.bcn.fontspubliques.fragments.IncidenciasDatosFragment;
import cat.bcn.fontspubliques.fragments.IncidenciasFragment;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.FontsApi;

@RunWith(RobolectricTestRunner.class)
public class IncidenciasTest {

    /**
     * CAMPOS and CLAVES are parallel arrays: the field at index i is saved under the preference
     * key at index i, so their orders must match.
     */
    private static final int[] CAMPOS = {R.id.incidencia_datos_et_nombre, R.id.incidencia_datos_et_apellidos,
            R.id.incidencia_datos_et_num_doc, R.id.incidencia_datos_et_movil, R.id.incidencia_datos_et_correo};
    private static final String[] CLAVES = {"sp_incidencia_dato_nombre", "sp_incidencia_dato_apellido",
            "sp_incidencia_dato_num_doc", "sp_incidencia_dato_movil", "sp_incidencia_dato_correo"};

    /**
     * The controller is kept so rotadaDuranteElEnvio can recreate the screen.
     */
    private ActivityController<IncidenciasActivity> pantalla;
    private IncidenciasActivity incidencias;

    @Before
    public void abre() throws Exception {
        AppEnMarcha.servidor();
        DetallesFuenteActivity detalles = AppEnMarcha.abreDetalles(AppEnMarcha.arranca().get(), 101);
        // The third argument is the address shown as the report's location below.
        detalles.goToIncidenciasActivity(101, "F101", "Plaça de Catalunya");
        pantalla = AppEnMarcha.siguiente(detalles, IncidenciasActivity.class);
        incidencias = pantalla.get();
    }

    @Test
    public void informeConFotoDatosDelUsuarioYEnvio() throws Exception {
        assertEquals("Plaça de Catalunya", ((TextView) incidencias.findViewById(R.id.incidencia_tv_localizacion)).getText().toString());
        Spinner tipos = incidencias.findViewById(R.id.spinner_tipos_incidencias);
        // The spinner lists exactly as many types as the array_tipos_incidencia resource holds.
        assertEquals(incidencias.getResources().getStringArray(R.array.array_tipos_incidencia).length, tipos.getAdapter().getCount());
        View observaciones = incidencias.findViewById(R.id.incidencia_et_observaciones);
        // Tapping the container shows the observations field and tapping the title hides it again.
        incidencias.findViewById(R.id.contenedor_observaciones).performClick();
        assertEquals(View.VISIBLE, observaciones.getVisibility());
        incidencias.findViewById(R.id.incidencia_tv_observaciones).performClick();
        assertEquals(View.GONE, observaciones.getVisibility());

        // the photo: gallery alone without a camera, camera and gallery with one
        View foto = incidencias.findViewById(R.id.contenedor_foto);
        // Without a camera feature, the menu offers only the gallery.
        shadowOf(incidencias.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        foto.performClick();
        assertEquals(List.of(incidencias.getString(R.string.menu_galeria)), opcionesDelMenu());
        // The menu is closed before reopening so that listaDelMenu cannot return the old window's
        // list.
        cierraMenu();
        shadowOf(incidencias.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        foto.performClick();
        assertEquals(List.of(incidencias.getString(R.string.menu_camara), incidencias.getString(R.string.menu_galeria)), opcionesDelMenu());
        // With a camera the menu has two options, and index 1 is the gallery.
        pulsaOpcion(1);
        // Started for a result; the intent is kept so the result can be delivered for it.
        Intent galeria = shadowOf(incidencias).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, galeria.getAction());
        // a stand-in picker plays the gallery's part and hands back an image file
        File imagen = new File(incidencias.getCacheDir(), "fuente.png");
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            // The file holds image bytes from the stub's imagen helper.
            out.write(FontsApi.imagen(7));
        }
        // An OK result carrying the file's Uri makes the report fragment keep a File equal to it
        // and show the thumbnail.
        shadowOf(incidencias).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen)));
        IncidenciasFragment informe = (IncidenciasFragment) incidencias.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment);
        assertEquals(imagen, informe.fileIncidencia);
        assertEquals(View.VISIBLE, incidencias.findViewById(R.id.miniatura_foto).getVisibility());

        // sending without the user's data asks for them
        incidencias.findViewById(R.id.incidencia_btn_enviar).performClick();
        // The alert is a custom dialog; its OK button replaces the report fragment with
        // IncidenciasDatosFragment.
        Dialog alerta = ShadowDialog.getLatestDialog();
        assertEquals(incidencias.getString(R.string.alerta_datos_usuario_titulo),
                ((TextView) alerta.findViewById(R.id.custom_dialog_alert_title)).getText().toString());
        alerta.findViewById(R.id.custom_dialog_alert_btn_ok).performClick();
        // Returns null until the container holds the data fragment, so espera keeps waiting; after
        // that it returns that fragment's view.
        View datos = AppEnMarcha.espera(() -> incidencias.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment) instanceof IncidenciasDatosFragment
                ? incidencias.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment).getView() : null);

        // each of the five fields left empty refuses the form and stores nothing
        for (int vacio = 0; vacio < CAMPOS.length; vacio++) {
            // On each round, one field is left empty and the others get "x0" to "x4", so all five
            // fields are tried as the missing one.
            for (int i = 0; i < CAMPOS.length; i++) ((EditText) datos.findViewById(CAMPOS[i])).setText(i == vacio ? "" : "x" + i);
            datos.findViewById(R.id.incidencia_datos_btn_guardar).performClick();
            assertEquals(incidencias.getString(R.string.incidencia_datos_faltan_campos), ShadowToast.getTextOfLatestToast());
            // Not one key is written, so validation happens before anything is saved.
            for (String clave : CLAVES) assertNull(incidencias.getSharedPrefs().getString(clave, null));
        }
        String[] valores = {"Marta", "Puig Soler", "12345678Z", "600000000", "marta@example.org"};
        // With all five fields set, saving returns the container to the report fragment and stores
        // each value under its key.
        for (int i = 0; i < CAMPOS.length; i++) ((EditText) datos.findViewById(CAMPOS[i])).setText(valores[i]);
        datos.findViewById(R.id.incidencia_datos_btn_guardar).performClick();
        AppEnMarcha.espera(() -> incidencias.getSupportFragmentManager().findFragmentById(R.id.contenedor_fragment) instanceof IncidenciasFragment);
        for (int i = 0; i < CLAVES.length; i++) assertEquals(valores[i], incidencias.getSharedPrefs().getString(CLAVES[i], null));

        // now it sends, confirms and leaves
        View enviar = AppEnMarcha.espera(() -> incidencias.findViewById(R.id.incidencia_btn_enviar));
        enviar.performClick();
        // A successful send finishes the activity and shows the incidencia_enviada_ok toast.
        AppEnMarcha.espera(() -> incidencias.isFinishing());
        assertEquals(incidencias.getString(R.string.incidencia_enviada_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotadaDuranteElEnvio() {
        // commit writes synchronously. Here a stored name alone is enough for the send to start
        // instead of asking for data, as the progress spinner shows.
        incidencias.getSharedPrefs().edit().putString("sp_incidencia_dato_nombre", "Marta").commit();
        incidencias.findViewById(R.id.incidencia_btn_enviar).performClick();
        // SpinnerSingleton is shared, so the spinner from the old instance still shows after the
        // recreate.
        pantalla.recreate();
        assertTrue(SpinnerSingleton.getInstance().isShowing());
        // the wait ends on the recreated screen, which stays open
        AppEnMarcha.espera(() -> !SpinnerSingleton.getInstance().isShowing());
        // The recreated screen hides the spinner but does not finish itself.
        assertFalse(pantalla.get().isFinishing());
    }

    /** The titles in the popup menu's window. */
    private static List<String> opcionesDelMenu() {
        // Waits for the menu window, then turns each adapter item into a string with
        // String.valueOf.
        ListView lista = AppEnMarcha.espera(IncidenciasTest::listaDelMenu);
        List<String> opciones = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) opciones.add(String.valueOf(lista.getAdapter().getItem(i)));
        return opciones;
    }

    private static void pulsaOpcion(int posicion) {
        ListView lista = listaDelMenu();
        // Clicks a freshly built row for the position, with an id of 0.
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, 0);
    }

    private static void cierraMenu() {
        ListView lista = listaDelMenu();
        // A Back key down and up sent to the popup's root view dismisses it; the wait ends when no
        // shown list remains.
        lista.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        lista.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        AppEnMarcha.espera(() -> listaDelMenu() == null);
    }

    private static ListView listaDelMenu() {
        // WindowManagerGlobal lists every root view, popup windows included. The first shown
        // ListView found is returned, or null if there is none.
        WindowManagerGlobal ventanas = WindowManagerGlobal.getInstance();
        for (String nombre : ventanas.getViewRootNames()) {
            ListView lista = buscaLista(ventanas.getRootView(nombre));
            if (lista != null && lista.isShown()) return lista;
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView buscaLista(View vista) {
        if (vista instanceof ListView) return (ListView) vista;
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                ListView lista = buscaLista(((ViewGroup) vista).getChildAt(i));
                if (lista != null) return lista;
            }
        }
        return null;
    }
}
