/*
 * Collects a fountain's photo URLs from its "Fuentefoto" array, where each element wraps a second
 * "Fuentefoto" object holding url.
 */
package cat.bcn.fontspubliques.ws.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FotoParser {	

	public static final String FUENTE_FOTO	= "Fuentefoto";
	public static final String FOTO_URL		= "url";



	public static List<String> parseaFotos(JSONObject datosFuente) {
		List<String> fotos = new ArrayList<String>();

		try {
			JSONArray arrayFuentesFotos  = datosFuente.getJSONArray(FUENTE_FOTO);
			for (int j = 0; j < arrayFuentesFotos.length(); j++) {

				// A malformed element ends the loop, and the URLs read so far are returned, never
				// null.
				JSONObject fuenteFoto = ((JSONObject) arrayFuentesFotos.get(j)).getJSONObject(FUENTE_FOTO);

				String urlFoto = fuenteFoto.getString(FOTO_URL);
				fotos.add(urlFoto);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fotos;
	}

}
