/*
 * Builds a DetallesFuente from the "fuente" object of a fountain's detail response. Rating,
 * comments, photos and videos go to their own parsers; the two permission flags are read here.
 */
package cat.bcn.fontspubliques.ws.parsers;

import cat.bcn.fontspubliques.models.Comentario;
import cat.bcn.fontspubliques.models.DetallesFuente;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetallesFuenteParser {
	
	public static final String FUENTE					= "fuente";
	public static final String PERMITIR_COMENTARIOS		= "Permitircomentarios";
	public static final String PERMITIR_COREOGRAFIAS	= "Permitircoreografias";
	


	/**
	 * Returns null if "fuente" or either flag is missing or cannot be read, or if any parser
	 * throws. ComentarioParser and FotoParser catch their own JSON errors and return partial lists
	 * instead.
	 */
	public static DetallesFuente parseaDetalleFuente(JSONObject jsonDatosFuente) {
		DetallesFuente detallesFuente = null;

		try {
			JSONObject fuente = jsonDatosFuente.getJSONObject(FUENTE);
			String valoracion = ValoracionParser.parseaValoracion(fuente);

			List<Comentario> comentarios = ComentarioParser.parseaComentarios(fuente);
			
			List<String> fotos = FotoParser.parseaFotos(fuente);

			List<String> videos = VideoParser.parseaVideos(fuente);
			
			boolean permitirComentarios = fuente.getBoolean(PERMITIR_COMENTARIOS);
			boolean permitirCoreografias = fuente.getBoolean(PERMITIR_COREOGRAFIAS);

			detallesFuente = new DetallesFuente(valoracion, comentarios, fotos, videos, permitirComentarios, permitirCoreografias);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return detallesFuente;
	}

}
