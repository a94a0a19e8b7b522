/*
 * Presenter for the splash screen. It reads and writes the app language, the last fountain update
 * date and an integer value in the SharedPreferences that the view supplies. It applies the
 * language to the view context's resources and to AppData. It starts GetFuentesYTiposService with
 * itself as the argument, and it gives that service the context, the stored date and the
 * navigation and close actions through its public methods.
 */
package cat.bcn.fontspubliques.presenters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cat.bcn.fontspubliques.activities.iface.ISplashActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.presenters.iface.ISplashActivityPresenter;
import cat.bcn.fontspubliques.ws.services.GetFuentesYTiposService;

import java.util.Locale;

public class SplashActivityPresenterImpl implements ISplashActivityPresenter {

    private ISplashActivity view;

    public SplashActivityPresenterImpl(ISplashActivity view) {

        this.view = view;
    }

    @Override
    public String getLanguageFromSP() {

        // When no language is stored, it falls back to the device's default locale language code.
        return getSharedPrefs().getString(Constantes.SP_IDIOMA_APP, Locale.getDefault().getLanguage());
    }

    @Override
    public void changeAppLanguage(String idioma) {

        // Changes the Configuration object taken from these resources and then pushes it back with
        // updateConfiguration, so later string lookups through these resources use the new locale.
        // AppData is set last, to the same code.
        Locale locale = new Locale(idioma);
        Resources resources = view.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        AppData.setIdiomaApp(idioma);
    }

    @Override
    public void getFuentesYTiposService() {

        // Passes this presenter, so the service can reach the context, the preference accessors
        // and the navigation methods defined here.
        new GetFuentesYTiposService(this).getFuentesYTiposSince();
    }

    @Override
    public Context getContext() {

        return view.getContext();
    }

    private SharedPreferences getSharedPrefs() {

        return view.getSharedPrefs();
    }

    @Override
    public void goToContenedorTabs() {

        view.goToContenedorTabsActivity();
    }

    @Override
    public String getLastUpdateFromSP() {

        // When no date has been saved yet, it returns Constantes.FECHA_PRIMERA_LLAMADA_FUENTES, so
        // the first request starts from that fixed value.
        return getSharedPrefs().getString(Constantes.SP_FECHA_FUENTES, Constantes.FECHA_PRIMERA_LLAMADA_FUENTES);
    }

    @Override
    public int getIdMagicaFromSP() {

        // Returns 0 when the key has never been stored.
        return getSharedPrefs().getInt(Constantes.SP_ID_MAGICA, 0);
    }

    @Override
    public void setLastUpdateInSP(String fecha)
    {
        SharedPreferences.Editor editor = getSharedPrefs().edit();
        editor.putString(Constantes.SP_FECHA_FUENTES, fecha);
        // commit writes synchronously, so a getLastUpdateFromSP call made afterwards reads the new
        // date. Its boolean result is ignored.
        editor.commit();
    }

    @Override
    public void cerrarApp()
    {
        view.cerrarApp();
    }

}
