/*
 * Declares shared constants: preference keys, intent and bundle keys, language and unit codes,
 * fountain type and state codes, map camera defaults, placeholder strings and network retry
 * settings. Fields in an interface are implicitly public, static and final, so the explicit
 * modifiers add nothing. Classes that implement the interface can use the names unqualified.
 */
package cat.bcn.fontspubliques.configuration;

public interface Constantes {

	public static final String RUTA_CANCIONES="fonts_bcn_canciones";
	
	public static final String TAG = "FONTS_BCN";

	public static final String INTENT_TAB_AYUDA = "intent_tab_ayuda";

	public static final String DETALLES_FUENTE = "detallesFuente";
	
	/**
	 * These language codes are stored in AppData and passed to Locale by the comparators. The
	 * comparators pick nombre_es for "es", nombre_en for "en" and nombre_ca for anything else.
	 */
	public static final String IDIOMA_CATALAN = "ca";
	public static final String IDIOMA_ENGLISH = "en";
	public static final String IDIOMA_ESPANOL = "es";
	
	public static final String KILOMETROS = "km";
	public static final String MILLAS = "mi";
	public static final String METROS = "m";
	
	/**
	 * Help-tab language codes, one per language, matching the three string codes above.
	 */
	public static final int AYUDA_COD_CA = 0;
	public static final int AYUDA_COD_EN = 1;
	public static final int AYUDA_COD_ES = 2;
	
	public static final int FOTO_GALERIA = 0;
	public static final int FOTO_CAMARA = 1;

	public static final String FUENTE_CODIGO = "fuenteCodigo";
	public static final String FUENTE_ID = "fuenteId";
	public static final String FUENTE_NOMBRE = "fuenteNombre";
	public static final String FUENTE_LATITUD = "fuenteLatitud";
	public static final String FUENTE_LONGITUD = "fuenteLongitud";
	public static final String FUENTE_TIPO = "fuenteTipo";
	public static final String FUENTE_DISTANCIA = "fuenteDistancia";
	public static final String FUENTE_CALLE = "fuenteCalle";
	public static final String FUENTE_ESTADO = "fuenteEstado";
	public static final String FUENTE_URL_IMAGEN = "fuenteUrlImagen";
	public static final String DISTANCIA = "distancia";
	public static final String ES_MAGICA = "esMagica";
	public static final String BUNDLE_URI = "bundle_uri";

	// PREFERENCIAS DE LA APP
	public static final String SP_NAME = "sp_fonts_bcn";

	public static final String SP_IDIOMA_APP = "sp_idioma_app";

	public static final String SP_FECHA_FUENTES = "sp_fecha_fuentes";

	public static final String SP_ID_MAGICA = "sp_id_magica";
	
	

	// VARIABLES PARA EL TAB DE AYUDA
	public static final String SP_AYUDA_ALERTAS = "sp_ayuda_alertas";

	public static final String SP_PREFIX_ALERTA_CALENDARIO = "sp_prefix_alterta_cal";

	// UNIDADES: 0 --> KM 1 --> MILLAS
	public static final String SP_AYUDA_UNIDADES = "sp_ayuda_unidades";
	/**
	 * Per the comment above, 0 stands for kilometres in the units preference, which leaves 1 for
	 * miles.
	 */
	public static final int AYUDA_COD_KMS = 0;
	public static final String SP_AYUDA_IDIOMAS = "sp_ayuda_idiomas";
	public static final String SP_AYUDA_FEEDBACK = "sp_ayuda_feedback";

	// VARIABLES DE LOS DATOS NECESARIOS PARA HACER LA INCIDENCIA AL SERVICIO:
	public static final String SP_INCIDENCIA_DATO_NOMBRE = "sp_incidencia_dato_nombre";
	public static final String SP_INCIDENCIA_DATO_APELLIDOS = "sp_incidencia_dato_apellido";
	public static final String SP_INCIDENCIA_DATO_CORREO = "sp_incidencia_dato_correo";
	public static final String SP_INCIDENCIA_DATO_MOVIL = "sp_incidencia_dato_movil";
	public static final String SP_INCIDENCIA_DATO_NUM_DOC = "sp_incidencia_dato_num_doc";

