/*
 * Downloads every song of a choreography one after another and copies each file to the song's
 * uriMp3 path while a cancellable progress dialog is shown. downloadCanciones starts
 * DownloadCancionesTask: onPreExecute creates the folder and the dialog, doInBackground issues one
 * blocking request per song, and onPostExecute reports the outcome to the presenter. The
 * background loop and the response handlers share the song index, the error counter and the name
 * of the last failed song. cancelAllRequest sets descargaCancelada and cancels the current request
 * on the UI thread.
 */
package cat.bcn.fontspubliques.ws.services;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.presenters.iface.IPasePresenter;
import cat.bcn.fontspubliques.utils.Utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

public class DescargarCancionesService {

	private IPasePresenter presenter = null;
	private List<Cancion> listaCanciones = null;
	private AsyncHttpClient client = null;
	private RequestHandle handle = null;
	/**
	 * Index of the song being fetched. It starts at -1 so that the first increment gives 0, and
	 * onProgress shows it plus one, so 0 appears as "1 / 5".
	 */
	private int indiceCancionDescargando = -1;
	private ProgressDialog progressDialog;
	private int numErrorCanciones = 0;
	private String nombreCancionError = null;
	/**
	 * Marked volatile because the dialog's cancel path writes it on the UI thread while the
	 * download loop and the handlers read it on the background thread.
	 */
	private volatile boolean descargaCancelada = false;
	
	public DescargarCancionesService(IPasePresenter presenter, List<Cancion> listaCanciones) {
		this.presenter = presenter;
		this.listaCanciones = listaCanciones;
		// SyncHttpClient makes each get wait until its handler has run, so the songs are fetched
		// strictly in order and the counters are final once the loop ends.
		client = new SyncHttpClient(false, 80, 443);
		client.setConnectTimeout(10 * 1000);
		client.setTimeout(10 * 1000);
	}
	
	public void downloadCanciones() {
		new DownloadCancionesTask().execute();
	}
	
	public void cancelAllRequest() {
		descargaCancelada = true;
		presenter.getViewActivity().runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				if (handle != null) {
					handle.cancel(true);
				}
				progressDialog.dismiss();
			}
		});
	}
	
	public class DownloadCancionesTask extends AsyncTask<Void, String, Void> {
		
		@Override
		protected void onPreExecute() {
			descargaCancelada = false;
			// Creo la carpeta donde se guardará este pase
			Utils.crearCarpetaCanciones(listaCanciones.get(0).uriMp3.getPath());
	    	progressDialog = ProgressDialog.show(presenter.getContexto(), null, null, true);
	    	progressDialog.setCancelable(true);   	
	    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {		
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelAllRequest();
				}
			});
		}
		
		@Override
		protected void onProgressUpdate(String... msg) {
			String msgString = msg[0];
			progressDialog.setMessage(msgString);
		}
		
		@Override
		protected Void doInBackground(Void... unused) {
			
			// Ponemos todos los contadores y demás variables a iniciales
			indiceCancionDescargando = -1;
			numErrorCanciones = 0;
			
			for (final Cancion cancion : listaCanciones) {
				
				// Checked before each song, so a cancel stops the loop at the next song, while the
				// song in flight is cancelled through handle.
				if (descargaCancelada) {
					break;
				}
				
				indiceCancionDescargando++;
				
				handle = client.get(cancion.getUrlAudio(),
						new FileAsyncHttpResponseHandler(presenter.getContexto()) {
							
					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable,
							File file) {
						
						numErrorCanciones++;
						nombreCancionError = presenter.getNombreCancion(cancion.getUrlAudio());
						
					}
					
					@Override
					public void onSuccess(int statusCode, 
							Header[] headers,
							File file) {
						
						// An empty file, or one that arrives after a cancel, counts as an error.
						// The temporary file is deleted in every branch.
						if ((file.length() == 0) || (descargaCancelada)) {
							numErrorCanciones++;
							nombreCancionError = presenter.getNombreCancion(cancion.getUrlAudio());
						}
						else {
							if (!Utils.copyFile(file, new File(cancion.uriMp3.getPath()))) {
								numErrorCanciones++;
								nombreCancionError = presenter.getNombreCancion(cancion.getUrlAudio());
							}
						}
						file.delete();
					}
					
					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						StringBuilder sb = new StringBuilder();
						sb.setLength(0);
						// For example, song index 1 of 5 with 512 of 1024 bytes written gives "2 /
						// 5    50%". An unknown total (0 or less) formats -1 and shows "-1%".
						sb.append(String.valueOf(indiceCancionDescargando + 1))
						.append(" / ")
						.append(listaCanciones.size())
						.append("    ")
						.append(String.format("%2.0f%%", (totalSize > 0) ? (bytesWritten * 1.0 / totalSize) * 100 : -1.0));
						publishProgress(sb.toString());
					}
				});
			}
			
			return(null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			
			progressDialog.dismiss();
			
			// A cancelled download reports nothing here, because cancelAllRequest has already
			// dismissed the dialog.
			if (!descargaCancelada) {
				
				// Only when every song succeeded is the choreography id stored as true in shared
				// preferences and the pase rebuilt. Exactly one failure names that song in the
				// alert, and more than one failure shows a general alert.
				if (numErrorCanciones < 1) {
					
					SharedPreferences.Editor editor = presenter.getSharedPrefs().edit();
					editor.putBoolean(presenter.getCoreografia().getId(), true);
					editor.apply();
					
					// descargadas todas las canciones correctamente
					presenter.ocultarBotonDescargar();
					// Iniciamos el pase con las canciones ya descargadas
					presenter.reInitPase();
					// Comprobamos las canciones descargadas
					presenter.checkCancionesDescargadas();
					// Llamada al metodo que rellena la interfaz de usuario con las coreografias obtenidas del WebService
					presenter.setUpPase();	
				}
				else if (numErrorCanciones == 1) {
					//error descarga de una cancion
					presenter.showAlertErrorDescargaUnaCancion(nombreCancionError);
				}
				else {
					// error descarga de + de una cancion
					presenter.showAlertErrorDescargaVariasCanciones();
				}
			}
		}
	}
}
