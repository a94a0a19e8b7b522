/*
 * Parses the choreography response into Coreografia objects with their Cancion lists. The response
 * is a JSON array whose elements hold a "Fuentecoreografia" object and a
 * "Fuentecoreografiahorario" song array. Each choreography is appended to the shared static
 * AppData.listaCoreografias rather than returned. What comes back is the local mp3 Uri of every
 * song, built by generaUriMp3 from the song's audio URL. Song start and end times are turned into
 * milliseconds here so later code can compare them directly.
 */
package cat.bcn.fontspubliques.ws.parsers;

import android.net.Uri;

import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreografiaParser {

	private static final String JSON_COREOGRAGIA				= "Fuentecoreografia";
	private static final String JSON_COREOGRAGIA_INFO_ES		= "informacion_es";
	private static final String JSON_COREOGRAGIA_TITULO_ES		= "titulo_es";
	private static final String JSON_COREOGRAGIA_ID				= "id";
	private static final String JSON_COREOGRAGIA_INFO_EN		= "informacion_en";
	private static final String JSON_COREOGRAGIA_INFO_CA		= "informacion_ca";
	private static final String JSON_COREOGRAGIA_TITULO_EN		= "titulo_en";
	private static final String JSON_COREOGRAGIA_TITULO_CA		= "titulo_ca";
	private static final String JSON_COREOGRAGIA_REF_PROG		= "ref_prog";
	private static final String	JSON_COREOGRAGIA_HORA_INICIO	= "hora_inicio";
	private static final String	JSON_COREOGRAGIA_HORA_FIN		= "hora_fin";
	private static final String	JSON_CANCIONES					= "Fuentecoreografiahorario";
	private static final String	JSON_CANCIONES_HORA_INICIO		= "horario_inicio";
	private static final String	JSON_CANCIONES_HORA_FIN			= "horario_fin";
	private static final String	JSON_CANCIONES_REF_PASE			= "ref_pase";
	private static final String COMENTARIO_CREATED	= "created";
	private static final String JSON_CANCIONES_DURACION		= "duracion";
	private static final String JSON_CANCIONES_URL_AUDIO	= "urlaudio";
	private static final String JSON_CANCIONES_NOMBRE_AUDIO	= "nombreaudio";
	private static final String JSON_CANCIONES_NOMBRE_AUTOR	= "autoraudio";




	/**
	 * Returns null when the response is not a JSON array or a choreography field is missing;
	 * choreographies appended before that point stay in AppData.listaCoreografias. A second call
	 * appends the same choreographies again.
	 */
	public static List<Uri> parseaCoreografias(String jsonResponse) {

		JSONArray jsonArray;
		List<Uri> mp3ToDelete = new ArrayList<Uri>();
		try {
			jsonArray = new JSONArray(jsonResponse);
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject jsonCoreografia = jsonArray.getJSONObject(i);
				JSONObject datosCoreo = jsonCoreografia.getJSONObject(JSON_COREOGRAGIA);
				Coreografia coreografia = new Coreografia();
				// getString throws for any missing key, and the outer catch then aborts the whole
				// parse.
				coreografia.setId(datosCoreo.getString(JSON_COREOGRAGIA_ID));
				coreografia.setInfoES(datosCoreo.getString(JSON_COREOGRAGIA_INFO_ES));
				coreografia.setInfoEN(datosCoreo.getString(JSON_COREOGRAGIA_INFO_EN));
				coreografia.setInfoCA(datosCoreo.getString(JSON_COREOGRAGIA_INFO_CA));
				coreografia.setRefProg(datosCoreo.getString(JSON_COREOGRAGIA_REF_PROG));
				coreografia.setHoraInicio(datosCoreo.getString(JSON_COREOGRAGIA_HORA_INICIO));
				String horaFin = datosCoreo.getString(JSON_COREOGRAGIA_HORA_FIN);
				coreografia.setHoraFin(horaFin);
				coreografia.setTituloES(datosCoreo.getString(JSON_COREOGRAGIA_TITULO_ES));
				coreografia.setTituloEN(datosCoreo.getString(JSON_COREOGRAGIA_TITULO_EN));
				coreografia.setTituloCA(datosCoreo.getString(JSON_COREOGRAGIA_TITULO_CA));
				// Song errors are contained here: a missing song array or bad song field ends this
				// song loop, but the choreography is still added with the songs read so far.
				try {
					JSONArray jsonCanciones = jsonCoreografia.getJSONArray(JSON_CANCIONES);
					for (int j=0; j<jsonCanciones.length(); j++) {
						JSONObject jsonCancion = jsonCanciones.getJSONObject(j);
						Cancion cancion = new Cancion();
						String horaInicio = jsonCancion.getString(JSON_CANCIONES_HORA_INICIO);
						cancion.setHoraInicio(horaInicio);
						cancion.setHoraFin(jsonCancion.getString(JSON_CANCIONES_HORA_FIN));
						cancion.setRefPase(jsonCancion.getString(JSON_CANCIONES_REF_PASE));
						String duracion = jsonCancion.getString(JSON_CANCIONES_DURACION);
						cancion.setDuracion(duracion);
						String urlAudio = jsonCancion.getString(JSON_CANCIONES_URL_AUDIO);
						cancion.setUrlAudio(urlAudio);
						cancion.setNombreAudio(jsonCancion.getString(JSON_CANCIONES_NOMBRE_AUDIO));
						cancion.setNombreAutor(jsonCancion.getString(JSON_CANCIONES_NOMBRE_AUTOR));
						// Generamos millisegundos de inicio y fin de la cancion
						cancion.millisInicio = StringUtils.getMillisFromStringDate(horaInicio);
						// duracion is in seconds: a start of 1,000,000 ms with duracion "180"
						// gives millisFin 1,180,000.
						cancion.millisFin = cancion.millisInicio + Long.valueOf(duracion)*1000;
						// Generamos Uri de la cancion en local
						cancion.uriMp3 = generaUriMp3(horaFin, urlAudio);
						// The list gets one entry per parsed song, in order. Songs that share an
						// audio URL yield equal Uris, so entries can repeat.
						mp3ToDelete.add(generaUriMp3(horaFin, urlAudio));
						coreografia.getListaCanciones().add(cancion);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppData.listaCoreografias.add(coreografia);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		return mp3ToDelete;
	}

	/**
	 * Joins rutaSD, SPLIT_BARRA, RUTA_CANCIONES, SPLIT_BARRA, the urlAudio hash code with
	 * Constantes.GUION replaced by Constantes.VACIA, and MP3, then wraps the path as a file Uri.
	 * Only urlAudio decides the file name, so the same URL always maps to the same file, whatever
	 * choreography it belongs to.
	 */
	private static Uri generaUriMp3(String rutaDir, String urlAudio) {
		StringBuilder sb = new StringBuilder();
		sb.append(SplashActivity.rutaSD);
		sb.append(Constantes.SPLIT_BARRA).append(Constantes.RUTA_CANCIONES);
		sb.append(Constantes.SPLIT_BARRA).append(String.valueOf(urlAudio.hashCode()).replace(Constantes.GUION, Constantes.VACIA));
		sb.append(Constantes.MP3);
		return Uri.fromFile(new File(sb.toString()));
	}

}
