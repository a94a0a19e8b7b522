/*
 * Turns a JSON array of source-type records into TipoFuente objects and stores each one through
 * TipoFuenteTableWrapperAux. addTipoToDBAux walks the array, unwraps the object under the
 * "Fuentetipo" key of each element and hands it to parseaFuente. parseaFuente fills the id, three
 * type names and three explanations. A record that fails to parse is logged and skipped, so the
 * rest of the array still reaches the database.
 */
package cat.bcn.fontspubliques.ws.parsers;

import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.wrappers.TipoFuenteTableWrapperAux;
import cat.bcn.fontspubliques.models.TipoFuente;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipoFuenteParser {

	
	// fuente tipo
	private static final String FUENTETIPO = "Fuentetipo";
	private static final String FUENTETIPO_ID = "id";
	private static final String FUENTETIPO_TIPO_ES = "tipo_es";
	private static final String FUENTETIPO_TIPO_EN = "tipo_en";
	private static final String FUENTETIPO_TIPO_CA = "tipo_ca";
	private static final String FUENTETIPO_EXP_ES = "explicacion_es";
	private static final String FUENTETIPO_EXP_EN = "explicacion_en";
	private static final String FUENTETIPO_EXP_CA = "explicacion_ca";
	
	
	/**
	 * Each element is handled in its own try block, so a malformed element, such as one with no
	 * "Fuentetipo" object, loses only that element. An empty array writes nothing.
	 */
	public static void addTipoToDBAux(JSONArray fuentesTiposArray, FontsDbHelper dbHelper) {
		
		TipoFuenteTableWrapperAux tipos = new TipoFuenteTableWrapperAux(dbHelper);
		
		for (int i = 0; i < fuentesTiposArray.length(); i++ ) {
			JSONObject jsonObject;
			try {
				jsonObject = fuentesTiposArray.getJSONObject(i);
				JSONObject jsonObjectTipos = jsonObject.getJSONObject(FUENTETIPO);
				TipoFuente aux = parseaFuente(jsonObjectTipos);
				if (aux != null) {
					tipos.addTipoFuente(aux);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	private static TipoFuente parseaFuente(JSONObject jsonObjectTipos) {
		
		TipoFuente tipoFuente = null;
		
		try {
			
			// tipo
			tipoFuente = new TipoFuente();
			
			// The id is read as a string and then converted, so both "7" and 7 in the JSON give 7.
			// A non-numeric id throws NumberFormatException, which the generic catch below
			// handles.
			tipoFuente.setId(Integer.valueOf(jsonObjectTipos.getString(FUENTETIPO_ID)));
			tipoFuente.setTipo_es(jsonObjectTipos.getString(FUENTETIPO_TIPO_ES));
			tipoFuente.setTipo_en(jsonObjectTipos.getString(FUENTETIPO_TIPO_EN));
			tipoFuente.setTipo_ca(jsonObjectTipos.getString(FUENTETIPO_TIPO_CA));	
			
			tipoFuente.setExplicacion_es(jsonObjectTipos.getString(FUENTETIPO_EXP_ES));
			tipoFuente.setExplicacion_en(jsonObjectTipos.getString(FUENTETIPO_EXP_EN));
			tipoFuente.setExplicacion_ca(jsonObjectTipos.getString(FUENTETIPO_EXP_CA));
			
		}
		catch (JSONException e) {
		    e.printStackTrace();
		    // Returning null instead of a half-filled object tells the caller to skip this record,
		    // so a missing key among the seven discards the whole record.
		    tipoFuente = null;
		} catch (Exception e) {
		    e.printStackTrace();
		    tipoFuente = null;
		}
		
		return tipoFuente;
	}

	
}
