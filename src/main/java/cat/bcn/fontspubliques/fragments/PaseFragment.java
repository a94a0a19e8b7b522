/*
 * Shows one choreography: its title, schedule and info text in the app language, a song list, a
 * calendar button and a download button. On creation it unbinds and stops any PaseService, then
 * starts it again and binds to it. When the binding connects, the service builds the presenter for
 * this view and choreography, and setupPresenter hands it the song adapter, the download state and
 * the headset state. From then on the presenter drives the screen through the IPaseView methods,
 * such as the countdown title, list scrolling and disabling the download button. setCoreografia
 * must be called before onCreate, or the fragment tears the service down and returns to
 * SplashActivity.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.SplashActivity;
import cat.bcn.fontspubliques.activities.iface.ICoreografiasActivity;
import cat.bcn.fontspubliques.adapters.ListaCancionesAdapter;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.IPaseView;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.presenters.iface.IPasePresenter;
import cat.bcn.fontspubliques.services.PaseService;
import cat.bcn.fontspubliques.utils.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PaseFragment extends Fragment implements IPaseView {

    public static int REQUEST_ADD_TO_CALENDAR = 5689;

    /**
     * Service instance taken from the binder in mConnection; null until the connection arrives,
     * and set back to null in onBackPressed.
     */
    private PaseService mService;
    /**
     * True between a bindService request and the matching unbind, so doUnbindService only unbinds
     * a connection this fragment opened.
     */
    boolean mIsBound;

    private ICoreografiasActivity activity = null;
    /**
     * Assigned only in onServiceConnected, so it stays null until the service binding has
     * connected.
     */
    private IPasePresenter presenter = null;


    /**
     * Must be set through setCoreografia before onCreate; a null value sends the user back to the
     * splash screen.
     */
    private Coreografia coreografia = null;

    private ScrollView containerScroll = null;
    private ScrollView containerInfo = null;
    private TextView tvCuentaAtrasLive = null;
    private ListView listViewCanciones = null;
    private ImageView ivCalendario = null;
    private Button btnDownload = null;
    private ImageView btnCerrarInfo = null;
    private ImageView check_descarga = null;
    /**
     * Whether the info panel is shown; the menu item toggles it and the close button clears it.
     */
    private boolean infoVisible = false;
    /**
     * No-connection dialog, built on the first failed check and reused after that; onResume
     * dismisses it, for example after returning from the settings screen its OK button opens.
     */
    private Dialog alertDialog = null;

    public void setCoreografia(Coreografia coreografia) {
        this.coreografia = coreografia;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement ICoreografiasActivity, because loading, playback state, calendar
        // and preference calls are delegated to it; a failed cast is rethrown with a message
        // naming the required interface.
        try {
            this.activity = (ICoreografiasActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ICoreografiasActivity");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a choreography there is nothing to show: the presenter is stopped if a service
        // is held, the unbind and the stop are each attempted with errors ignored, and the host
        // activity is replaced by the splash screen.
        if (coreografia == null) {
            if (mService != null)
                mService.stopPasePresenter();

            try {getActivity().unbindService(mConnection);} catch (Exception e) {}
            try {stopService();} catch (Exception e) {}

            // Sin coreografía: volver a la SplashActivity
            startActivity(new Intent(getActivity(), SplashActivity.class));
            getActivity().finish();

        } else {

            // Unbinds and stops any existing PaseService first, so the service started next serves
            // this choreography.
            stopService();

            // isServiceRunning binds by itself when PaseService still reports running; otherwise
            // the service is started and then bound, and that binding leads to onServiceConnected.
            if (!isServiceRunning()) {
                getActivity().startService(new Intent(getActivity(), PaseService.class));
                doBindService();
            }

            // The info menu is enabled only on this branch, when a choreography is present.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are wired only when a choreography exists; otherwise onCreate has already finished
        // the activity.
        if (coreografia != null)
            setUpViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the no-internet dialog when the fragment comes back to the foreground.
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by the host on back navigation: stops the presenter, then unbinds and stops the
     * service, and clears mService so a second call does nothing.
     */
    public void onBackPressed() {
        if (mService != null) {
            mService.stopPasePresenter();
            stopService();
            mService = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_group_coreografia, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The info item toggles the info panel; when opening, the outer scroll view is first moved
        // to the top.
        if (item.getItemId() == R.id.menu_coreografia_info) {
            if (!infoVisible) {
                infoVisible = true;
                containerScroll.smoothScrollTo(0, 0);
                containerInfo.setVisibility(View.VISIBLE);
            } else {
                infoVisible = false;
                containerInfo.setVisibility(View.GONE);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The context the presenter sees is the host activity, which is null while the fragment is not
     * attached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void showSincronizando() {
        activity.showLoading(getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }

    @Override
    public void setCuentaAtrasTitle(String titulo) {
        tvCuentaAtrasLive.setText(titulo);
    }

    @Override
    public boolean isReproduciendo() {
        return activity.isReproduciendo();
    }

    @Override
    public void setReproduciendo(boolean reproduciendo) {
        activity.setReproduciendo(reproduciendo);
    }

    @Override
    public void ocultarBotonDescargar() {
        // Adds the choreography id to AppData's visited list, which setupPresenter checks through
        // AppData.isCoreografiaVisitada, then shows the button disabled with the downloaded label
        // and makes the check icon visible.
        AppData.listaCoreografiasVisitadas.add(coreografia.getId());
        btnDownload.setEnabled(false);
        btnDownload.setClickable(false);
        btnDownload.setBackgroundResource(R.drawable.shape_disabled_btn);
        btnDownload.setText(getString(R.string.coreografia_descargada));
        check_descarga.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToPosition(int pos) {
        Log.d(Constantes.TAG, "scrollToPosition = " + pos);
        // setSelection moves the list so that the song at index pos is shown.
        listViewCanciones.setSelection(pos);
    }

    @Override
    public boolean isExternalStorageWritable() {
        return activity.isExternalStorageWritable();
    }

    @Override
    public void ocultarAgregarCalendario() {
        ivCalendario.setVisibility(View.GONE);
    }

    @Override
    public Activity getViewActivity() {
        return getActivity();
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return activity.getSharedPrefs();
    }

    //region Private Methods
    private void setUpViews(View view) {

        btnCerrarInfo = view.findViewById(R.id.btn_cerrar_info);
        // The close button hides the info panel only while it is shown.
        btnCerrarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoVisible) {
                    infoVisible = false;
                    containerInfo.setVisibility(View.GONE);
                }
            }
        });

        containerScroll = view.findViewById(R.id.container_scroll);
        containerInfo = view.findViewById(R.id.container_info);

        TextView tvTitulo = view.findViewById(R.id.tv_titulo);
        TextView tvHorario = view.findViewById(R.id.tv_horario);
        tvHorario.setText(StringUtils.getHoraInicioHoraFinCoreografia(coreografia.getHoraInicio(), coreografia.getHoraFin()));
        tvCuentaAtrasLive = view.findViewById(R.id.tv_cuenta_atras_live);
        TextView tvInfo = view.findViewById(R.id.tv_info);

        // Title and info follow the app language: Spanish, English, and Catalan for any other
        // value.
        if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
            tvTitulo.setText(coreografia.getTituloES());
            tvInfo.setText(coreografia.getInfoES());
        } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
            tvTitulo.setText(coreografia.getTituloEN());
            tvInfo.setText(coreografia.getInfoEN());
        } else {
            tvTitulo.setText(coreografia.getTituloCA());
            tvInfo.setText(coreografia.getInfoCA());
        }

        // When the chosen language has an empty or null info text, the info view is hidden.
        if (StringUtils.isEmptyOrNull(tvInfo.getText().toString()))
            tvInfo.setVisibility(View.GONE);

        ivCalendario = view.findViewById(R.id.iv_calendario);
        ivCalendario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host adds the calendar event only when existeEvento finds no existing event
                // starting within this choreography's time span; otherwise a toast reports it is
                // already created.
                if (!existeEvento(coreografia)) {
                    activity.addToCalendar(PaseFragment.this, coreografia);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.evento_ya_creado), Toast.LENGTH_SHORT).show();
                }
            }
        });

        check_descarga = view.findViewById(R.id.check_descarga);
        check_descarga.setVisibility(View.GONE);

        btnDownload = view.findViewById(R.id.btn_descarga);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only after IsInternetOkTask confirms, off the main thread,
                // that the server answers.
                new IsInternetOkTask().execute();
            }
        });

        // A true preference stored under the choreography id marks its songs as downloaded, so the
        // button starts disabled.
        if (getSharedPrefs().getBoolean(coreografia.getId(), false)) {
            ocultarBotonDescargar();
        }

        listViewCanciones = view.findViewById(R.id.listview_canciones);
        ListaCancionesAdapter adapter = new ListaCancionesAdapter(getActivity(), coreografia.getListaCanciones());
        listViewCanciones.setAdapter(adapter);

        // Asks the parent scroll container not to intercept touches, so the nested list can
        // scroll; returning false leaves normal list handling in place.
        listViewCanciones.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        if (coreografia.getListaCanciones().size() < 1) {
            listViewCanciones.setVisibility(View.GONE);
        }
    }

    /**
     * Parses start and end with the Constantes date pattern into epoch milliseconds and queries
     * the calendar provider for events whose DTSTART lies in that inclusive range; for a show from
     * 21:00 to 21:30, an event starting at 21:00, 21:15 or 21:30 matches. Any matching row gives
     * true. A SecurityException, raised when calendar access is not granted, is logged; parse and
     * other errors fall to the outer catch; both end in false.
     */
    private boolean existeEvento(Coreografia entity) {

        try {

            DateFormat df = new SimpleDateFormat(Constantes.YYYY_MM_DD_HH_MM_SS);
            String[] projection = {CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND};
            String selectionBlock = "(( "+CalendarContract.Events.DTSTART+" >= "+ df.parse(entity.getHoraInicio()).getTime() +" ) AND ( "+
                    CalendarContract.Events.DTSTART+" <= "+ df.parse(entity.getHoraFin()).getTime() +" ))";

            Cursor cursor;
            try {
                cursor = getActivity().getBaseContext().getContentResolver()
                        .query(CalendarContract.Events.CONTENT_URI, projection, selectionBlock, null, null);

                // moveToFirst is true only when at least one row matched; the cursor is closed on
                // both the found and the not-found path.
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                }
                if (cursor != null) cursor.close();
            } catch (SecurityException e) {
                Log.e(Constantes.TAG, e.getLocalizedMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Binds as a side effect when PaseService reports itself running, so callers must not bind
     * again when this returns true.
     */
    private boolean isServiceRunning() {
        if (PaseService.isRunning()) {
            doBindService();
            return true;
        }
        return false;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the connection itself arrives later in
     * mConnection.onServiceConnected, although mIsBound is set as soon as the request is made.
     */
    void doBindService() {
        getActivity().bindService(new Intent(getActivity(), PaseService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
        Log.d("PaseFragment", "Binding service.");
    }

    /**
     * Unbinds first and then asks the system to stop the service; any Throwable from either step
     * is logged and swallowed.
     */
    private void stopService() {
        try {
            doUnbindService();
            Intent stopService = new Intent(getActivity(), PaseService.class);
            getActivity().stopService(stopService);
        } catch (Throwable t) {
            Log.e("PaseFragment", "Failed to unbind from the service", t);
        }
    }

    void doUnbindService() {
        // Unregisters this client from the service before unbinding; the mIsBound check keeps
        // unbindService from being called for a connection that is not registered, which Android
        // rejects with an exception.
        if (mIsBound) {
            // Detach our existing connection.
            if (mService != null)
                mService.unregisterClient();
            getActivity().unbindService(mConnection);
            mIsBound = false;
            Log.d("PaseFragment", "Unbinding service.");
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("PaseFragment", "onServiceConnected");
            // The binder is the service's local binder, so the instance is reached directly; the
            // service creates the presenter for this view and choreography, and setupPresenter
            // must come after because it uses that presenter.
            mService = ((PaseService.LocalBinder) service).getServiceInstance();
            presenter = mService.initPasePresenter(PaseFragment.this, coreografia);
            setupPresenter();
        }

        // Only logs; mService and presenter keep their last values.
        public void onServiceDisconnected(ComponentName className) {
            Log.d("PaseFragment", "onServiceDisconnected");
        }
    };

    /**
     * Relies on setUpViews having run, since it reads the list adapter. It gives the song adapter
     * to the presenter, disables download when songs are already downloaded, asks for a download
     * check on a visited choreography, starts the pass setup, and last reports whether a wired
     * headset is plugged in.
     */
    private void setupPresenter() {
        presenter.setListaAdapter((ListaCancionesAdapter) listViewCanciones.getAdapter());

        if (presenter.isCancionesDescargadas())
            ocultarBotonDescargar();

        if (AppData.isCoreografiaVisitada(coreografia.getId()))
            presenter.checkCancionesDescargadas();

        presenter.setUpPase();

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadsetPlugged = audioManager.isWiredHeadsetOn();

        if (isHeadsetPlugged)
            presenter.headsetOn();
        else presenter.headsetOff();
    }
    //endregion


    private class IsInternetOkTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // Shows the host's loading indicator on the main thread before the check;
            // onPostExecute hides it again.
            activity.showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // First a local network check, then an HTTP request to the app's server with a
            // ten-second connect timeout; only a 200 response counts as online, while no network
            // or any I/O error gives false.
            if (isInternetOk()) {
                try {
                    URL url = new URL("http://fonts.example/_api/fuentes/getfuentetipos/");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();

                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    urlc.setConnectTimeout(1000 * 10);//10 seconds
                    urlc.connect();
                    return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                } catch (IOException e) {
                    Log.e(Constantes.TAG, "Error checking internet connection", e);
                    return false;
                }
            } else {
                Log.d(Constantes.TAG, "No network available!");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            activity.hideLoading();
            // Back on the main thread: success asks the presenter to download the songs, failure
            // shows the alert.
            if (result) {
                presenter.descargarCanciones();
            } else {
                showInternetConnectionAlert();
            }
        }

        /**
         * Mobile data is checked first; Wi-Fi is examined only when mobile is not both connected
         * and available, so either network being up returns true.
         */
        private boolean isInternetOk() {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean mobileOk = false;
            boolean wifiOk = false;

            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mobile != null ) && (mobile.isConnected()) && (mobile.isAvailable())) {
                mobileOk = true;
            } else {
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((wifi != null ) && (wifi.isConnected()) && (wifi.isAvailable())) {
                    wifiOk = true;
                }
            }

            return mobileOk || wifiOk;
        }

        private void showInternetConnectionAlert() {
            // The dialog is built once and reused; its texts and listeners are set again on each
            // call. OK dismisses it and opens the system settings screen, while Cancel only
            // dismisses.
            if (alertDialog == null) {
                // custom dialog
                alertDialog = new Dialog(getActivity());
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.dialog_no_internet_alert);
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
            }

            ((TextView)alertDialog.findViewById(R.id.tv_alert_title)).setText(getString(R.string.alerta_titulo_datos));
            ((TextView)alertDialog.findViewById(R.id.tv_alert_message)).setText(getString(R.string.no_internet_message));

            Button btnOk = (Button) alertDialog.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });

            Button btnCancel = (Button) alertDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }
}
