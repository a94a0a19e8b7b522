package cat.bcn.fontspubliques.utils;

import android.location.Location;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Fuente;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text helpers. Distances travel as plain metre strings ("--" while there is no location) and are
 * shown in km or miles only when formatted for the screen. Dates are "yyyy-MM-dd HH:mm:ss" in
 * Madrid time, as Utils.enDirecto reads them.
 */
public class StringUtils {

	private static final double METROS_POR_MILLA = 1609.344;

	public static boolean isEmptyOrNull(String texto) {
		return texto == null || texto.length() == 0;
	}

	public static String distanciaAString(Location location, Fuente fuente) {
		if (location == null) return Constantes.GUIONES;
		return String.valueOf(Utils.calculaDistancia(location, fuente));
	}

	/**
	 * unidades follows sp_ayuda_unidades: 0 km (metres below one kilometre), 1 miles.
	 */
	public static String formateaDistancia(String metros, int unidades) {
		if (isEmptyOrNull(metros) || Constantes.GUIONES.equals(metros)) return Constantes.GUIONES;
		float distancia = Float.parseFloat(metros);
		if (unidades == Constantes.AYUDA_COD_KMS) {
			if (distancia < 1000) return Math.round(distancia) + Constantes.ESPACIO + Constantes.METROS;
			return String.format(Locale.US, "%.2f", distancia / 1000) + Constantes.ESPACIO + Constantes.KILOMETROS;
		}
		return String.format(Locale.US, "%.2f", distancia / METROS_POR_MILLA) + Constantes.ESPACIO + Constantes.MILLAS;
	}

	/**
	 * An unparseable date gives 0.
	 */
	public static long getMillisFromStringDate(String fecha) {
		try {
			return formatoFecha().parse(fecha).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * "HH:mm - HH:mm", the times of day of both dates.
	 */
	public static String getHoraInicioHoraFinCoreografia(String horaInicio, String horaFin) {
		return horaInicio.split(Constantes.ESPACIO)[1].substring(0, 5) + Constantes.ESPACIO + Constantes.GUION
				+ Constantes.ESPACIO + horaFin.split(Constantes.ESPACIO)[1].substring(0, 5);
	}

	/**
	 * The weekday of a "yyyy-MM-dd" date, named in the app's language.
	 */
	public static String dayFromFecha(String fecha) {
		try {
			SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			formato.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
			SimpleDateFormat dia = new SimpleDateFormat("EEEE", AppData.getIdiomaApp() == null ? Locale.getDefault() : new Locale(AppData.getIdiomaApp()));
			dia.setTimeZone(formato.getTimeZone());
			return dia.format(formato.parse(fecha));
		} catch (ParseException e) {
			return Constantes.VACIA;
		}
	}

	/**
	 * The same file that CoreografiaParser gives the song: one per audio URL under the songs
	 * folder, whatever the day.
	 */
	public static String generaNombreMp3(String rutaSD, String fecha, Cancion cancion) {
		return rutaSD + Constantes.SPLIT_BARRA + Constantes.RUTA_CANCIONES + Constantes.SPLIT_BARRA
				+ String.valueOf(cancion.getUrlAudio().hashCode()).replace(Constantes.GUION, Constantes.VACIA) + Constantes.MP3;
	}

	private static SimpleDateFormat formatoFecha() {
		SimpleDateFormat formato = new SimpleDateFormat(Constantes.YYYY_MM_DD_HH_MM_SS, Locale.US);
		formato.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
		return formato;
	}
}
