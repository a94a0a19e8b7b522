/*
 * Runs a timed listening session for a choreography, where each song plays only during its own
 * time window on the clock returned by Utils.getTimeInMillis. setUpPase starts GetNtpOffsetTask,
 * which calls Utils.syncNtpWithPhoneSync in the background. Back on the main thread, it creates
 * one Handler and one CancionRunnableInicio for each song that has not yet ended, and starts a
 * countdown to the start time. Each start runnable keeps reposting itself until its window opens,
 * then prepares its MediaPlayer, seeks to the elapsed offset and posts a CancionRunnableFin that
 * stops playback just before the window ends. Headset and incoming-call callbacks mute or unmute
 * the current song by index, and the alert dialogs are built lazily and then reused.
 */
package cat.bcn.fontspubliques.presenters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.adapters.ListaCancionesAdapter;
import cat.bcn.fontspubliques.fragments.iface.IPaseView;
import cat.bcn.fontspubliques.models.Cancion;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.presenters.iface.IPasePresenter;
import cat.bcn.fontspubliques.utils.HeadsetBroadcastReceiver;
import cat.bcn.fontspubliques.utils.IncomingCallReceiver;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;
import cat.bcn.fontspubliques.ws.services.DescargarCancionesService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter para la vista del pase
 */

public class PasePresenter implements IPasePresenter {

    /**
     * Screen that this presenter drives; every dialog, string and player data source takes its
     * Context from here.
     */
    private IPaseView view;
    private Coreografia coreografia = null;
    private List<Cancion> listaCanciones = null;
    /**
     * Parallel to listaCancionRunnablesInicio: the handler and start runnable for one song share a
     * position, and that position is the runnable's index, not the song's position in
     * listaCanciones.
     */
    private List<Handler> listaHandlersInicio = new ArrayList<>();
    /**
     * Parallel to listaCancionRunnablesFin; both lists grow together, in the order songs reach
     * onPrepared.
     */
    private List<Handler> listaHandlersFin = new ArrayList<>();
    private List<CancionRunnableInicio> listaCancionRunnablesInicio = new ArrayList<>();
    private List<CancionRunnableFin> listaCancionRunnablesFin = new ArrayList<>();
    /**
     * Fixed at construction, so later changes to the choreography's song list are not reflected
     * here.
     */
    private int numCanciones = 0;
    private ListaCancionesAdapter adapter = null;
    private HeadsetBroadcastReceiver headsetBroadcastReceiver = null;
    /**
     * Stays true until a headset is found on registration or the user accepts the headset alert;
     * until then headsetOff does nothing.
     */
    private boolean primeraVez = true;
    /**
     * Position in listaCancionRunnablesInicio of the song last started, or -1 before any song has
     * started; it is not a listaCanciones position.
     */
    private int indiceCancionReproduciendo = -1;
    /**
     * Count of start runnables created by the last GetNtpOffsetTask, i.e. songs that had not ended
     * when it ran; the scroll position is computed from it.
     */
    private int handlersIndex = 0;
    private AudioManager audio = null;
    private Dialog alertDialogCascos = null;
    private Dialog alertDialogDatos = null;
    private Dialog alertDialogNoSd = null;
    private Dialog alertDialogErrorDescargaUnaCancion = null;
    private Dialog alertDialogErrorDescargaVariasCanciones = null;
    /**
     * Filled only by checkCancionesDescargadas with songs whose file is missing and that have not
     * yet ended; onPostExecute offers a download only if it is non-empty.
     */
    private List<Cancion> listaCancionesParaDescargar = new ArrayList<>();

