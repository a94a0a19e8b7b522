/*
 * Contract for the Pase presenter, which plays the songs of a Coreografia. It exposes the
 * choreography, context, activity and shared preferences, sets up and restarts the screen,
 * downloads and checks the songs, and prepares the player for a song index. It reacts to headset
 * and incoming-call events through receivers that have their own register and unregister methods.
 * It also shows alerts about the headset, data, a missing SD card and failed downloads of one or
 * several songs, and can hide the download button.
 */
package cat.bcn.fontspubliques.presenters.iface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cat.bcn.fontspubliques.adapters.ListaCancionesAdapter;
import cat.bcn.fontspubliques.models.Coreografia;

/**
 * @class IPasePresenter
 * Interfaz Presenter Pase
 */
public interface IPasePresenter {
	
	public Coreografia getCoreografia();
	public Context getContexto();
	public Activity getViewActivity();
	public SharedPreferences getSharedPrefs();

	public void setUpPase();
	
	public void descargarCanciones();
	
	public boolean isCancionesDescargadas();
	
	public void checkCancionesDescargadas();
	
	public void stopHandlers();	
	
	public void headsetOn();
	
	public void headsetOff();
	
	public void registerHeadsetReceiver();
	
	public void unregisterHeadsetReceiver();
	
	public void registerCallReceiver();
	
	public void unregisterCallReceiver();

	public String getNombreCancion(String cancion);

	public int getCancionIndex(String cancion);

	public void preparePlayer(int index); 	// @param index index of song
	
	public void incomingCallOn();

	public void incomingCallOff();
	
	public void reInitPase();

	public void showAlertCascos();

	public void showAlertDatos();
	
	public void showAlertNoSd();
	
	public void showAlertErrorDescargaVariasCanciones();
	
	public void showAlertErrorDescargaUnaCancion(String cancionError);
	
	public void setListaAdapter(ListaCancionesAdapter lcca); 
	
	public void ocultarBotonDescargar();

}
