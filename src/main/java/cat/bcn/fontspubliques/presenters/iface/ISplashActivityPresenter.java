/*
 * Contract for the splash presenter: it starts the fountains-and-types service, reads and stores
 * the language, last update and magic-fountain id in shared preferences, changes the app language,
 * and either closes the app or opens the tabs container.
 */
package cat.bcn.fontspubliques.presenters.iface;

import android.content.Context;

/**
 * @class ISplashActivityPresenter
 * Interfaz Presenter para el Splash
 */
public interface ISplashActivityPresenter {
	
    public void getFuentesYTiposService();
    
    public void setLastUpdateInSP(String lastUpdate);
    
    public String getLanguageFromSP();

    public String getLastUpdateFromSP();

	public int getIdMagicaFromSP();

    public void changeAppLanguage(String language);

    public Context getContext();

	public void cerrarApp();

	public void goToContenedorTabs();	
}
