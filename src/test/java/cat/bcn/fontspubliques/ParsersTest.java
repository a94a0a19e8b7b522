/*
 * Checks the JSON parsers on fixtures written with single quotes, which org.json accepts. Each
 * broken case comes from a base fixture changed by string replace, to see what a parser keeps,
 * skips or rejects: fountain details, fountains and fountain types written to the database, and
 * choreographies with their songs and audio files.
 */
package cat.bcn.fontspubliques;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.models.DetallesFuente;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.ws.parsers.CoreografiaParser;
import cat.bcn.fontspubliques.ws.parsers.DetallesFuenteParser;
import cat.bcn.fontspubliques.ws.parsers.FuenteParser;
import cat.bcn.fontspubliques.ws.parsers.TipoFuenteParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * A details fixture with a rating, one comment, two photos, two videos (the second with an
     * empty url) and both flags.
     */
    private static final String DETALLES = "{'fuente': {'valoracion': '3.5',"
            + " 'Fuentecomentario': [{'Fuentecomentario': {'texto': 'Fresh', 'created': '2019-05-02 10:00:00'}}],"
            + " 'Fuentefoto': [{'Fuentefoto': {'url': 'http://x/1.png'}}, {'Fuentefoto': {'url': 'http://x/2.png'}}],"
            + " 'Fuentevideo': [{'Fuentevideo': {'url': 'https://youtu.be/a'}}, {'Fuentevideo': {'url': ''}}],"
            + " 'Permitircomentarios': true, 'Permitircoreografias': false}}";

    @Test
    public void detallesBuenosYRotos() throws Exception {
        DetallesFuente detalles = DetallesFuenteParser.parseaDetalleFuente(new JSONObject(DETALLES));
        assertEquals("3.5", detalles.getValoracion());
        assertEquals("Fresh", detalles.getComentarios().get(0).getTexto());
        assertEquals(2, detalles.getFotos().size());
        // The video with an empty url is dropped, so only one of the two remains.
        assertEquals(1, detalles.getVideos().size());
        assertTrue(detalles.isPermitirComentarios());
        assertFalse(detalles.isPermitirCoreografias());

        // nobody has rated it yet
        assertEquals("0", DetallesFuenteParser.parseaDetalleFuente(new JSONObject(DETALLES.replace("'3.5'", "null"))).getValoracion());
        // a broken comment or photo keeps what was read before it
        DetallesFuente parcial = DetallesFuenteParser.parseaDetalleFuente(new JSONObject(
                DETALLES.replace("'created'", "'creado'").replace("{'Fuentefoto': {'url': 'http://x/2.png'}}", "{'Fuentefoto': {}}")));
        // The comment list exists but is empty, since its only element failed.
        assertEquals(0, parcial.getComentarios().size());
        assertEquals(1, parcial.getFotos().size());
        // without the rating, a flag or the fountain itself there are no details
        assertNull(DetallesFuenteParser.parseaDetalleFuente(new JSONObject(DETALLES.replace("'valoracion': '3.5',", ""))));
        assertNull(DetallesFuenteParser.parseaDetalleFuente(new JSONObject(DETALLES.replace("'Permitircomentarios': true,", ""))));
        assertNull(DetallesFuenteParser.parseaDetalleFuente(new JSONObject("{'fuentes': {}}")));
    }

    /**
     * One fountain with every field as a string; '1' appears as its id, its fuentetipo_id and its
     * direccion_numero.
     */
    private static final String FUENTE = "{'Fuente': {'id': '1', 'codigo': 'F1', 'fuentetipo_id': '1', 'nombre_es': 'a',"
            + " 'nombre_en': 'a', 'nombre_ca': 'a', 'fuenteestado_id': '2', 'latitud': '41.38', 'longitud': '2.17',"
            + " 'direccion': 'd', 'direccion_barrio': 'b', 'direccion_numero': '1', 'informacion_es': '',"
            + " 'informacion_en': '', 'informacion_ca': '', 'url_info': '', 'permitir_coreografias': false, 'deleted': false}}";
    private static final String TIPO = "{'Fuentetipo': {'id': '1', 'tipo_es': 't', 'tipo_en': 't', 'tipo_ca': 't',"
            + " 'explicacion_es': 'e', 'explicacion_en': 'e', 'explicacion_ca': 'e'}}";

    @Test
    public void fuentesYTiposRotosNoSeGuardan() throws Exception {
        AppEnMarcha.nuevoProceso();
        FontsDbHelper db = FontsDbHelper.getInstance(RuntimeEnvironment.getApplication());
        // The tipos_fuente table is created before the types are inserted.
        db.createTableTipoFuente();
        // a non-numeric coordinate, a missing explanation: each element is skipped, the good one stored
        FuenteParser.addFuenteToDB(new JSONArray("[" + FUENTE + ","
                + FUENTE.replace("'1'", "'2'").replace("'41.38'", "'norte'") + "]"), db, null);
        // The second type gets id 2 but loses explicacion_ca, so it is skipped while the first is
        // stored.
        TipoFuenteParser.addTipoToDBAux(new JSONArray("[" + TIPO + ","
                + TIPO.replace("'1'", "'2'").replace(", 'explicacion_ca': 'e'", "") + "]"), db);
        // Exactly one row in each table shows that the good element before the broken one was
        // stored.
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM fuentes", null).getCount());
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM tipos_fuente", null).getCount());
    }

    /**
     * One choreography with an empty Spanish title and two schedule entries. The second entry has
     * only a start and ref_pase, with no end, duration or audio.
     */
    private static final String COREOGRAFIAS = "[{'Fuentecoreografia': {'id': '7', 'informacion_es': 'i', 'informacion_en': 'i',"
            + " 'informacion_ca': 'i', 'titulo_es': '', 'titulo_en': 'Night', 'titulo_ca': 'Nit', 'ref_prog': 'P7',"
            + " 'hora_inicio': '2019-07-01 21:30:00', 'hora_fin': '2019-07-01 21:34:00'},"
            + " 'Fuentecoreografiahorario': [{'horario_inicio': '2019-07-01 21:30:00', 'horario_fin': '2019-07-01 21:32:00',"
            + " 'ref_pase': '7-1', 'duracion': '120', 'urlaudio': 'http://x/a.mp3', 'nombreaudio': 'A', 'autoraudio': 'B'},"
            + " {'horario_inicio': '2019-07-01 21:32:00', 'ref_pase': '7-2'}]}]";

    @Test
    public void coreografiasConSusCanciones() {
        // rutaSD is the static base folder for audio files, so the expected paths start with
        // "/sd".
        SplashActivity.rutaSD = "/sd";
        // The list is static and filled by the parser, so it is cleared first so that get(0) is
        // this choreography.
        AppData.listaCoreografias.clear();
        List<Uri> mp3 = CoreografiaParser.parseaCoreografias(COREOGRAFIAS);
        Coreografia coreografia = AppData.listaCoreografias.get(0);
        // An empty title is stored as "-".
        assertEquals("-", coreografia.getTituloES());
        // the broken second song is dropped, the first stays
        assertEquals(1, coreografia.getListaCanciones().size());
        Cancion cancion = coreografia.getListaCanciones().get(0);
        assertEquals(StringUtils.getMillisFromStringDate("2019-07-01 21:30:00"), cancion.millisInicio);
        // The end is 120000 ms after the start, which matches both duracion '120' seconds and
        // horario_fin 21:32:00.
        assertEquals(cancion.millisInicio + 120000, cancion.millisFin);
        // The file name comes from generaNombreMp3 with the date part of the song's start, under
        // the fonts_bcn_canciones folder.
        assertEquals(StringUtils.generaNombreMp3("/sd", "2019-07-01", cancion), cancion.uriMp3.getPath());
        assertTrue(cancion.uriMp3.getPath().startsWith("/sd/fonts_bcn_canciones/"));
        // The returned list holds each stored song's mp3 uri; here that is the one kept song.
        assertEquals(List.of(cancion.uriMp3), mp3);
        // Text that is not a JSON array gives null instead of an empty list.
        assertNull(CoreografiaParser.parseaCoreografias("{not a list"));
    }
}
