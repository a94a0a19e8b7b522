/*
 * Startup screen that prepares local data, checks connectivity and permissions, and then opens
 * ContenedorTabsActivity. On a first run, when SP_PRIMERA_VEZ is unset, onCreate wipes the caches
 * and every preference. onResume then runs LoadLocalDB to create the type table, which chains into
 * IsInternetOkTask; later runs start IsInternetOkTask directly. A successful probe asks the
 * presenter to fetch fountains and types. A failed probe fills AppData's fountain and type arrays
 * from the local database and shows a dialog offering settings, quitting, or carrying on offline.
 * goToContenedorTabsActivity starts the permission check once per instance, and the check requests
 * or explains six runtime permissions before the tabs open.
 */
package cat.bcn.fontspubliques.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.ISplashActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.tables.FuenteTable;
import cat.bcn.fontspubliques.db.tables.TipoFuenteTable;
import cat.bcn.fontspubliques.db.wrappers.FuenteTableWrapperAux;
import cat.bcn.fontspubliques.db.wrappers.TipoFuenteTableWrapperAux;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.models.TipoFuente;
import cat.bcn.fontspubliques.models.TipoYFiltro;
import cat.bcn.fontspubliques.presenters.SplashActivityPresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.ISplashActivityPresenter;
import cat.bcn.fontspubliques.services.PaseService;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class SplashActivity extends FragmentActivity implements ISplashActivity {
    //---Constantes.
    private static final int MY_PERMISSIONS_REQUEST = 100;
    /**
     * Public and static, so other classes can read the app-specific external files path. It stays
     * null until this activity's onCreate has run.
     */
    public static String rutaSD = null;
    //---UI.
    private Dialog alertDialog = null;
    //---Variables.
    private int timesPermissionsAlertIsShown = 0;
    /**
     * Guards goToContenedorTabsActivity, so repeated calls start the permission flow only once per
     * activity instance.
     */
    private boolean permissionsChecked = false;
    //---Presenters.
    private ISplashActivityPresenter presenter;

    //---------------------------------------
    //---Ciclo de vida de la activity
    //---------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is initialised first, so failures in the rest of startup are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);

        //---La primera vez borra el directorio cache y las preferencias.
        if (this.isPrimeraVez()) {
            // Deletes both cache directories recursively (see trimCache) before any database or
            // network work starts.
            trimCache(this);
            SharedPreferences.Editor editor = getSharedPrefs().edit();
            // clear() also removes SP_PRIMERA_VEZ. Because that key reads back as true by default,
            // onResume still treats this start as a first run. commit() is synchronous, so the
            // wipe is on disk before anything reads the preferences again.
            editor.clear().commit();
        }

        //---Desactivamos el PaseService si está encendido.
        stopService(new Intent(this, PaseService.class));

        SplashActivity.rutaSD = this.getExternalFilesDir(null).toString();

        // The presenter keeps this activity as its view. The stored language is applied straight
        // away.
        this.presenter = new SplashActivityPresenterImpl(this);
        String lenguaje = this.presenter.getLanguageFromSP();
        this.presenter.changeAppLanguage(lenguaje);

        //---Sincroniza la hora del dispositivo con NTP.
        Utils.syncNtpWithPhone();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A no-internet dialog left from an earlier pass is closed, so a new probe that fails
        // again does not stack a second dialog over it.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }

        // On a first run the local table is created before the connectivity probe starts.
        if (this.isPrimeraVez()) {
            LoadLocalDB loadLocalDb = new LoadLocalDB();
            loadLocalDb.execute();

            SharedPreferences.Editor editor = getSharedPrefs().edit();
            // The flag is cleared as soon as the task starts, not when it finishes. A resume
            // before LoadLocalDB completes therefore takes the else branch and probes directly.
            editor.putBoolean(Constantes.SP_PRIMERA_VEZ, false);
            editor.apply();
        } else {
            // Every later resume probes again, including a return to the screen from elsewhere.
            IsInternetOkTask isInternetOkTask = new IsInternetOkTask();
            isInternetOkTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return this.getSharedPreferences(Constantes.SP_NAME, MODE_PRIVATE);
    }

    @Override
    public void goToContenedorTabsActivity() {
        if (!this.permissionsChecked) {
            this.permissionsChecked = true;
            this.checkPermissions();
        }
    }

    private boolean isPrimeraVez() {
        // A missing key counts as the first run, which is also the state right after the clear()
        // in onCreate.
        return this.getSharedPrefs().getBoolean(Constantes.SP_PRIMERA_VEZ, true);
    }

    private boolean isPrimeraVezSinContenido() {
        // Stays true until a connectivity probe succeeds (IsInternetOkTask.onPostExecute sets it
        // false). It decides whether the offline cancel button quits or continues.
        return this.getSharedPrefs().getBoolean(Constantes.SP_PRIMERA_VEZ_SIN_CONTENIDO, true);
    }

    /**
     * finish() takes the splash off the back stack, so pressing back from the tabs does not return
     * here.
     */
    private void goToContenedorTabsActivityWithPermissionsOK() {
        Intent intent = new Intent().setClass(SplashActivity.this, ContenedorTabsActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    //------------------------------------------------------------------
    //---Permisos
    //------------------------------------------------------------------
    private void checkPermissions() {
        // The tabs open without a prompt only when all six permissions are already granted.
        boolean locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean writeCalendar = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
        boolean wakeLock = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED;

        if (locationPermission && writeStoragePermission && readPermission && readCalendar &&
            wakeLock && writeCalendar) {
            goToContenedorTabsActivityWithPermissionsOK();
        } else {
            // shouldShowRequestPermissionRationale is true only for a permission the user refused
            // before without choosing not to be asked again. On the very first check all six are
            // false, so the system request appears directly. After a refusal, the explanation
            // dialog comes first.
            boolean showRationalStorage = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean showRationalLocation = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean showRationalReadStorage = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            boolean showRationalReadCalendar = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALENDAR);
            boolean showRationalWriteCalendar = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CALENDAR);
            boolean showRationalWakeLock = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WAKE_LOCK);

            if (!showRationalLocation && !showRationalStorage && !showRationalReadStorage && !showRationalReadCalendar &&
                !showRationalWakeLock && !showRationalWriteCalendar) {
                requestPermissions();
            } else {
                showPermissionsExplanationAlert();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {
        // The results arrive in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST (100), the
        // only request code that method acts on.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR, Manifest.permission.WAKE_LOCK}, SplashActivity.MY_PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case SplashActivity.MY_PERMISSIONS_REQUEST: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // refusal.
                boolean permissionsOk = false;

                if (grantResults.length != 0) {
                    permissionsOk = true;
                    // Test if All permissions are Granted
                    for (int results : grantResults) {
                        if (results != PackageManager.PERMISSION_GRANTED) {
                            this.showPermissionsExplanationAlert();
                            permissionsOk = false;
                            break;
                        }
                    }
                } else {
                    this.showPermissionsExplanationAlert();
                }

                if (permissionsOk) {
                    this.goToContenedorTabsActivityWithPermissionsOK();
                }
                break;
            }

            default:
                break;
        }
    }

    private void showPermissionsExplanationAlert() {
        // The counter is raised before it is tested. The first call makes it 1 and shows the
        // dialog; the second makes it 2 and closes the activity. The user gets one explanation,
        // and a second refusal ends the app.
        this.timesPermissionsAlertIsShown++;

        if (this.timesPermissionsAlertIsShown < 2) {
            new AlertDialog.Builder(this.getContext())
                    .setTitle(this.getString(R.string.alert_permissions_title))
                    .setMessage(Html.fromHtml(this.getString(R.string.alert_permissions_location_storage)))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Asks again; the answer comes back through
                            // onRequestPermissionsResult.
                            requestPermissions();
                            dialog.dismiss();
                        }
                    }).create()
                    .show();
        } else {
            this.finish();
        }
    }

    private void showInternetConnectionAlert() {
        // Kept in a field so onResume and onActivityResult can dismiss it later.
        this.alertDialog = new Dialog(SplashActivity.this);
        this.alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.alertDialog.setContentView(R.layout.dialog_no_internet_alert);
        // Not cancelable, so the user has to pick one of the two buttons.
        this.alertDialog.setCancelable(false);

        TextView mensajeAlerta = (TextView) this.alertDialog.findViewById(R.id.tv_alert_message);
        // The AppData arrays are filled from the local database before the dialog appears, so the
        // offline path through the cancel button has data to show.
        this.construyeArrayEstaticoFuentes();
        this.construyeArrayEstaticoTipos();
        mensajeAlerta.setText(getString(R.string.no_internet_message));

        Button btnOk = (Button) this.alertDialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings screen and closes this activity at once.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 0);
                finish();
            }
        });

        Button btnCancel = (Button) this.alertDialog.findViewById(R.id.btn_cancel);
        // If no probe has ever succeeded, cancel quits the app. Otherwise it carries on offline
        // through the permission flow with the data loaded above.
        if (this.isPrimeraVezSinContenido()) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    goToContenedorTabsActivity();
                }
            });
        }

        this.alertDialog.show();
    }

    private void construyeArrayEstaticoFuentes() {
        // Reads every fountain row. Distances use AppData's user location as it is at this moment,
        // and that value may be null. Fountains with permitir_coreografias == 1 make up AppData's
        // musical list, which is emptied first.
        AppData.getListaFuentesMusicales().clear();
        // The helper is a shared instance. The cursor walks every row returned by getFuentes, and
        // column indexes are looked up once before the loop.
        FontsDbHelper dbHelper = FontsDbHelper.getInstance(this.presenter.getContext());
        ArrayList<FuenteYDistancia> listaAux = new ArrayList<>();
        FuenteTableWrapperAux fuenteTableWrapper = new FuenteTableWrapperAux(dbHelper);
        Cursor cursor = fuenteTableWrapper.getFuentes();

        int idIndex = cursor.getColumnIndex(FuenteTable.ID);
        int nombreEsIndex = cursor.getColumnIndex(FuenteTable.NOMBRE_ES);
        int nombreEnIndex = cursor.getColumnIndex(FuenteTable.NOMBRE_EN);
        int nombreCaIndex = cursor.getColumnIndex(FuenteTable.NOMBRE_CA);
        int tipoIndex = cursor.getColumnIndex(FuenteTable.TIPO);
        int estadoIndex = cursor.getColumnIndex(FuenteTable.ESTADO);
        int latitudIndex = cursor.getColumnIndex(FuenteTable.LATITUD);
        int longitudIndex = cursor.getColumnIndex(FuenteTable.LONGITUD);
        int direccionIndex = cursor.getColumnIndex(FuenteTable.DIRECCION);
        int informacionEsIndex = cursor.getColumnIndex(FuenteTable.INFORMACION_ES);
        int informacionEnIndex = cursor.getColumnIndex(FuenteTable.INFORMACION_EN);
        int informacionCaIndex = cursor.getColumnIndex(FuenteTable.INFORMACION_CA);
        int urlInfoIndex = cursor.getColumnIndex(FuenteTable.URL_INFO);
        int coreosIndex = cursor.getColumnIndex(FuenteTable.PERMITIR_COREOGRAFIAS);

        Location userLocation = AppData.getUserLocation();
        while (cursor.moveToNext()) {
            Fuente fuente = new Fuente();
            fuente.setId(cursor.getInt(idIndex));
            fuente.setNombre_es(cursor.getString(nombreEsIndex));
            fuente.setNombre_en(cursor.getString(nombreEnIndex));
            fuente.setNombre_ca(cursor.getString(nombreCaIndex));
            fuente.setTipo(cursor.getInt(tipoIndex));
            fuente.setEstado(cursor.getInt(estadoIndex));
            fuente.setLatitud(cursor.getDouble(latitudIndex));
            fuente.setLongitud(cursor.getDouble(longitudIndex));
            fuente.setDireccion(cursor.getString(direccionIndex));
            fuente.setInformacion_es(cursor.getString(informacionEsIndex));
            fuente.setInformacion_en(cursor.getString(informacionEnIndex));
            fuente.setInformacion_ca(cursor.getString(informacionCaIndex));
            fuente.setUrl_info(cursor.getString(urlInfoIndex));
            fuente.setPermitirCoreos(cursor.getInt(coreosIndex));
            // Each fountain is paired with a distance string built from the one user location read
            // above.
            FuenteYDistancia fuenteYDistancia = new FuenteYDistancia(fuente, StringUtils.distanciaAString(userLocation, fuente));
            listaAux.add(fuenteYDistancia);
            if (fuente.getPermitirCoreos() == Constantes.SQLITE_LOGICO_TRUE) {
                AppData.getListaFuentesMusicales().add(fuenteYDistancia);
            }
        }
        // Closed only after the whole loop has run.
        cursor.close();

        // The array is sized exactly to the list, so toArray fills it in place rather than
        // allocating a new one.
        FuenteYDistancia[] listaFuentes= new FuenteYDistancia[listaAux.size()];
        listaAux.toArray(listaFuentes);
        AppData.setListaFuentes(listaFuentes);
    }

    /**
     * Reads every fountain type, wraps each in a TipoYFiltro, and publishes the results to AppData
     * for the map tab and the list tab.
     */
    private void construyeArrayEstaticoTipos() {
        FontsDbHelper dbHelper = FontsDbHelper.getInstance(this);
        ArrayList<TipoYFiltro> listaAux = new ArrayList<>();
        TipoFuenteTableWrapperAux tipoFuenteTableWrapper = new TipoFuenteTableWrapperAux(dbHelper);
        Cursor cursor = tipoFuenteTableWrapper.getTiposFuente();

        int idIndex = cursor.getColumnIndex(TipoFuenteTable.ID);
        int tipoEsIndex = cursor.getColumnIndex(TipoFuenteTable.TIPO_ES);
        int tipoEnIndex = cursor.getColumnIndex(TipoFuenteTable.TIPO_EN);
        int tipoCaIndex = cursor.getColumnIndex(TipoFuenteTable.TIPO_CA);
        int explicacionEsIndex = cursor.getColumnIndex(TipoFuenteTable.EXP_ES);
        int explicacionEnIndex = cursor.getColumnIndex(TipoFuenteTable.EXP_EN);
        int explicacionCaIndex = cursor.getColumnIndex(TipoFuenteTable.EXP_CA);

        while (cursor.moveToNext()) {
            TipoFuente tipo = new TipoFuente();
            tipo.setId(cursor.getInt(idIndex));
            tipo.setTipo_es(cursor.getString(tipoEsIndex));
            tipo.setTipo_en(cursor.getString(tipoEnIndex));
            tipo.setTipo_ca(cursor.getString(tipoCaIndex));
            tipo.setExplicacion_es(cursor.getString(explicacionEsIndex));
            tipo.setExplicacion_en(cursor.getString(explicacionEnIndex));
            tipo.setExplicacion_ca(cursor.getString(explicacionCaIndex));
            listaAux.add(new TipoYFiltro(tipo));
        }
        cursor.close();

        TipoYFiltro[] listaTiposMapa = new TipoYFiltro[listaAux.size()];
        // The two arrays are separate, so reordering one leaves the other alone. Both hold
        // references to the same TipoYFiltro objects.
        TipoYFiltro[] listaTiposLista = new TipoYFiltro[listaAux.size()];
        listaAux.toArray(listaTiposMapa);
        listaAux.toArray(listaTiposLista);
        AppData.setListaTiposYFiltroTabMapa(listaTiposMapa);
        // Arrays.asList returns a fixed-size list backed by the array, so adding to or removing
        // from it throws UnsupportedOperationException.
        AppData.setListaTiposYFiltroTabLista(Arrays.asList(listaTiposLista));
    }

    @Override
    public void cerrarApp() {
        // Only this activity is finished.
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the user comes back from an activity started for a result. The old dialog is
        // closed and dropped so the new probe can create a fresh one if it fails again.
        if (this.alertDialog != null && this.alertDialog.isShowing()){
            this.alertDialog.dismiss();
        }
        this.alertDialog = null;

        IsInternetOkTask isInternetOkTask = new IsInternetOkTask();
        isInternetOkTask.execute();
    }

    /**
     * Deletes the internal and the external cache directories, including the directories
     * themselves. A null or non-directory location is skipped, and any exception is swallowed so
     * the first-run setup continues.
     */
    public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }

            dir = context.getExternalCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries. It
     * returns false at the first child that cannot be removed and leaves the rest in place. A
     * plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Creates the fountain type table on a worker thread, then starts the connectivity probe from
     * onPostExecute on the main thread. This ordering ensures the table exists before any later
     * step uses it.
     */
    private class LoadLocalDB extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            //---Carga la base de datos en local.
            FontsDbHelper dbHelper = FontsDbHelper.getInstance(SplashActivity.this);
            dbHelper.createTableTipoFuente();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            IsInternetOkTask isInternetOkTask = new IsInternetOkTask();
            isInternetOkTask.execute();
        }
    }

    /**
     * Two-step connectivity check. A quick ConnectivityManager test runs first; only if it passes
     * is a real HTTP request sent to the fountain service. Only an HTTP 200 reply counts as
     * online.
     */
    private class IsInternetOkTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            if (isInternetOk()) {
                try {
                    URL url = new URL("http://fountains-api.example/_api/fuentes/getfuentessince/");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // Connection: close asks the server not to keep the socket open after this one
                    // probe.
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    // Applies only to establishing the connection, which fails with an IOException
                    // after 10,000 ms (10 s).
                    urlc.setConnectTimeout(10000);
                    urlc.connect();
                    // Any status other than 200, such as a redirect or a 503, yields false. An
                    // IOException is logged and also ends as false.
                    return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                } catch (IOException e) {
                    Log.e(Constantes.TAG, "Error checking internet connection", e);
                }
            } else {
                Log.d(Constantes.TAG, "No network available!");
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, so it can start the presenter's download and
            // show the dialog directly.
            if (result) {
                presenter.getFuentesYTiposService();
                Utils.sendGoogleAnalyticsWithFirebase(SplashActivity.this, "Init App");

                SharedPreferences.Editor editor = getSharedPrefs().edit();
                // Marked as soon as the download is started, so a later offline start lets cancel
                // continue instead of quitting.
                editor.putBoolean(Constantes.SP_PRIMERA_VEZ_SIN_CONTENIDO, false);
                editor.apply();
            } else {
                showInternetConnectionAlert();
            }
        }

        /**
         * Only mobile data and Wi-Fi are checked, mobile first; any other network type counts as
         * not connected.
         */
        private boolean isInternetOk() {
            boolean isConnected = false;

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                isConnected = true;
            } else {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                    isConnected = true;
                }
            }

            return isConnected;
        }
    }
}