    /**
     * Needs a non-null choreography with a non-null song list; it also takes the AudioManager used
     * to check for a wired headset when a song starts.
     */
    public PasePresenter(IPaseView view, Coreografia coreografia) {
        this.view = view;
        this.coreografia = coreografia;
        listaCanciones = this.coreografia.getListaCanciones();
        numCanciones = listaCanciones.size();
        audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void reInitPase() {
        // Removes pending callbacks and stops and releases every player before the lists are
        // replaced; once the lists are replaced, the old runnables can no longer be reached.
        stopHandlers();
        listaHandlersInicio = new ArrayList<>();
        listaHandlersFin = new ArrayList<>();
        listaCancionRunnablesInicio = new ArrayList<>();
        listaCancionRunnablesFin = new ArrayList<>();

        // Reset so that a following setUpPase numbers the new runnables from 0 and no old index is
        // used by the headset or call callbacks.
        handlersIndex = 0;
        indiceCancionReproduciendo = -1;
    }

    @Override
    public Context getContexto() {
        return view.getContext();
    }

    @Override
    public void setUpPase() {
        // With no songs there is nothing to download or schedule, so only the download and
        // calendar actions are hidden.
        if(numCanciones < 1) {
            ocultarBotonDescargar();
            view.ocultarAgregarCalendario();
        } else {
            // Uses the last song's end time as the end of the session; if it is still in the
            // future, scheduling continues after the clock sync.
            if(listaCanciones.get(numCanciones-1).millisFin > Utils.getTimeInMillis()) {
                // Hacemos el request para obtener la hora del servidor y ejecutar el resto del
                // código
                new GetNtpOffsetTask().execute();
            } else {
                // Whole session already over: no handlers are created and the title shows the
                // finished text.
                view.ocultarAgregarCalendario();
                view.setCuentaAtrasTitle(view.getContext().getString(R.string.descarga_titulo_finalizado));
            }
        }
    }

    @Override
    public void stopHandlers() {
        // Removes callbacks pair by pair at the same position, which relies on the handler and
        // runnable lists having equal lengths.
        if(listaHandlersInicio != null) {
            for(int i=0; i<listaHandlersInicio.size(); i++) {
                listaHandlersInicio.get(i).removeCallbacks(listaCancionRunnablesInicio.get(i));
            }
        }
        if(listaHandlersFin != null) {
            for(int i=0; i<listaHandlersFin.size(); i++) {
                listaHandlersFin.get(i).removeCallbacks(listaCancionRunnablesFin.get(i));
            }
        }

        // Stop runs before release; stopPlayer also clears prepared, so a run that is still queued
        // cannot start the song again.
        if(listaCancionRunnablesInicio != null) {
            for(int i=0; i<listaCancionRunnablesInicio.size(); i++) {
                listaCancionRunnablesInicio.get(i).stopPlayer();
                listaCancionRunnablesInicio.get(i).releasePlayer();
            }
        }
    }

    @Override
    public void headsetOn() {
        // Resumes by restoring volume, because "pausing" only mutes the player, so its position
        // stays in step with the clock.
        if(indiceCancionReproduciendo > -1) {
            if(listaCancionRunnablesInicio != null) {
                listaCancionRunnablesInicio.get(indiceCancionReproduciendo).playPlayer();
            }
        }
    }

    @Override
    public void headsetOff() {
        // Skipped before the first headset check is settled, so a disconnect at registration time
        // does not raise the alert a second time.
        if (!primeraVez) {
            showAlertCascos();
            if(indiceCancionReproduciendo > -1) {
                if(listaCancionRunnablesInicio != null) {
                    listaCancionRunnablesInicio.get(indiceCancionReproduciendo).pausePlayer();
                }
            }
        }
    }

    @Override
    public void incomingCallOff() {
        // End of a call restores the volume of the song that is playing, the same way headsetOn
        // does.
        if(indiceCancionReproduciendo > -1) {
            if(listaCancionRunnablesInicio != null) {
                listaCancionRunnablesInicio.get(indiceCancionReproduciendo).playPlayer();
            }
        }
    }

    @Override
    public void incomingCallOn() {
        // During a call the current song is muted, not paused, so it is still in sync when the
        // call ends.
        if(indiceCancionReproduciendo > -1) {
            if(listaCancionRunnablesInicio != null) {
                listaCancionRunnablesInicio.get(indiceCancionReproduciendo).pausePlayer();
            }
        }
    }

    @Override
    public void unregisterHeadsetReceiver() {
        // Must follow registerHeadsetReceiver, which assigns the receiver this call unregisters.
        view.getContext().unregisterReceiver(headsetBroadcastReceiver);
    }

    @Override
    public void unregisterCallReceiver() {
        // Clears the static listener, so IncomingCallReceiver stops calling back into this
        // presenter.
        IncomingCallReceiver.setListener(null);
    }

    @Override
    public void registerHeadsetReceiver() {
        // Check si hay cascos conectados.
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // A new receiver is made on each registration; unregisterHeadsetReceiver releases the one
        // stored here.
        headsetBroadcastReceiver = new HeadsetBroadcastReceiver();

        headsetBroadcastReceiver.setListener(this);
        // ACTION_HEADSET_PLUG is sticky, so registerReceiver returns the last plug intent, which
        // gives the current state at once.
        Intent intentStatus = view.getContext().registerReceiver(headsetBroadcastReceiver, filter);

        boolean cascosConectados = false;
        // Chequeo en un Broadcastreceiver si hay cascos conectados.
        if(primeraVez) {
            if(intentStatus != null) {
                // Extra "state" equal to 1 means a headset is plugged in; a missing extra defaults
                // to 0 and counts as unplugged.
                cascosConectados = intentStatus.getIntExtra("state", 0) == 1;

                if(!cascosConectados) {
                    showAlertCascos();
                } else {
                    primeraVez = false;
                }
            } else {
                // No sticky intent means the headset state is unknown, so the user is alerted as
                // if none were connected.
                showAlertCascos();
            }
        }
    }

    @Override
    public void registerCallReceiver() {
        IncomingCallReceiver.setListener(this);
    }

    @Override
    public void setListaAdapter(ListaCancionesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void descargarCanciones() {
        // The data-use confirmation is shown only when external storage can be written; otherwise
        // the no-storage alert is shown.
        if(view.isExternalStorageWritable()) {
            showAlertDatos();
        } else {
            showAlertNoSd();
        }
    }

    @Override
    public void ocultarBotonDescargar() {
        view.ocultarBotonDescargar();
    }

    @Override
    public void checkCancionesDescargadas() {
        // Rebuilt on every call, so songs downloaded since the last check are dropped from the
        // list.
        listaCancionesParaDescargar = new ArrayList<>();
        if(numCanciones < 1) {
            ocultarBotonDescargar();
        } else {
            for (Cancion cancion : listaCanciones) {
                // A song counts as missing when no file exists at its uriMp3 path; missing songs
                // that have already ended are not queued.
                if(!new File(cancion.uriMp3.getPath()).exists()) {
                    long millis = Utils.getTimeInMillis();
                    if (cancion.millisFin > millis) {
                        listaCancionesParaDescargar.add(cancion);
                    }
                }
            }
            // Example: three songs, one file missing but that song already ended, so the list is
            // empty, true is saved under the choreography id and the download button is hidden.
            if (listaCancionesParaDescargar.size() < 1) {
                SharedPreferences.Editor editor = getSharedPrefs().edit();
                editor.putBoolean(coreografia.getId(), true);
                editor.apply();
                ocultarBotonDescargar();
            }
        }
    }

    @Override
    public boolean isCancionesDescargadas() {
        // An empty choreography counts as fully downloaded.
        if(numCanciones < 1) {
            return true;
        } else {
            // Unlike checkCancionesDescargadas, this ignores end times, so a missing file for a
            // song that has already ended still gives false.
            for(Cancion cancion : listaCanciones) {
                if(!new File(cancion.uriMp3.getPath()).exists()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void preparePlayer(int indexPlayer) {
        // indexPlayer is a runnable index; values past the created runnables are ignored.
        if(indexPlayer < listaCancionRunnablesInicio.size()) {
            CancionRunnableInicio cancionRunnable = listaCancionRunnablesInicio.get(indexPlayer);
            if(cancionRunnable != null) {
                cancionRunnable.preparePlayer();
            }
        }
    }

    @Override
    public int getCancionIndex(String nombreCancion) {
        // Matches on getUrlAudio and returns a position in listaCanciones, or -1 when nothing
        // matches; nombreCancion must not be null, because equals is called on it.
        for(int i=0; i < listaCanciones.size(); i++) {
            if(nombreCancion.equals(listaCanciones.get(i).getUrlAudio())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getNombreCancion(String nombreCancion) {
        // Looks the song up by audio URL and returns its display name; when no song matches, the
        // returned name is empty.
        for(int i=0; i< listaCanciones.size(); i++) {
            Cancion cancion = listaCanciones.get(i);
            if(nombreCancion.equals(cancion.getUrlAudio())) {
                return cancion.getNombreAudio();
            }
        }
        return "";
    }

    @Override
    public Coreografia getCoreografia() {
        return coreografia;
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return view.getSharedPrefs();
    }

    @Override
    public Activity getViewActivity() {
        return view.getViewActivity();
    }

    @Override
    public void showAlertCascos() {
        // Built once and reused; later calls only show it again.
        if (alertDialogCascos == null) {
            alertDialogCascos = new Dialog(view.getContext());
            alertDialogCascos.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogCascos.setContentView(R.layout.custom_dialog_alert_1_button);

            ((TextView) alertDialogCascos.findViewById(R.id.custom_dialog_alert_title))
                    .setText(view.getContext().getString(R.string.alerta_titulo_no_cascos));
            ((TextView) alertDialogCascos.findViewById(R.id.custom_dialog_alert_message))
                    .setText(view.getContext().getString(R.string.alerta_mensaje_no_cascos));

            Button alertBtnOk = (Button) alertDialogCascos.findViewById(R.id.custom_dialog_alert_btn_ok);
            alertBtnOk.setText(view.getContext().getString(R.string.ok));
            alertBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting the alert ends the first-check phase, so later headset unplugs
                    // raise the alert and mute the song.
                    primeraVez = false;
                    alertDialogCascos.dismiss();
                }
            });
        }

        // Guarded so repeated triggers do not show the same dialog twice.
        if (!alertDialogCascos.isShowing()) {
            alertDialogCascos.show();
        }
    }

    @Override
    public void showAlertDatos() {
        // Two-button confirmation before downloading; only OK starts a download.
        if (alertDialogDatos == null) {
            alertDialogDatos = new Dialog(view.getContext());
            alertDialogDatos.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogDatos.setContentView(R.layout.custom_dialog_alert_2_buttons);

            ((TextView) alertDialogDatos.findViewById(R.id.custom_dialog_alert_title))
                    .setText(view.getContext().getString(R.string.alerta_titulo_datos));
            ((TextView) alertDialogDatos.findViewById(R.id.custom_dialog_alert_message))
                    .setText(view.getContext().getString(R.string.alerta_mensaje_datos));

            Button alertBtnOk = (Button) alertDialogDatos.findViewById(R.id.custom_dialog_alert_btn_ok);
            alertBtnOk.setText(view.getContext().getString(R.string.ok));
            alertBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputes the missing songs at the moment the user confirms, so the service
                    // gets the current list.
                    checkCancionesDescargadas();

                    if (listaCancionesParaDescargar.size() > 0) {
                        // The presenter is passed to the service, so the service can report back
                        // through the presenter's public methods, such as preparePlayer and the
                        // download error alerts.
                        DescargarCancionesService descargarCanciones = new DescargarCancionesService(
                                PasePresenter.this, listaCancionesParaDescargar);
                        descargarCanciones.downloadCanciones();
                    }

                    alertDialogDatos.dismiss();
                }
            });

            Button alertBtnCancel = (Button) alertDialogDatos.findViewById(R.id.custom_dialog_alert_btn_cancel);
            alertBtnCancel.setText(view.getContext().getString(R.string.cancel));
            alertBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogDatos.dismiss();
                }
            });
        }

        if (!alertDialogDatos.isShowing()) {
            alertDialogDatos.show();
        }
    }

