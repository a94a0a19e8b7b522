/*
 * Drives a fountain's detail screen under Robolectric against the FontsApi stub returned by
 * AppEnMarcha.servidor(). The first test covers the header, the media gallery, comments, the
 * rating dialog, the outbound links and the map, then opens a second visit that must show what was
 * sent. The second test covers a musical fountain's choreography link and the offline path, where
 * network-dependent parts are hidden. Both tests start from the tab screen built in arranca and
 * open details for a fountain id. The stub logs each request as a "METHOD path" string in
 * peticiones, and the tests poll that log to know when asynchronous loads and posts have happened.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.CoreografiasActivity;
import cat.bcn.fontspubliques.activities.DetallesFuenteActivity;
import cat.bcn.fontspubliques.activities.MapaFuenteActivity;
import cat.bcn.fontspubliques.activities.WebViewActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.FontsApi;

@RunWith(RobolectricTestRunner.class)
public class DetallesTest {

    /**
     * Kept only for its request log, whose entries look like "GET /fotos/fuente101a.png" and carry
     * no body.
     */
    private FontsApi api;
    private ContenedorTabsActivity tabs;

    @Before
    public void arranca() throws Exception {
        // The stub server is set up first, then the tab screen; tabs is the parent from which
        // every details screen in this class is opened.
        api = AppEnMarcha.servidor();
        tabs = AppEnMarcha.arranca().get();
    }

    @Test
    public void cabeceraGaleriaComentariosValoracionYEnlaces() {
        DetallesFuenteActivity detalles = AppEnMarcha.abreDetalles(tabs, 101);
        assertEquals("Square fountain", texto(detalles, R.id.detalle_tv_nombre_fuente));
        assertEquals("Eixample", texto(detalles, R.id.detalle_tv_codigo_fuente));
        assertEquals("Location: Plaça de Catalunya", texto(detalles, R.id.detalle_tv_direccion_fuente));
        assertEquals("About the square fountain.", texto(detalles, R.id.detalle_tv_info_fuente));
        // "--" is the distance text shown while there is no location fix; ListaYMusicaTest shows
        // the same in the list.
        assertEquals("--", texto(detalles, R.id.detalle_tv_distancia));
        RatingBar estrellas = detalles.findViewById(R.id.detalle_estrellas);
        // A delta of 0 means the stars must show exactly 4.5.
        assertEquals(4.5f, estrellas.getRating(), 0);

        // the gallery: the video's thumbnail, then the two photos; the arrows hide at the ends
        View izq = detalles.findViewById(R.id.detalle_arrow_izq), dch = detalles.findViewById(R.id.detalle_arrow_dch);
        View play = detalles.findViewById(R.id.detalle_iv_youtube_play);
        // Waiting for the thumbnail request ensures the gallery has loaded its first item before
        // the arrows are checked; abc101 is also the id in the watch URL checked below.
        AppEnMarcha.espera(() -> api.peticiones.contains("GET /vi/abc101/0.jpg"));
        // At index 0 the left arrow is hidden, while the right arrow and the play overlay are
        // shown, because the first item is the video.
        assertEquals(View.INVISIBLE, izq.getVisibility());
        assertEquals(View.VISIBLE, dch.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        // Play does not play inline; it starts an ACTION_VIEW intent for the video's page.
        play.performClick();
        Intent video = shadowOf(detalles).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc101", video.getDataString());
        // Index 1 is the first photo: the left arrow appears and play hides, since the item is not
        // the video.
        dch.performClick();
        AppEnMarcha.espera(() -> api.peticiones.contains("GET /fotos/fuente101a.png"));
        assertEquals(View.VISIBLE, izq.getVisibility());
        assertEquals(View.INVISIBLE, play.getVisibility());
        // Index 2 is the last item, so the right arrow hides.
        dch.performClick();
        AppEnMarcha.espera(() -> api.peticiones.contains("GET /fotos/fuente101b.png"));
        assertEquals(View.INVISIBLE, dch.getVisibility());
        // Two steps back reach index 0 again, which brings the video's play overlay back.
        izq.performClick();
        izq.performClick();
        assertEquals(View.INVISIBLE, izq.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        // comments: the API's, then one sent with a name and one without, on top at once
        LinearLayout comentarios = detalles.findViewById(R.id.contenedor_detalles_comentarios);
        // Before anything is sent, the stub supplies exactly one comment.
        assertEquals(1, comentarios.getChildCount());
        EditText nombre = detalles.findViewById(R.id.detalles_et_nombre_comentario);
        EditText comentario = detalles.findViewById(R.id.detalles_et_comentarios);
        View enviar = detalles.findViewById(R.id.detalle_btn_enviar_comentario);
        // With an empty comment nothing is posted and only a toast is shown.
        enviar.performClick();
        assertEquals(detalles.getString(R.string.no_comment), ShadowToast.getTextOfLatestToast());
        assertFalse(api.peticiones.contains("POST /_api/fuentes/setfuentecomentario/"));
        nombre.setText("Joan");
        comentario.setText("Cold and clean");
        enviar.performClick();
        // The new comment is inserted at index 0 as "name: text" before the server answers; the
        // confirmation toast arrives later, hence the wait.
        assertEquals("Joan: Cold and clean", ((TextView) comentarios.getChildAt(0).findViewById(R.id.detalle_comentario_texto)).getText().toString());
        AppEnMarcha.espera(() -> detalles.getString(R.string.detalles_cometario_enviado).equals(ShadowToast.getTextOfLatestToast()));
        nombre.setText("");
        comentario.setText("Busy at noon");
        enviar.performClick();
        // Without a name only the text is shown. The count of 3 is the API's comment plus the two
        // sent.
        assertEquals("Busy at noon", ((TextView) comentarios.getChildAt(0).findViewById(R.id.detalle_comentario_texto)).getText().toString());
        assertEquals(3, comentarios.getChildCount());
        // contains cannot tell one post from two, so the matching entries are counted.
        AppEnMarcha.espera(() -> api.peticiones.stream().filter(p -> p.equals("POST /_api/fuentes/setfuentecomentario/")).count() == 2);

        // rating: Cancel puts the stars back, OK sends and locks them
        RatingBar.OnRatingBarChangeListener toque = estrellas.getOnRatingBarChangeListener();
        estrellas.setRating(2f);
        toque.onRatingChanged(estrellas, 2f, true);
        AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel must restore the rating the API gave (4.5), not the one tapped.
        pregunta.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppEnMarcha.espera(() -> estrellas.getRating() == 4.5f);
        estrellas.setRating(1f);
        toque.onRatingChanged(estrellas, 1f, true);
        pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK keeps 1 star, disables the bar and posts the rating.
        pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppEnMarcha.espera(() -> !estrellas.isEnabled());
        assertEquals(1f, estrellas.getRating(), 0);
        AppEnMarcha.espera(() -> api.peticiones.contains("POST /_api/fuentes/setfuentevaloracion/"));

        // the links
        detalles.findViewById(R.id.detalle_tv_info).performClick();
        WebViewActivity web = AppEnMarcha.siguiente(detalles, WebViewActivity.class).get();
        assertEquals("http://appfonts.bcn.cat/info/101", shadowOf((WebView) web.findViewById(R.id.wv_imagen_fuente)).getLastLoadedUrl());
        // The walking-distance row asks for directions, with the fountain's latitude and longitude
        // as daddr.
        detalles.findViewById(R.id.detalle_contenedor_peaton_distancia).performClick();
        assertEquals("http://maps.google.com/maps?daddr=41.3871,2.16995", shadowOf(detalles).getNextStartedActivity().getDataString());
        shadowOf(detalles).clickMenuItem(R.id.action_compartir_detallesFuente);
        // The share action starts a chooser; the ACTION_SEND intent is wrapped in its
        // EXTRA_INTENT, and its text begins with the name, a newline and the info URL.
        Intent compartir = shadowOf(detalles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertTrue(compartir.getStringExtra(Intent.EXTRA_TEXT).startsWith("Square fountain\nhttp://appfonts.bcn.cat/info/101"));
        // Fountain 101 is not musical, so the choreographies link stays hidden.
        assertEquals(View.INVISIBLE, detalles.findViewById(R.id.detalle_tv_coregrafias).getVisibility());
        detalles.findViewById(R.id.detalle_tv_mapa).performClick();
        ActivityController<MapaFuenteActivity> controlMapa = AppEnMarcha.siguiente(detalles, MapaFuenteActivity.class);
        MapaFuenteActivity mapa = controlMapa.get();
        // espera hands back the looked-up view once it is non-null, here the info window showing
        // the fountain's name.
        TextView ventana = AppEnMarcha.espera(() -> mapa.findViewById(R.id.info_window_nombre));
        assertEquals("Square fountain", ventana.getText().toString());
        ((View) ventana.getParent()).performClick();
        // Clicking the info window gives the same directions URL as the detail screen.
        assertEquals("http://maps.google.com/maps?daddr=41.3871,2.16995", shadowOf(mapa).getNextStartedActivity().getDataString());
        // recreated, as on a rotation: one map with one marker
        controlMapa.recreate();
        // marcadores also asserts that a single map fragment exists, so recreating must not stack
        // a second map or duplicate the marker.
        assertEquals(1, marcadores(controlMapa.get()));

        // the next visit: the new comments and rating from the API, and the stars still locked
        DetallesFuenteActivity otra = AppEnMarcha.abreDetalles(tabs, 101);
        LinearLayout nuevos = otra.findViewById(R.id.contenedor_detalles_comentarios);
        assertEquals(3, nuevos.getChildCount());
        assertEquals(3.3f, ((RatingBar) otra.findViewById(R.id.detalle_estrellas)).getRating(), 0.26f);
        assertFalse(otra.findViewById(R.id.detalle_estrellas).isEnabled());
    }

    @Test
    public void musicalConCoreografiasYSinInternet() {
        // Fountain 110 is a musical fountain, so its choreographies link is visible.
        DetallesFuenteActivity magica = AppEnMarcha.abreDetalles(tabs, 110);
        View coreografias = magica.findViewById(R.id.detalle_tv_coregrafias);
        assertEquals(View.VISIBLE, coreografias.getVisibility());
        coreografias.performClick();
        // The link starts CoreografiasActivity with the fountain id in the "fuenteId" extra.
        assertEquals(110, AppEnMarcha.iniciada(magica, CoreografiasActivity.class.getName()).getIntExtra("fuenteId", 0));

        // offline: opened straight from the database; what needs the network hides or says so
        ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the wifi network info makes the app see no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        DetallesFuenteActivity sinRed = AppEnMarcha.abreDetalles(tabs, 102);
        assertEquals("Cathedral fountain", texto(sinRed, R.id.detalle_tv_nombre_fuente));
        // Stars, gallery and comments use GONE rather than INVISIBLE, so they take no space.
        assertEquals(View.GONE, sinRed.findViewById(R.id.detalle_estrellas).getVisibility());
        assertEquals(View.GONE, sinRed.findViewById(R.id.detalle_galeria).getVisibility());
        assertEquals(View.GONE, sinRed.findViewById(R.id.contenedor_comentarios).getVisibility());
        sinRed.findViewById(R.id.detalle_tv_info).performClick();
        // Offline, the info link shows the no_internet_title toast instead of opening the web
        // view.
        assertEquals(sinRed.getString(R.string.no_internet_title), ShadowToast.getTextOfLatestToast());
    }

    /** The markers on the fountain's map, which must be the screen's only map. */
    private static int marcadores(MapaFuenteActivity activity) {
        // The screen must hold exactly one top fragment, and the map is that fragment's only child
        // fragment.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        List<Fragment> mapas = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        assertEquals(1, mapas.size());
        // Waits for the map's view, then for the info window, so the markers are drawn before they
        // are counted.
        ViewGroup area = AppEnMarcha.espera(() -> (ViewGroup) mapas.get(0).getView());
        AppEnMarcha.espera(() -> activity.findViewById(R.id.info_window_nombre));
        int marcadores = 0;
        // Markers are counted as the ImageView children of the map's view; any other child type is
        // ignored.
        for (int i = 0; i < area.getChildCount(); i++) if (area.getChildAt(i) instanceof ImageView) marcadores++;
        return marcadores;
    }

    private static String texto(DetallesFuenteActivity activity, int id) {
        // The cast throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
