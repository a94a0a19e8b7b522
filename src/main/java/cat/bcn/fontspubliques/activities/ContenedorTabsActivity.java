/*
 * Hosts four tabs (map, list, music under the "coreos" names, and help) in one container. Each
 * tab's fragment is added once and afterwards only shown or hidden. The class also serves the
 * presenters as their view: it shows and hides the spinner, starts the other screens, checks
 * connectivity and looks fountains up in the list that AppData shares. onCreate finds the views
 * and any restored fragments, setUpTabs wires the clicks, and onResume picks a tab from the static
 * lastTab or the help extra. Location updates rewrite each shared fountain entry's distance text.
 */
package cat.bcn.fontspubliques.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.TabAyudaFragment;
import cat.bcn.fontspubliques.fragments.TabListaFragment;
import cat.bcn.fontspubliques.fragments.TabMapaFragment;
import cat.bcn.fontspubliques.fragments.TabMusicaFragment;
import cat.bcn.fontspubliques.models.DetallesFuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.models.TipoFuente;
import cat.bcn.fontspubliques.models.TipoYFiltro;
import cat.bcn.fontspubliques.presenters.iface.ITabMapaPresenter;
import cat.bcn.fontspubliques.services.PaseService;
import cat.bcn.fontspubliques.utils.FontsApplication;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.ws.services.SendUserLocationService;

import com.google.android.gms.maps.GoogleMap;

/**
 * Location updates arrive through onLocationChanged, which overrides the LocationActivity
 * callback. The map tab reaches this class through IContenedorTabsActivity.
 */
