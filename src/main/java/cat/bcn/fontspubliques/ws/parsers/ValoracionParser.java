package cat.bcn.fontspubliques.ws.parsers;

import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ValoracionParser {

	public static final String VALORACION = "valoracion";

	/**
	 * The rating that the API computed, 0 to 5, as text. A fountain nobody has rated has a null or
	 * empty rating, read as "0"; a missing key throws.
	 */
	public static String parseaValoracion(JSONObject fuente) throws JSONException {
		String valoracion = fuente.getString(VALORACION);
		if (StringUtils.isEmptyOrNull(valoracion) || "null".equals(valoracion)) return Constantes.CERO;
		return valoracion;
	}
}
