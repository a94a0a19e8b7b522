/*
 * Turns the "Fuentecomentario" array of a fountain's JSON into Comentario objects built from each
 * entry's texto and created fields; DetallesFuenteParser calls it.
 */
package cat.bcn.fontspubliques.ws.parsers;

import cat.bcn.fontspubliques.models.Comentario;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComentarioParser {

	private static final String FUENTE_COMENTARIO = "Fuentecomentario";
	private static final String COMENTARIO_TEXTO	= "texto";
	private static final String COMENTARIO_CREATED	= "created";


	public static List<Comentario> parseaComentarios(JSONObject datosFuente) {
		List<Comentario> comentarios = new ArrayList<Comentario>();

		try {
			JSONArray arrayFuentesComentarios = datosFuente.getJSONArray(FUENTE_COMENTARIO);
			for (int j = 0; j < arrayFuentesComentarios.length(); j++) {
				// Each array element wraps its data in a second "Fuentecomentario" object. A
				// missing key or malformed entry stops the loop, and the comments read so far are
				// returned, never null.
				JSONObject fuenteComentario = ((JSONObject) arrayFuentesComentarios.get(j)).
						getJSONObject(FUENTE_COMENTARIO);

				String texto = fuenteComentario.getString(COMENTARIO_TEXTO);
				String fecha = fuenteComentario.getString(COMENTARIO_CREATED);

				comentarios.add(new Comentario(texto, fecha));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return comentarios;
	}

}