	public static final String SP_PRIMERA_VEZ = "sp_primera_vez_1";
	public static final String SP_PRIMERA_VEZ_SIN_CONTENIDO = "sp_primera_vez_sin_contenido_0";

	public final static String CERO = "0";

	/**
	 * Latitude and longitude pair for Barcelona, in decimal degrees.
	 */
	public final static double latitudBarcelona = 41.386667;
	public final static double longitudBarcelona = 2.170000;

	// PARAMETROS PARA EL TAB DE FUENTES:
	public static final String FECHA_PRIMERA_LLAMADA_FUENTES = "20140421090000";

	// PARAMETRO DE FUENTES EN USO:
	public static final int COD_ESTADO_FUENTE_EN_USO = 2;

	public static final int COD_TIPO_FUENTE_BEBER = 1;
	public static final int COD_TIPO_FUENTE_SINGULAR = 2;
	public static final int COD_TIPO_FUENTE_ORNAMENTAL = 3;
	public static final int COD_TIPO_FUENTE_MAGICA = 4;

	// ULTIMA POSICION DE LA CAMARA DEL MAPA
	public static final String SP_MAPA_LAST_ZOOM = "sp_last_zoom";
	public static final String SP_MAPA_LAST_LONGITUD = "sp_last_longitud";
	public static final String SP_MAPA_LAST_LATITUD = "sp_last_latitud";
	public static final String SP_MAPA_LAST_TILT = "sp_last_tilt";
	public static final String SP_MAPA_LAST_BEARING = "sp_last_bearing";
	public static final float defaultZoom = 15;
	public static final float defaultTilt = 45;

	public static final float defaultBearing = 0;
	/**
	 * ESPACIO, GUION and VACIA mark a missing name or address in the comparators, which sort them
	 * last. GUIONES marks a missing distance in OrdenarFuentePorDistancia.
	 */
	public static final String ESPACIO = " ";
	public static final String GUION = "-";
	public static final String GUIONES = "--";
	public static final String VACIA = "";
	public static final String DOS_PUNTOS = ":";
	public static final String SPLIT_BARRA = "/";
	/**
	 * SPLIT_PUNTO is escaped because String.split takes a regular expression, where a bare "."
	 * matches any character. PUNTO is the plain literal.
	 */
	public static final String SPLIT_PUNTO = "\\.";
	public static final String PUNTO = ".";
	public static final String MP3 = ".mp3";
	
	/**
	 * Matches one or more characters from the Unicode Combining Diacritical Marks block, the marks
	 * that decomposed (NFD) text keeps apart from their base letters.
	 */
	public static final String expresionRegularAcentos = "\\p{InCombiningDiacriticalMarks}+";

	/**
	 * The pattern uses SimpleDateFormat syntax: MM is the month, mm the minutes, and HH the hour
	 * on a 24-hour clock.
	 */
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";


	/** Define el directorio de destino para las descargas */
	public static final String DIRECTORIO_DESCARGAS = "coreografias";
	public static final String TAG_COREOS_FRAGMENT = "tag_magica_fragment";
	public static final String TAG_MAPA_FRAGMENT = "tag_mapa_fragment";
	public static final String TAG_AYUDA_FRAGMENT = "tag_ayuda_fragment";
	public static final String TAG_LISTA_FRAGMENT = "tag_lista_fragment";

	/** Máxima cantidad de reintentos */
	public static final int MAX_RETRIES = 1;
	/** Tiempo máximo de espera antes de reintentar */
	public static final int TIMEOUT_MS = 10000;
	/** Multiplicador entre reintentos */
	public static final float BACKOFF_MULT = 1f;

	/**
	 * SQLite has no boolean storage class, so flags are stored as the integers 1 and 0.
	 */
	public static final int SQLITE_LOGICO_TRUE = 1;
	public static final int SQLITE_LOGICO_FALSE = 0;
	
	
}
