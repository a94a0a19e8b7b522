/*
 * Loads fountain records into the database. addFuenteToDB walks a JSON array whose elements each
 * wrap a "Fuente" object, parseaFuente maps that object's fields onto a Fuente, and
 * FuenteTableWrapperAux.addFuente stores it through the given FontsDbHelper. A record that fails
 * to parse is skipped, and the rest of the array is still processed.
 */
package cat.bcn.fontspubliques.ws.parsers;

import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.wrappers.FuenteTableWrapperAux;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.presenters.iface.ISplashActivityPresenter;
import cat.bcn.fontspubliques.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuenteParser {
	
	// VARIABLES JSON FUENTE
	private static final String FUENTE						= "Fuente";
	private static final String FUENTE_ID					= "id";
	private static final String FUENTE_TIPO					= "fuentetipo_id";
	private static final String FUENTE_CODIGO				= "codigo";
	private static final String FUENTE_NOMBRE_ES			= "nombre_es";
	private static final String FUENTE_NOMBRE_EN			= "nombre_en";
	private static final String FUENTE_NOMBRE_CA			= "nombre_ca";
	private static final String FUENTE_ESTADO				= "fuenteestado_id";
	private static final String FUENTE_LATITUD				= "latitud";
	private static final String FUENTE_LONGITUD				= "longitud";
	private static final String FUENTE_DIRECCION			= "direccion";
	private static final String FUENTE_DIRECCION_BARRIO		= "direccion_barrio";
	private static final String FUENTE_DIRECCION_NUMERO		= "direccion_numero";
	private static final String FUENTE_INFORMACION_ES		= "informacion_es";
	private static final String FUENTE_INFORMACION_EN		= "informacion_en";
	private static final String FUENTE_INFORMACION_CA		= "informacion_ca";
	private static final String URL_INFO					= "url_info";
	private static final String FUENTE_PERMITIR_COREOS		= "permitir_coreografias";
	private static final String FUENTE_DELETED				= "deleted";


	
	/**
	 * One wrapper is created per call and reused for every element. Both catches sit inside the
	 * loop, so an element without a "Fuente" object, or one whose insertion throws, is logged and
	 * skipped rather than ending the import.
	 */
	public static void addFuenteToDB(JSONArray jsonArrayFuente, FontsDbHelper mDbHelper, ISplashActivityPresenter presenter) {
		Fuente f;
		FuenteTableWrapperAux fuenteTable = new FuenteTableWrapperAux(mDbHelper);
		for (int i = 0; i < jsonArrayFuente.length(); i++) {
			JSONObject jsonFuenteElement;
			try {
				jsonFuenteElement = jsonArrayFuente.getJSONObject(i);
				JSONObject jsonFuenteObject = jsonFuenteElement.getJSONObject(FUENTE);

				// Casteamos el json a un objeto Fuente
				f = parseaFuente(jsonFuenteObject, presenter);

				if (f!=null) fuenteTable.addFuente(f);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	/**
	 * Metodo que parsea el json de una fuente, obteniendo todos los datos, excepto los detallados de la fuente,
	 * es decir: comenterios, valoraciones, fotos y videos
	 * @param jsonFuente
	 */
	private static Fuente parseaFuente(JSONObject jsonFuente, ISplashActivityPresenter presenter) {
		// Any failure discards the partly filled Fuente and returns null, so callers get either a
		// complete record or none.
		Fuente f=null;
		try {
			f = new Fuente();

			// Obtenemos todos los datos
			f.setId(Integer.valueOf(jsonFuente.getString(FUENTE_ID)));
			f.setCodigo(jsonFuente.getString(FUENTE_CODIGO));
			// The three names share one rule: a missing key defaults to Constantes.GUION, and a
			// value equal to Constantes.VACIA, Constantes.ESPACIO or Constantes.GUION is stored as
			// Constantes.GUION, so all three inputs are stored alike.
			String nombre_es = jsonFuente.optString(FUENTE_NOMBRE_ES,Constantes.GUION);
			if (!Constantes.VACIA.equals(nombre_es) && !Constantes.ESPACIO.equals(nombre_es) && !Constantes.GUION.equals(nombre_es)) f.setNombre_es(nombre_es); else f.setNombre_es(Constantes.GUION);
			String nombre_en = jsonFuente.optString(FUENTE_NOMBRE_EN,Constantes.GUION);
			if (!Constantes.VACIA.equals(nombre_en) && !Constantes.ESPACIO.equals(nombre_en) && !Constantes.GUION.equals(nombre_en)) f.setNombre_en(nombre_en); else f.setNombre_en(Constantes.GUION);
			String nombre_ca = jsonFuente.optString(FUENTE_NOMBRE_CA,Constantes.GUION);
			if (!Constantes.VACIA.equals(nombre_ca) && !Constantes.ESPACIO.equals(nombre_ca) && !Constantes.GUION.equals(nombre_ca)) f.setNombre_ca(nombre_ca); else f.setNombre_ca(Constantes.GUION);
			// Numeric fields arrive as strings and are converted with valueOf. A non-numeric value
			// throws NumberFormatException, which the generic handler catches, as it does for the
			// id conversion above.
			f.setEstado(Integer.valueOf(jsonFuente.getString(FUENTE_ESTADO)));
			f.setLatitud(Double.valueOf(jsonFuente.getString(FUENTE_LATITUD)));
			f.setLongitud(Double.valueOf(jsonFuente.getString(FUENTE_LONGITUD)));
			// Unlike the names, direccion keeps whatever value arrives; only a missing key falls
			// back to Constantes.GUION. The barrio and number fields are required and throw when
			// absent.
			f.setDireccion(jsonFuente.optString(FUENTE_DIRECCION,Constantes.GUION));
			f.setDireccion_barrio(jsonFuente.getString(FUENTE_DIRECCION_BARRIO));
			f.setDireccion_numero(jsonFuente.getString(FUENTE_DIRECCION_NUMERO));
			// Each information text is stored as received and then replaced with "" when
			// StringUtils.isEmptyOrNull accepts it.
			String infoEs = jsonFuente.getString(FUENTE_INFORMACION_ES);
			f.setInformacion_es(infoEs);
			if (StringUtils.isEmptyOrNull(infoEs)) f.setInformacion_es("");
			String infoEn = jsonFuente.getString(FUENTE_INFORMACION_EN);
			f.setInformacion_en(infoEn);
			if (StringUtils.isEmptyOrNull(infoEn)) f.setInformacion_en("");
			String infoCa = jsonFuente.getString(FUENTE_INFORMACION_CA);
			f.setInformacion_ca(infoCa);
			if (StringUtils.isEmptyOrNull(infoCa)) f.setInformacion_ca("");
			f.setUrl_info(jsonFuente.getString(URL_INFO));
			// The two flags are stored as 1 or 0. getBoolean throws when the key is missing or
			// cannot be read as a boolean, and that rejects the whole record.
			f.setPermitirCoreos(jsonFuente.getBoolean(FUENTE_PERMITIR_COREOS) ? 1 : 0);
			f.setDeleted(jsonFuente.getBoolean(FUENTE_DELETED) ? 1 : 0);
			f.setTipo(Integer.valueOf(jsonFuente.getString(FUENTE_TIPO)));

		} catch (JSONException e) {
			e.printStackTrace();
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		}
		return f;
	}
}
