/*
 * Static helpers for the app: a clock corrected by an SNTP offset, distance to a fountain, image
 * sizing to the screen width, analytics events, a channel-based file copy and paths for downloaded
 * songs. Call order matters for the clock: timeOffset is 0 until a sync call succeeds, so until
 * then getTimeInMillis gives plain device time. enDirecto reads that clock. Song paths start from
 * the static SplashActivity.rutaSD.
 */
package cat.bcn.fontspubliques.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.models.Fuente;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

	/**
	 * Volatile because syncNtpWithPhone writes it from a background thread while getTimeInMillis
	 * reads it elsewhere; a failed sync keeps the previous value.
	 */
	private static volatile long timeOffset = 0;
	private static String ntpServer = "hora.roa.es";

	/**
	 * A value of 3 waits 3000 ms; an interruption ends the wait early and is ignored.
	 */
	public static void espera(long segundos) {
		try {
			Thread.sleep(segundos*1000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The distance in metres comes from res[0]; distanceBetween may also write bearings into the
	 * other slots.
	 */
	public static float calculaDistancia(Location location, Fuente fuente) {
		float[] res = new float[3];
		Location.distanceBetween(location.getLatitude(),
				location.getLongitude(), fuente.getLatitud(),
				fuente.getLongitud(), res);

		return res[0];
	}

	/**
	 * Builds a new tracker from R.xml.global_tracker on each call and sends the message as an
	 * event action; queued hits are dispatched every 1800 seconds.
	 */
	public static void sendGoogleAnalytics(Context context, String message) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		analytics.setLocalDispatchPeriod(1800);

		Tracker tracker = analytics.newTracker(R.xml.global_tracker);
		tracker.setScreenName("General");
		tracker.send(new HitBuilders.EventBuilder().setAction(message).build());
	}

	/**
	 * Logs a Firebase event named "General" that carries the message under that same key, then
	 * also sends it through sendGoogleAnalytics.
	 */
	public static void sendGoogleAnalyticsWithFirebase(Context context, String message) {
		String TAG = "General";

		Bundle bundle = new Bundle();
		bundle.putString(TAG, message);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.logEvent(TAG, bundle);

		sendGoogleAnalytics(context, message);
	}
	
	/**
	 * Returns the display width in pixels; the bitmap is not read. Below HONEYCOMB_MR2 the older
	 * Display.getWidth is used.
	 */
	@SuppressLint("NewApi")
	public static int anchoImagen(Display display, Bitmap bitmap)
	{
		int ancho;
		
		Point size = new Point();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
			ancho = display.getWidth();
		else
		{
			display.getSize(size);
			ancho = size.x;
		}
		
		return ancho;
	}
	
	/**
	 * Height that keeps the bitmap's aspect ratio at full display width: a 1080-pixel screen and
	 * an 800x600 photo give 1080 * 600 / 800 = 810, truncated by the int cast.
	 */
	@SuppressLint("NewApi")
	public static int altoImagen(Display display, Bitmap bitmap)
	{
		int alto;
		float ancho; // ancho destino de la foto en el dispositivo
		float ancho_foto; // ancho actual de la foto
		int alto_foto; // alto actual de la foto
		
		Point size = new Point();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
			ancho = display.getWidth();
		else
		{
			display.getSize(size);
			ancho = size.x;
		}
				
		ancho_foto = bitmap.getWidth();
		alto_foto = bitmap.getHeight();

		// proporcionalmente calculamos el alto dado el ancho destino (la pantalla)
		alto = (int) (ancho * alto_foto / ancho_foto);
		
		return alto;
	}
	
	
	/**
	 * True only while the corrected clock is strictly between both times, which are parsed with
	 * Constantes.YYYY_MM_DD_HH_MM_SS in the Europe/Madrid zone. Exactly at the start or end, or on
	 * a parse failure, the result is false.
	 */
	public static boolean enDirecto(String fecha_inicio, String fecha_fin) {
		SimpleDateFormat formato = new SimpleDateFormat(Constantes.YYYY_MM_DD_HH_MM_SS);
		Date fecha1;
		Date fecha2;
		boolean directo = false;

		try {
			formato.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
			fecha1 = formato.parse(fecha_inicio);
			fecha2 = formato.parse(fecha_fin);
			long horaActual = getTimeInMillis();
			
			if (fecha1.getTime() < horaActual && horaActual < fecha2.getTime())
				directo = true;
			else
				directo = false;


		} catch (ParseException ex) {
			directo = false;
		}

		return directo;
	}

	/**
	 * Returns at once; a new thread makes up to five SNTP requests with a timeout argument of
	 * 5000, stops at the first success and stores timeOffset.
	 */
	public static void syncNtpWithPhone() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				SntpClient client = new SntpClient();
				boolean success = false;
				for(int i=0; i<5 && !success; i++) {
					success = client.requestTime(ntpServer, 5000);
					if (success) {
						timeOffset = (System.currentTimeMillis() - client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference());
					}
				}
			}
		});
		th.start();
	}

	/**
	 * Blocking variant of syncNtpWithPhone that makes up to eight attempts and returns whether one
	 * of them succeeded.
	 */
	public static boolean syncNtpWithPhoneSync() {
		SntpClient client = new SntpClient();
		boolean success = false;
		for(int i=0; i<8 && !success; i++) {
			success = client.requestTime(ntpServer, 5000);
			if (success) {
				timeOffset = (System.currentTimeMillis() - client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference());
			}
		}
		return success;
	}

	public static long getTimeInMillis() {
		return (System.currentTimeMillis()-timeOffset);
	}

	/**
	 * transferFrom may move fewer bytes than asked, so the loop resumes from the advanced position
	 * until size bytes are written. Closing a channel closes its stream, so a stream is closed
	 * directly only if its channel was never obtained. An IOException while copying or closing
	 * gives false.
	 */
	public static boolean copyFile(File origen, File destino) {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileInputStream fis= null;
		FileOutputStream fos= null;
		try {
			if (!destino.exists()) destino.createNewFile();
			fis = new FileInputStream(origen);
			inChannel = fis.getChannel();
			fos = new FileOutputStream(destino);
			outChannel = fos.getChannel();

			long size = inChannel.size();

			long position = 0;
			while (position < size) {
				position += outChannel.transferFrom(inChannel, position, size - position);
				outChannel.position(position);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			try {
				if (inChannel != null) inChannel.close();
                else if (fis != null) fis.close();
                if (outChannel != null) outChannel.close();
                else if (fos != null) fos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * The path comes from StringUtils.generaNombreMp3, given the text of the start time before its
	 * first space; getUriCancion builds the same path and wraps it with Uri.parse.
	 */
	public static boolean existeCancion(Context context, Coreografia coreo, Cancion cancion) {
		String rutaSDCard = SplashActivity.rutaSD;
		String outputFile = StringUtils.generaNombreMp3(rutaSDCard, coreo.getHoraInicio().split(" ")[0], cancion);
		File ficheroMp3 = new File(outputFile);
		return ficheroMp3.exists();
	}

	public static Uri getUriCancion(Context context, Coreografia coreo, Cancion cancion) {
		String rutaSDCard = SplashActivity.rutaSD;
		String outputFile = StringUtils.generaNombreMp3(rutaSDCard, coreo.getHoraInicio().split(" ")[0], cancion);
		return Uri.parse(outputFile);
	}

	/**
	 * ruta is a file path: for "/a/b/c.mp3" this creates "/a" and then "/a/b". mkdir makes only
	 * one level, so the outer folder must come first.
	 */
	public static void crearCarpetaCanciones(String ruta) {
		String carpeta = ruta.substring(0,ruta.lastIndexOf("/"));
		File carpeta1 = new File(carpeta);
		carpeta = ruta.substring(0,carpeta.lastIndexOf("/"));
		File carpeta0 = new File(carpeta);
		if (!carpeta0.exists() && !carpeta0.isDirectory()) {
			carpeta0.mkdir();
		}
		if (!carpeta1.exists() && !carpeta1.isDirectory()) {
			carpeta1.mkdir();
		}
	}
}