    @Override
    public void showAlertNoSd() {
        // Shown when external storage cannot be written; it only informs the user and has no other
        // action.
        if (alertDialogNoSd == null) {
            alertDialogNoSd = new Dialog(view.getContext());
            alertDialogNoSd.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogNoSd.setContentView(R.layout.custom_dialog_alert_1_button);

            ((TextView) alertDialogNoSd.findViewById(R.id.custom_dialog_alert_title))
                    .setText(view.getContext().getString(R.string.alerta_titulo_no_sd));
            ((TextView) alertDialogNoSd.findViewById(R.id.custom_dialog_alert_message))
                    .setText(view.getContext().getString(R.string.alerta_mensaje_no_sd));

            Button alertBtnOk = (Button) alertDialogNoSd.findViewById(R.id.custom_dialog_alert_btn_ok);
            alertBtnOk.setText(view.getContext().getString(R.string.ok));
            alertBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogNoSd.dismiss();
                }
            });
        }

        if (!alertDialogNoSd.isShowing()) {
            alertDialogNoSd.show();
        }
    }

    @Override
    public void showAlertErrorDescargaVariasCanciones() {
        // Same lazy, build-once pattern, with a fixed message used for failures that affect
        // several songs.
        if (alertDialogErrorDescargaVariasCanciones == null) {
            alertDialogErrorDescargaVariasCanciones = new Dialog(view.getContext());
            alertDialogErrorDescargaVariasCanciones.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogErrorDescargaVariasCanciones.setContentView(R.layout.custom_dialog_alert_1_button);

            ((TextView) alertDialogErrorDescargaVariasCanciones.findViewById(R.id.custom_dialog_alert_title))
                    .setText(view.getContext().getString(R.string.alerta_titulo_error_descarga));
            ((TextView) alertDialogErrorDescargaVariasCanciones.findViewById(R.id.custom_dialog_alert_message))
                    .setText(view.getContext().getString(R.string.alerta_mensaje_error_descarga_varias));

            Button alertBtnOk = (Button) alertDialogErrorDescargaVariasCanciones.findViewById(R.id.custom_dialog_alert_btn_ok);
            alertBtnOk.setText(view.getContext().getString(R.string.ok));
            alertBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogErrorDescargaVariasCanciones.dismiss();
                }
            });
        }

        if (!alertDialogErrorDescargaVariasCanciones.isShowing()) {
            alertDialogErrorDescargaVariasCanciones.show();
        }
    }

    @Override
    public void showAlertErrorDescargaUnaCancion(String nombreCancion) {
        // The message is formatted on every call, so it names this nombreCancion.
        if (alertDialogErrorDescargaUnaCancion == null) {
            // Title and button are set only when the dialog is first built; the message below is
            // the only part updated on later calls.
            alertDialogErrorDescargaUnaCancion = new Dialog(view.getContext());
            alertDialogErrorDescargaUnaCancion.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogErrorDescargaUnaCancion.setContentView(R.layout.custom_dialog_alert_1_button);

            ((TextView) alertDialogErrorDescargaUnaCancion.findViewById(R.id.custom_dialog_alert_title))
                    .setText(view.getContext().getString(R.string.alerta_titulo_error_descarga));

            Button alertBtnOk = (Button) alertDialogErrorDescargaUnaCancion.findViewById(R.id.custom_dialog_alert_btn_ok);
            alertBtnOk.setText(view.getContext().getString(R.string.ok));
            alertBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogErrorDescargaUnaCancion.dismiss();
                }
            });
        }

        ((TextView) alertDialogErrorDescargaUnaCancion.findViewById(R.id.custom_dialog_alert_message))
                .setText(String.format(view.getContext().getString(R.string.alerta_mensaje_error_descarga), nombreCancion));
        if (!alertDialogErrorDescargaUnaCancion.isShowing()) {
            alertDialogErrorDescargaUnaCancion.show();
        }
    }

    /**
     * Must run before any start runnable exists; all scheduling happens in onPostExecute, after
     * the clock sync.
     */
    private class GetNtpOffsetTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the sync; hideLoading in onPostExecute is its
            // counterpart.
            view.showSincronizando();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; later Utils.getTimeInMillis calls read the clock this sync
            // adjusts.
            Utils.syncNtpWithPhoneSync();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The task may finish after the screen is gone, so all scheduling is skipped when no
            // view is set.
            if(view != null) {
                // Creamos un handler por cada canción que aún no ha terminado
                handlersIndex = 0;

                // Read once, so every song is judged against the same moment; songs whose end time
                // is at or before it get no runnable.
                long millis = Utils.getTimeInMillis();

                for(int i=0; i < numCanciones; i++) {
                    if(millis < listaCanciones.get(i).millisFin) {
                        Log.d("PasePresenter", "GetNtpOffsetTask|onPostExecute");
                        Handler mHandler = new Handler();
                        listaHandlersInicio.add(mHandler);
                        // Example: five songs with the first two ended gives runnables 0, 1 and 2
                        // for songs 2, 3 and 4, so handlersIndex ends at 3.
                        listaCancionRunnablesInicio.add(new CancionRunnableInicio(handlersIndex,
                                listaCanciones.get(i)));

                        // A zero delay runs the first check on the next pass of the main looper;
                        // the runnable reposts itself until its window opens.
                        mHandler.postDelayed(listaCancionRunnablesInicio.get(handlersIndex), 0);
                        handlersIndex++;
                    }
                }

                // Milliseconds until the choreography starts; a positive value starts the
                // countdown, otherwise the title shows live at once.
                long millisParaInicio = StringUtils.getMillisFromStringDate(coreografia.getHoraInicio()) - millis;

                if(millisParaInicio > 0) {
                    setUpCuentaAtras(millisParaInicio);
                } else {
                    view.setCuentaAtrasTitle(view.getContext().getString(R.string.descarga_titulo_en_directo));
                    view.ocultarAgregarCalendario();

                }

                // Refreshes the list after the runnables exist, so the adapter sees the new state.
                adapter.notifyDataSetChanged();
                view.hideLoading();

                // Offers downloading again only if checkCancionesDescargadas found missing songs
                // and the choreography has already started.
                if(listaCancionesParaDescargar.size() > 0) {
                    // Comprobación si ya ha empezado la coreografia
                    if(StringUtils.getMillisFromStringDate(coreografia.getHoraInicio()) < millis) {
                        // Ofrecer la descarga de las canciones pendientes
                        if (view.isExternalStorageWritable()) {
                            showAlertDatos();
                        } else {
                            showAlertNoSd();
                        }
                    }
                }
            }
        }

        private void setUpCuentaAtras(long millisParaInicio) {
            // Ticks every 10 ms; the title is rebuilt from the remaining time on each tick.
            new CountDownTimer(millisParaInicio, 10) {
                public void onTick(long millisUntilFinished) {
                    long millisAjustados = millisUntilFinished;
                    // Example: 90061000 ms gives 1 day, remainder 3661000 gives 1 hour, remainder
                    // 61000 gives 1 minute, 1 second; hours become 25, giving "25:01:01".
                    long dias = millisAjustados/1000/60/60/24;
                    millisAjustados = millisAjustados % (1000*60*60*24);
                    long horas = millisAjustados/1000/60/60;
                    millisAjustados = millisAjustados % (1000*60*60);
                    long minutos = millisAjustados/1000/60;
                    millisAjustados = millisAjustados % (1000*60);
                    long segundos = millisAjustados/1000;

                    // Days are folded into the hour count, so the title never shows a days field.
                    horas += dias * 24;

                    view.setCuentaAtrasTitle(String.format("%02d", horas) + ":" +
                            String.format("%02d",minutos) + ":" + String.format("%02d", segundos));
                }

                public void onFinish() {
                    // The timer can outlive the screen, so the view and its Context are checked
                    // before the title is set.
                    if(view != null && view.getContext() != null) {
                        view.setCuentaAtrasTitle(view.getContext().getString(R.string.descarga_titulo_en_directo));
                    }
                    if(view != null) {
                        view.ocultarAgregarCalendario();
                    }
                }
            }.start();
        }
    }

    /**
     * Owns one song's MediaPlayer and polls the clock through its Handler until the song's window
     * opens.
     */
    public class CancionRunnableInicio implements Runnable {

        long millisInicio;
        long millisFin;
        int index;
        Uri uriMp3;
        Cancion cancion;
        MediaPlayer mediaPlayer;
        /**
         * True once a data source has been set, not after MediaPlayer.prepare; run uses it to
         * decide whether it can start.
         */
        boolean prepared = false;

        public CancionRunnableInicio(int index, Cancion cancion) {
            Log.d("PasePresenter", "CancionRunnableInicio");
            this.millisInicio = cancion.millisInicio;
            this.millisFin = cancion.millisFin;
            this.index = index;
            this.uriMp3 = cancion.uriMp3;
            this.cancion = cancion;

            setUpMediaPlayer();
        }

        /**
         * Sets the data source and wake mode without preparing; any failure, such as the file
         * being absent, leaves prepared false.
         */
        private void setUpMediaPlayer() {
            Log.d("PasePresenter", "CancionRunnableInicio|setUpMediaPlayer");
            // Local flag shadows the field and is copied to it at the end, so the field changes in
            // a single step.
            boolean prepared = true;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Reads the file at the song's uriMp3 through the view's Context.
                mediaPlayer.setDataSource(view.getContext(), uriMp3);
                // especificamos que wakeMode: procesador encendido
                mediaPlayer.setWakeMode(view.getContext(), PowerManager.PARTIAL_WAKE_LOCK);

                prepared = true;
            } catch (IOException e) {
                prepared = false;
            } catch (Exception e) {
                prepared = false;
                e.printStackTrace();
            }
            this.prepared = prepared;
        }

        @Override
        public void run() {
            long millis = Utils.getTimeInMillis();
            // Check inicio
            if(millis >= millisInicio && millis < millisFin && prepared) {
                try {
                    // Playback itself starts from the prepared callback below, so all the "now
                    // playing" bookkeeping lives there. It is set before prepare, which may call
                    // it at once.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.d("PasePresenter", "CancionRunnableInicio|run|setOnPreparedListener|" +
                                cancion.getNombreAudio());
                            // Seeks by elapsed time, so a song that began 12500 ms ago resumes at
                            // 12500 ms.
                            mediaPlayer.seekTo((int)(Utils.getTimeInMillis() - millisInicio));
                            mediaPlayer.start();
                            // Without a wired headset the song starts muted, keeping its position
                            // while staying silent.
                            if (audio.isWiredHeadsetOn()) {
                                mediaPlayer.setVolume(1, 1);
                            } else {
                                mediaPlayer.setVolume(0, 0);
                            }
                            Handler mHandler = new Handler();
                            listaHandlersFin.add(mHandler);
                            // The end check is created only once playback has started, so songs
                            // that never start get no end runnable.
                            CancionRunnableFin runnableFin = new CancionRunnableFin(millisFin, index);
                            listaCancionRunnablesFin.add(runnableFin);
                            mHandler.postDelayed(runnableFin, 0);
                            // Guardar el indice de canciones reproduciéndose
                            indiceCancionReproduciendo = index;

                            view.setReproduciendo(true);

                            // Drops any still-queued post of this runnable, so it does not run
                            // again after starting.
                            listaHandlersInicio.get(index).removeCallbacks(CancionRunnableInicio.this);
                            // Primero actualizamos el adapter
                            adapter.notifyDataSetChanged();

                            try {
                                // Converts the runnable index to a list position: with 5 songs, 3
                                // runnables and runnable 1 playing, it scrolls to 5 - 3 + 1 = 3.
                                view.scrollToPosition(numCanciones - handlersIndex + indiceCancionReproduciendo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Synchronous prepare; if it throws, the exception is logged and this runnable
                    // is not reposted.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Outside the window, or with no data source set, it checks again on the next pass
                // of the looper.
                listaHandlersInicio.get(index).postDelayed(this, 0);
            }
        }

        /**
         * Rebuilds the player from uriMp3, e.g. after the file has been downloaded, then
         * reschedules run.
         */
        public void preparePlayer() {
            Log.d("PasePresenter", "CancionRunnableInicio|preparePlayer");
            boolean prepared;
            try {
                // Reseteamos el mediaPlayer.
                mediaPlayer.stop();
                mediaPlayer.release();

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                Log.d("PasePresenter", "preparePlayer uriMp3: " + uriMp3 + " uri cancion: " + cancion.uriMp3);
                mediaPlayer.setDataSource(view.getContext(), uriMp3);
                // especificamos que wakeMode: procesador encendido
                mediaPlayer.setWakeMode(view.getContext(), PowerManager.PARTIAL_WAKE_LOCK);

                prepared = true;
            } catch (IOException e) {
                prepared = false;
            } catch (Exception e) {
                prepared = false;
                e.printStackTrace();
            }
            this.prepared = prepared;

            // Remove and repost, so only one post of this runnable is queued.
            listaHandlersInicio.get(index).removeCallbacks(this);
            listaHandlersInicio.get(index).postDelayed(this, 0);
        }

        public void playPlayer() {
            Log.d("PasePresenter", "CancionRunnableInicio|playPlayer");
            try {
                // Unmuting is the only resume; the player is never paused, so its position tracks
                // the clock.
                mediaPlayer.setVolume(1f, 1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void pausePlayer() {
            Log.d("PasePresenter", "CancionRunnableInicio|pausePlayer");
            try {
                // Mutes instead of pausing, so the song stays in step with the timeline.
                mediaPlayer.setVolume(0f, 0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stopPlayer() {
            Log.d("PasePresenter", "CancionRunnableInicio|stopPlayer");
            try {
                // Cleared before stop, so the flag is false even if stop throws.
                prepared = false;
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void releasePlayer() {
            Log.d("PasePresenter", "CancionRunnableInicio|releasePlayer");
            try {
                // After release this player cannot be used again; only preparePlayer creates a new
                // one.
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the clock after a song starts and stops it shortly before its window ends.
     */
    public class CancionRunnableFin implements Runnable {

        long millisFin;
        int index;

        public CancionRunnableFin(long millisFin, int index) {
            // Example: an end at 180000 ms becomes 179750 ms, so playback stops 250 ms early.
            this.millisFin = millisFin - 250; // se adelanta el fin 250 ms
            this.index = index;
        }

        @Override
        public void run() {
            long millis = Utils.getTimeInMillis();
            // Check millisFin
            if(millis >= millisFin) {
                // Clears the playing state and stops the player found by the shared runnable
                // index.
                view.setReproduciendo(false);
                listaCancionRunnablesInicio.get(index).stopPlayer();
                // listaHandlersFin is appended in the order songs reach onPrepared, together with
                // listaCancionRunnablesFin, so this runnable's handler is at its own position there.
                listaHandlersFin.get(listaCancionRunnablesFin.indexOf(this)).removeCallbacks(this);

                // The runnable at the last index is the last song that had not ended, so its end
                // sets the finished title.
                if(index == listaHandlersInicio.size()-1) {
                    try {
                        view.setCuentaAtrasTitle(view.getContext().getString(R.string.descarga_titulo_finalizado));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // Not yet due: it reposts itself on its own handler, found by its position in
                // listaCancionRunnablesFin.
                listaHandlersFin.get(listaCancionRunnablesFin.indexOf(this)).postDelayed(this, 0);
            }
        }
    }
}
