/*
 * Presenter contract for a choreography: given the hosting activity and a Coreografia, it reports
 * as a boolean whether the songs were downloaded correctly.
 */
package cat.bcn.fontspubliques.presenters.iface;

import android.support.v4.app.FragmentActivity;

import cat.bcn.fontspubliques.models.Coreografia;

/**
 * @class ICoreografiaPresenter
 * Interfaz Presenter Coreografía 
 */
public interface ICoreografiaPresenter {
	
	public boolean cancionesDescargadasOK(FragmentActivity activity, Coreografia co);
	
}