public class ContenedorTabsActivity extends LocationActivity
        implements IContenedorTabsActivity, GoogleMap.OnMyLocationButtonClickListener {

    /**
     * Static, so it outlives this activity instance and is restored by onResume. -1 means no tab
     * chosen yet and opens the map. Each tab method returns early if this already names its tab
     * and its fragment exists in this instance.
     */
    public static int lastTab = -1;
    /**
     * These are the only values stored in lastTab besides -1. onResume maps each one to its select
     * method, so a new tab needs a constant, a case there and a select method.
     */
    public static final int INDEX_TAB_MAPA = 0;
    public static final int INDEX_TAB_LISTA = 1;
    public static final int INDEX_TAB_COREOS = 2;
    public static final int INDEX_TAB_AYUDA = 3;

    /**
     * Stored by setTabMapaPresenter, which the map tab calls through the interface.
     */
    private ITabMapaPresenter tabMapaPresenter = null;

    private FragmentManager fragmentManager = null;
    /**
     * Each fragment stays null until its tab is first selected or the manager restores it by tag.
     * Once set, it stays added to contenedor_tabs and is only shown or hidden from then on.
     */
    private Fragment fragmentMapa = null;
    private Fragment fragmentLista = null;
    private Fragment fragmentCoreos = null;
    private Fragment fragmentAyuda = null;

    /**
     * These are the clickable tab areas; setUpTabs binds each one to its select method.
     */
    private RelativeLayout tabMapa = null;
    private RelativeLayout tabLista = null;
    private RelativeLayout tabCoreos = null;
    private RelativeLayout tabAyuda = null;

    /**
     * The selected tab's title becomes main_blue and bold, and the other three become grey_600 and
     * normal.
     */
    private TextView tabMapaTitulo = null;
    private TextView tabListaTitulo = null;
    private TextView tabCoreosTitulo = null;
    private TextView tabAyudaTitulo = null;

    /**
     * Underline bars under the tabs: main_blue for the selected tab and casi_blanco for the rest.
     */
    private View tabMapaIndicador = null;
    private View tabListaIndicador = null;
    private View tabCoreosIndicador = null;
    private View tabAyudaIndicador = null;

    /**
     * True when the launching intent asks for the help tab. It makes onResume open help instead of
     * lastTab, and tabAyudaSelected clears it once help is shown.
     */
    private boolean ayuda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contenedor_tabs);

        // With no extras, ayuda keeps its default of false and the last tab is restored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ayuda = extras.getBoolean(Constantes.INTENT_TAB_AYUDA, false);
        }

        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has restored the tabs' fragments; they are used again.
        fragmentMapa = fragmentManager.findFragmentByTag(Constantes.TAG_MAPA_FRAGMENT);
        fragmentLista = fragmentManager.findFragmentByTag(Constantes.TAG_LISTA_FRAGMENT);
        fragmentCoreos = fragmentManager.findFragmentByTag(Constantes.TAG_COREOS_FRAGMENT);
        fragmentAyuda = fragmentManager.findFragmentByTag(Constantes.TAG_AYUDA_FRAGMENT);

        // Shows the title on a main_blue bar with no up arrow.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.main_blue));
        actionBar.setDisplayHomeAsUpEnabled(false);

        tabMapa = (RelativeLayout) findViewById(R.id.tab_mapa_contenedor);
        tabLista = (RelativeLayout) findViewById(R.id.tab_lista_contenedor);
        tabCoreos = (RelativeLayout) findViewById(R.id.tab_coreos_contenedor);
        tabAyuda = (RelativeLayout) findViewById(R.id.tab_ayuda_contenedor);

        tabMapaTitulo = (TextView) findViewById(R.id.tab_mapa_titulo);
        tabListaTitulo = (TextView) findViewById(R.id.tab_lista_titulo);
        tabCoreosTitulo = (TextView) findViewById(R.id.tab_coreos_titulo);
        tabAyudaTitulo = (TextView) findViewById(R.id.tab_ayuda_titulo);

        tabMapaIndicador = findViewById(R.id.tab_mapa_indicador);
        tabListaIndicador = findViewById(R.id.tab_lista_indicador);
        tabCoreosIndicador = findViewById(R.id.tab_coreos_indicador);
        tabAyudaIndicador = findViewById(R.id.tab_ayuda_indicador);

        // Paired with FontsApplication.finish, which runs only when Back leaves this screen.
        FontsApplication.init();

        // Must come after the findViewById calls, because it attaches listeners to the containers
        // found there.
        setUpTabs();
    }


    /**
     * Tabs change only through these listeners or through onResume. Each listener forwards to the
     * matching select method, which does nothing if that tab is already current and its fragment
     * exists.
     */
    private void setUpTabs() {
        tabMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabMapaSelected();
            }
        });
        tabLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabListaSelected();
            }
        });
        tabCoreos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabCoreosSelected();
            }
        });
        tabAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabAyudaSelected();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Stops PaseService every time this screen comes to the front.
        stopService(new Intent(this, PaseService.class));

        // lastTab is static, so a fresh instance can inherit, say, 2. Its fragmentCoreos is null
        // (unless restored), so tabCoreosSelected passes its check and builds the fragment. -1
        // falls through to the map.
        if (!ayuda) {
            switch (lastTab) {
                case INDEX_TAB_MAPA:
                case -1:
                    tabMapaSelected();
                    break;
                case INDEX_TAB_LISTA:
                    tabListaSelected();
                    break;
                case INDEX_TAB_COREOS:
                    tabCoreosSelected();
                    break;
                case INDEX_TAB_AYUDA:
                    tabAyudaSelected();
                    break;
            }
        } else {
            // The help extra overrides whatever lastTab holds.
            tabAyudaSelected();
        }
    }


    /**
     * Presenters get their Context through the interface; it is this activity.
     */
    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens the same private preferences file, named by Constantes.SP_NAME, on every call.
     */
    @Override
    public SharedPreferences getSharedPrefs() {
        return getSharedPreferences(Constantes.SP_NAME, MODE_PRIVATE);
    }


    /**
     * One spinner is shared through SpinnerSingleton. hideLoading is also called after starting
     * the details screen and on Back.
     */
    @Override
    public void showLoading() {
        SpinnerSingleton.getInstance().show(this, getString(R.string.loading));
    }
    @Override
    public void hideLoading() {
        SpinnerSingleton.getInstance().dismiss();
    }


    /**
     * Reads the fountain list from AppData first, sends the location out, stores it as the user's
     * location, and then updates the distances.
     */
    @Override
    public void onLocationChanged(Location location) {
        FuenteYDistancia[] listaFuentes = AppData.getListaFuentes();

        new SendUserLocationService().sendUserLocation(this, location);

        AppData.setUserLocation(location);

        // Overwrites the distance text of every entry in the array AppData returned, using the new
        // location and that entry's fountain.
        for (int i = 0; i < listaFuentes.length; i++) {
            listaFuentes[i].setDistancia(StringUtils.distanciaAString(location, listaFuentes[i].getFuente()));
        }
    }


    /**
     * Makes this activity the map's my-location button listener.
     */
    @Override
    public void setOnMyLocationButtonClickListener(GoogleMap googleMap) {
        googleMap.setOnMyLocationButtonClickListener(this);
    }


    @Override
    public void setTabMapaPresenter(ITabMapaPresenter tabMapaPresenter) {
        this.tabMapaPresenter = tabMapaPresenter;
    }

    /**
     * Returns the types from the map tab's type/filter pairs in the same order: three pairs give
     * three types at the same indices. When AppData has no pairs (null), it returns an empty array
     * rather than null.
     */
    public static TipoFuente[] getSoloTiposMapa() {
        TipoYFiltro[] listaTiposYFiltroTabMapa = AppData.getListaTiposYFiltroTabMapa();
        TipoFuente[] soloTiposMapa = new TipoFuente[0];

        if (listaTiposYFiltroTabMapa != null) {
            soloTiposMapa = new TipoFuente[listaTiposYFiltroTabMapa.length];

            for (int j = 0; j < listaTiposYFiltroTabMapa.length; j++) {
                soloTiposMapa[j] = listaTiposYFiltroTabMapa[j].getTipo();
            }
        }

        return soloTiposMapa;
    }


    /**
     * Carries the id, the distance text, the flag and the details object as extras under
     * Constantes keys. It hides the spinner only after startActivity has been called.
     */
    @Override
    public void goToDetallesActivity(int id, String distanciaMetros, boolean esMagica, DetallesFuente detallesFuente) {
        Intent intent = new Intent(this, DetallesFuenteActivity.class);
        intent.putExtra(Constantes.FUENTE_ID, id);
        intent.putExtra(Constantes.DISTANCIA, distanciaMetros);
        intent.putExtra(Constantes.ES_MAGICA, esMagica);
        intent.putExtra(Constantes.DETALLES_FUENTE, detallesFuente);
        startActivity(intent);

        hideLoading();
    }


    /**
     * Delegates to the static overload with this activity as the context.
     */
    @Override
    public void goToMapaFuenteActivity(double fuenteLatitud, double fuenteLongitud, int fuenteTipo, String fuenteNombre, String fuenteCalle, String fuenteDistancia, int estado) {
        goToMapaFuenteActivity(this, fuenteLatitud, fuenteLongitud, fuenteTipo, fuenteNombre, fuenteCalle, fuenteDistancia, estado);
    }

    /**
     * Also opens the fountain's map from the details screen.
     */
    static void goToMapaFuenteActivity(Context context, double fuenteLatitud, double fuenteLongitud, int fuenteTipo, String fuenteNombre, String fuenteCalle, String fuenteDistancia, int estado) {
        // Each argument goes into its own Constantes extra key, so a reader must use the same keys
        // and types: double, int or String.
        Intent intent = new Intent(context, MapaFuenteActivity.class);
        intent.putExtra(Constantes.FUENTE_LATITUD, fuenteLatitud);
        intent.putExtra(Constantes.FUENTE_LONGITUD, fuenteLongitud);
        intent.putExtra(Constantes.FUENTE_TIPO, fuenteTipo);
        intent.putExtra(Constantes.FUENTE_NOMBRE, fuenteNombre);
        intent.putExtra(Constantes.FUENTE_CALLE, fuenteCalle);
        intent.putExtra(Constantes.FUENTE_DISTANCIA, fuenteDistancia);
        intent.putExtra(Constantes.FUENTE_ESTADO, estado);
        context.startActivity(intent);
    }


    /**
     * Delegates to the static overload with this activity as the context.
     */
    @Override
    public void goToWebViewActivity(String urlImagen) {
        goToWebViewActivity(this, urlImagen);
    }

    /**
     * Also opens the web view from the details screen.
     */
    static void goToWebViewActivity(Context context, String urlImagen) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Constantes.FUENTE_URL_IMAGEN, urlImagen);
        context.startActivity(intent);
    }


    /**
     * Scans the shared list linearly and returns the first entry whose fountain id matches. It
     * returns null when none matches.
     */
    @Override
    public FuenteYDistancia getFuenteYDistancia(int id) {
        FuenteYDistancia[] listaFuentesAEnviar = AppData.getListaFuentes();
        FuenteYDistancia fuenteYDistancia = null;

        for (FuenteYDistancia fyd : listaFuentesAEnviar) {
            if (id == fyd.getFuente().getId()) {
                fuenteYDistancia = fyd;
                break;
            }
        }

        return fuenteYDistancia;
    }


    /**
     * Back works in stages. Take a visible map with its side filter open and the spinner showing:
     * the first Back closes the filter, the second dismisses the spinner, and the third leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        // The fragment is looked up by tag, so a map that was restored after recreation is found
        // as well.
        TabMapaFragment tabMapaFragment = (TabMapaFragment) fragmentManager.findFragmentByTag(Constantes.TAG_MAPA_FRAGMENT);
        if (tabMapaFragment != null &&
                tabMapaFragment.isVisible() && !tabMapaFragment.isHiddenFilter()) {
            // si hay un fragment de mapa y está visible y el filtro está desplegado...
            tabMapaFragment.showHideFiltroLateral();
        } else if (SpinnerSingleton.getInstance().isShowing()) {
            hideLoading();
        } else {
            hideLoading();
            lastTab = -1; //forzamos que cuando se vuelva a abrir la aplicación, se vaya al mapa
            finish();
            // Runs only when Back leaves the screen.
            FontsApplication.finish();
        }
    }


    @Override
    public boolean isInternetOk() {
        // Delegates to the static check with this activity as the context.
        return isInternetOk(this);
    }

    /**
     * Also checks the connection for the details screen.
     */
    static boolean isInternetOk(Context context) {
        // Only mobile and Wi-Fi are queried. Mobile is checked first and Wi-Fi only if mobile is
        // absent or not connected, so any other network type gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // chequeo para conectividad wifi o 4g
        if (networkInfo == null || !networkInfo.isConnected()) {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            } else {
                // WiFi connect here
                return true;
            }
        } else {
            // Mobile Network connect here (3G/2G)
            return true;
        }
    }


    /**
     * Restarts this screen with the help flag set as given. finish follows startActivity, and
     * overridePendingTransition(0, 0) removes the animation so the swap looks instant. Because
     * lastTab is static, the new instance returns to the same tab unless tabAyuda is true.
     */
    @Override
    public void relanzaActivity(boolean tabAyuda) {
        Intent intent = new Intent(this, ContenedorTabsActivity.class);
        intent.putExtra(Constantes.INTENT_TAB_AYUDA, tabAyuda);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Hides the soft keyboard through the focused view's window token, and does nothing when no
     * view has focus.
     */
    @Override
    public void esconderTeclado() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * All four select methods follow the same steps. If the tab is not current or its fragment is
     * missing, they hide the keyboard, add the fragment under its tag on first use or show it,
     * hide the other three, and restyle the tabs. Finally they record the tab in lastTab.
     */
    private void tabMapaSelected() {
        if (lastTab != INDEX_TAB_MAPA || fragmentMapa == null) {
            esconderTeclado();
            FragmentTransaction fragmentTransaction;

            fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentMapa == null) {
                fragmentMapa = new TabMapaFragment();
                // The tag lets onCreate and onBackPressed find this fragment again after a
                // recreation.
                fragmentTransaction.add(R.id.contenedor_tabs, fragmentMapa, Constantes.TAG_MAPA_FRAGMENT);
            } else {
                fragmentTransaction.show(fragmentMapa);
            }
            // The show and each hide are committed as separate transactions, in this order.
            fragmentTransaction.commit();

            // A tab that has never been opened has no fragment, so there is nothing to hide.
            if (fragmentLista != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentLista);
                fragmentTransaction.commit();
            }

            if (fragmentCoreos != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentCoreos);
                fragmentTransaction.commit();
            }

            if (fragmentAyuda != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentAyuda);
                fragmentTransaction.commit();
            }

            // The selected tab is styled first, then the other three are reset to the unselected
            // colours.
            tabMapaTitulo.setTextColor(getResources().getColor(R.color.main_blue));
            tabMapaTitulo.setTypeface(null, Typeface.BOLD);
            tabMapaIndicador.setBackgroundColor(getResources().getColor(R.color.main_blue));

            tabListaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabListaTitulo.setTypeface(null, Typeface.NORMAL);
            tabListaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabCoreosTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabCoreosTitulo.setTypeface(null, Typeface.NORMAL);
            tabCoreosIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabAyudaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabAyudaTitulo.setTypeface(null, Typeface.NORMAL);
            tabAyudaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));
        }
        // This is set even when the check above skipped all the work, so a repeated click leaves
        // lastTab at 0.
        lastTab = INDEX_TAB_MAPA;
    }


    private void tabListaSelected() {
        if (lastTab != INDEX_TAB_LISTA || fragmentLista == null) {
            esconderTeclado();
            FragmentTransaction fragmentTransaction;

            fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentLista == null) {
                // The spinner is shown only when the list fragment is first created, and this
                // method never dismisses it.
                showLoading();
                fragmentLista = new TabListaFragment();
                fragmentTransaction.add(R.id.contenedor_tabs, fragmentLista, Constantes.TAG_LISTA_FRAGMENT);
            } else {
                fragmentTransaction.show(fragmentLista);
            }
            fragmentTransaction.commit();

            if (fragmentMapa != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentMapa);
                fragmentTransaction.commit();
            }

            if (fragmentCoreos != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentCoreos);
                fragmentTransaction.commit();
            }

            if (fragmentAyuda != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentAyuda);
                fragmentTransaction.commit();
            }

            tabListaTitulo.setTextColor(getResources().getColor(R.color.main_blue));
            tabListaTitulo.setTypeface(null, Typeface.BOLD);
            tabListaIndicador.setBackgroundColor(getResources().getColor(R.color.main_blue));

            tabMapaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabMapaTitulo.setTypeface(null, Typeface.NORMAL);
            tabMapaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabCoreosTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabCoreosTitulo.setTypeface(null, Typeface.NORMAL);
            tabCoreosIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabAyudaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabAyudaTitulo.setTypeface(null, Typeface.NORMAL);
            tabAyudaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));
        }
        // This is recorded whether or not the block ran.
        lastTab = INDEX_TAB_LISTA;
    }


    private void tabCoreosSelected() {
        if (lastTab != INDEX_TAB_COREOS || fragmentCoreos == null) {
            esconderTeclado();
            FragmentTransaction fragmentTransaction;

            fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentCoreos == null) {
                // The coreos tab holds a TabMusicaFragment stored under TAG_COREOS_FRAGMENT.
                fragmentCoreos = new TabMusicaFragment();
                fragmentTransaction.add(R.id.contenedor_tabs, fragmentCoreos, Constantes.TAG_COREOS_FRAGMENT);
            } else {
                fragmentTransaction.show(fragmentCoreos);
            }
            fragmentTransaction.commit();

            if (fragmentLista != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentLista);
                fragmentTransaction.commit();
            }

            if (fragmentMapa != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentMapa);
                fragmentTransaction.commit();
            }

            if (fragmentAyuda != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentAyuda);
                fragmentTransaction.commit();
            }

            tabCoreosTitulo.setTextColor(getResources().getColor(R.color.main_blue));
            tabCoreosTitulo.setTypeface(null, Typeface.BOLD);
            tabCoreosIndicador.setBackgroundColor(getResources().getColor(R.color.main_blue));

            tabMapaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabMapaTitulo.setTypeface(null, Typeface.NORMAL);
            tabMapaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabListaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabListaTitulo.setTypeface(null, Typeface.NORMAL);
            tabListaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabAyudaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabAyudaTitulo.setTypeface(null, Typeface.NORMAL);
            tabAyudaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));
        }
        // This is recorded whether or not the block ran.
        lastTab = INDEX_TAB_COREOS;
    }


    /**
     * When ayuda is false, this behaves like the other select methods. When ayuda is true, it
     * skips the "already current" check, so help is always shown and restyled, and then clears the
     * flag.
     */
    private void tabAyudaSelected() {
        if (!ayuda) {
            if (lastTab != INDEX_TAB_AYUDA || fragmentAyuda == null) {
                esconderTeclado();
                FragmentTransaction fragmentTransaction;

                fragmentTransaction = fragmentManager.beginTransaction();
                if (fragmentAyuda == null) {
                    fragmentAyuda = new TabAyudaFragment();
                    fragmentTransaction.add(R.id.contenedor_tabs, fragmentAyuda, Constantes.TAG_AYUDA_FRAGMENT);
                } else {
                    fragmentTransaction.show(fragmentAyuda);
                }
                fragmentTransaction.commit();

                if (fragmentLista != null) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.hide(fragmentLista);
                    fragmentTransaction.commit();
                }

                if (fragmentMapa != null) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.hide(fragmentMapa);
                    fragmentTransaction.commit();
                }

                if (fragmentCoreos != null) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.hide(fragmentCoreos);
                    fragmentTransaction.commit();
                }

                tabAyudaTitulo.setTextColor(getResources().getColor(R.color.main_blue));
                tabAyudaTitulo.setTypeface(null, Typeface.BOLD);
                tabAyudaIndicador.setBackgroundColor(getResources().getColor(R.color.main_blue));

                tabMapaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
                tabMapaTitulo.setTypeface(null, Typeface.NORMAL);
                tabMapaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

                tabListaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
                tabListaTitulo.setTypeface(null, Typeface.NORMAL);
                tabListaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

                tabCoreosTitulo.setTextColor(getResources().getColor(R.color.grey_600));
                tabCoreosTitulo.setTypeface(null, Typeface.NORMAL);
                tabCoreosIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));
            }
        } else {
            // Example: after relanzaActivity(true), the new instance has ayuda true, and this
            // branch runs even if lastTab is already 3.
            esconderTeclado();
            FragmentTransaction fragmentTransaction;

            fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentAyuda == null) {
                fragmentAyuda = new TabAyudaFragment();
                fragmentTransaction.add(R.id.contenedor_tabs, fragmentAyuda, Constantes.TAG_AYUDA_FRAGMENT);
            } else {
                fragmentTransaction.show(fragmentAyuda);
            }
            fragmentTransaction.commit();

            if (fragmentLista != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentLista);
                fragmentTransaction.commit();
            }

            if (fragmentMapa != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentMapa);
                fragmentTransaction.commit();
            }

            if (fragmentCoreos != null) {
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(fragmentCoreos);
                fragmentTransaction.commit();
            }

            tabAyudaTitulo.setTextColor(getResources().getColor(R.color.main_blue));
            tabAyudaTitulo.setTypeface(null, Typeface.BOLD);
            tabAyudaIndicador.setBackgroundColor(getResources().getColor(R.color.main_blue));

            tabMapaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabMapaTitulo.setTypeface(null, Typeface.NORMAL);
            tabMapaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabListaTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabListaTitulo.setTypeface(null, Typeface.NORMAL);
            tabListaIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            tabCoreosTitulo.setTextColor(getResources().getColor(R.color.grey_600));
            tabCoreosTitulo.setTypeface(null, Typeface.NORMAL);
            tabCoreosIndicador.setBackgroundColor(getResources().getColor(R.color.casi_blanco));

            // Clearing the flag makes later resumes follow lastTab. With help now current and its
            // fragment set, they fall into the first branch and change nothing.
            ayuda = false;
        }

        // This is recorded in both branches, so help stays the remembered tab.
        lastTab = INDEX_TAB_AYUDA;
    }

}
