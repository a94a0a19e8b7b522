/*
 * Help tab with two spinners for app language and distance units, a legend of fountain types that
 * opens an explanation screen for each, and the app version name and code. The host must implement
 * IContenedorTabsActivity, which supplies shared preferences, the loading indicator and the
 * relaunch. Picking a spinner value saves it in preferences and relaunches through the host; a
 * language change first switches the resource locale and the AppData language. All views are
 * filled in onCreateView, in the order language spinner, units spinner, legend, version.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.TipoFuenteInfoActivity;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.adapters.AyudaSpinnerAdapter;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.ITabAyudaView;
import cat.bcn.fontspubliques.models.TipoFuente;
import cat.bcn.fontspubliques.presenters.TabAyudaPresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.ITabAyudaPresenter;
import cat.bcn.fontspubliques.utils.Utils;

import java.util.Locale;

public class TabAyudaFragment extends Fragment implements ITabAyudaView {

    private ITabAyudaPresenter presenter;
    private IContenedorTabsActivity activity;
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement IContenedorTabsActivity, since preferences, loading and relaunch
        // calls go to it; a failed cast is rethrown with a message naming that interface.
        try {
            this.activity = (IContenedorTabsActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IContenedorTabsActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the presenter with this view, then sends a Help screen event to analytics.
        presenter = new TabAyudaPresenterImpl(this);
        Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "Help");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept in a field because the setup helpers look up their views from it, so it
        // must be set before they run.
        rootView = inflater.inflate(R.layout.fragment_tab_ayuda, container, false);

        SharedPreferences prefs = activity.getSharedPrefs();
        setSpinnerIdiomas(prefs);
        setSpinnerUnidades(prefs);
        cargaLeyenda();
        showAppCompilationVersion();

        return rootView;
    }

    private void setSpinnerIdiomas(final SharedPreferences prefs) {
        Spinner spIdiomas = (Spinner) rootView.findViewById(R.id.spinner_idiomas);

        AyudaSpinnerAdapter spinnerArrayAdapter = new AyudaSpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.array_idiomas));

        spIdiomas.setAdapter(spinnerArrayAdapter);

        // The default position comes from the current app language: Spanish and English map to
        // their codes, and anything else maps to the Catalan code.
        final int spIdioma;
        if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
            spIdioma = Constantes.AYUDA_COD_ES;
        } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
            spIdioma = Constantes.AYUDA_COD_EN;
        } else {
            spIdioma = Constantes.AYUDA_COD_CA;
        }


        // A stored position takes precedence; the language default is used only when none has been
        // saved.
        final int sp_ayuda_idiomas = prefs.getInt(Constantes.SP_AYUDA_IDIOMAS, spIdioma);
        spIdiomas.setSelection(sp_ayuda_idiomas, false);

        spIdiomas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Saves the position and the matching language code: the Spanish and English codes
                // map to their languages, and any other position maps to Catalan. commit writes
                // synchronously, so both values are stored before the relaunch.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(Constantes.SP_AYUDA_IDIOMAS, i);
                final String lang;
                if (i == Constantes.AYUDA_COD_ES) {
                    lang = Constantes.IDIOMA_ESPANOL;
                } else if (i == Constantes.AYUDA_COD_EN) {
                    lang = Constantes.IDIOMA_ENGLISH;
                } else {
                    lang = Constantes.IDIOMA_CATALAN;
                }
                editor.putString(Constantes.SP_IDIOMA_APP, lang);
                editor.commit();

                changeIdiomaApp(lang);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void changeIdiomaApp(String lang) {

        // Sets the new Locale on the activity's resource configuration and in AppData, then
        // relaunches through the host so screens reload with the new strings.
        Locale myLocale = new Locale(lang);
        Resources res = getActivity().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        AppData.setIdiomaApp(lang);

        relanzaApp();
    }


    private void setSpinnerUnidades(final SharedPreferences prefs) {
        Spinner spUnidades = (Spinner) rootView.findViewById(R.id.spinner_unidades);
        spUnidades.setAdapter(new AyudaSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_unidades)));

        // Units default to the kilometre code when nothing is stored; a new choice is committed
        // and the app relaunched.
        final int sp_ayuda_unidades = prefs.getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS);
        spUnidades.setSelection(sp_ayuda_unidades, false);

        spUnidades.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(Constantes.SP_AYUDA_UNIDADES, i);
                editor.commit();
                relanzaApp();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * One legend row per type returned by ContenedorTabsActivity.getSoloTiposMapa, labelled in the
     * app language. The icon is chosen by type id, and any id other than singular, ornamental or
     * magic gets the filtro_fuente_beber_on icon. Clicking a row opens TipoFuenteInfoActivity with
     * the explanation under CONTENT and the name under TITLE, both in the same language.
     */
    private void cargaLeyenda() {
        LinearLayout contenedor = (LinearLayout) rootView.findViewById(R.id.ayuda_contenedor_leyenda);
        String textoItem;
        int icono;
        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (TipoFuente tf : ContenedorTabsActivity.getSoloTiposMapa()) {
            // Inflated without a parent, so the row's root layout params are dropped and addView
            // applies the container's defaults.
            View view = inflater.inflate(R.layout.item_ayuda_leyenda, null);
            TextView tvItem = (TextView) view.findViewById(R.id.tv_item_leyenda);

            if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
                textoItem = tf.getTipo_es();
            } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
                textoItem = tf.getTipo_en();
            } else {
                textoItem = tf.getTipo_ca();
            }

            switch (tf.getId()) {
                case Constantes.COD_TIPO_FUENTE_SINGULAR:
                    icono = R.drawable.filtro_fuente_singu_on;
                    break;
                case Constantes.COD_TIPO_FUENTE_ORNAMENTAL:
                    icono = R.drawable.filtro_fuente_orna_on;
                    break;
                case Constantes.COD_TIPO_FUENTE_MAGICA:
                    icono = R.drawable.filtro_fuente_magica_on;
                    break;
                default:
                    icono = R.drawable.filtro_fuente_beber_on;
            }

            tvItem.setText(textoItem);
            tvItem.setCompoundDrawablesWithIntrinsicBounds(icono, 0, 0, 0);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent tipoFuenteIntent = new Intent();
                    tipoFuenteIntent.setClass(getActivity(), TipoFuenteInfoActivity.class);

                    if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
                        tipoFuenteIntent.putExtra("CONTENT", tf.getExplicacion_es());
                        tipoFuenteIntent.putExtra("TITLE", tf.getTipo_es());
                    } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
                        tipoFuenteIntent.putExtra("CONTENT", tf.getExplicacion_en());
                        tipoFuenteIntent.putExtra("TITLE", tf.getTipo_en());
                    } else {
                        tipoFuenteIntent.putExtra("CONTENT", tf.getExplicacion_ca());
                        tipoFuenteIntent.putExtra("TITLE", tf.getTipo_ca());
                    }

                    startActivity(tipoFuenteIntent);
                }
            });
            contenedor.addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loading indicator on resume, including one left on by relanzaApp.
        hideLoading();
    }

    private void relanzaApp() {
        // Shows loading first, then asks the host to relaunch its activity.
        showLoading();
        activity.relanzaActivity(true);
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    private void showAppCompilationVersion() {
        TextView tvVersionApp = (TextView)rootView.findViewById(R.id.tv_version_app);
        TextView tvVersionCompilation = (TextView)rootView.findViewById(R.id.tv_version_compilation);

        // Reads the version name and version code from the package manager; on any failure both
        // fields show a dash.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            tvVersionApp.setText(pInfo.versionName);
            tvVersionCompilation.setText(String.valueOf(pInfo.versionCode));
        } catch (Exception e) {
            tvVersionApp.setText("-");
            tvVersionCompilation.setText("-");
            e.printStackTrace();
        }
    }
}
