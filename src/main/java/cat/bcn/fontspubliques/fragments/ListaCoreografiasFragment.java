/*
 * Shows the choreographies of one fountain as a list grouped under day headers. On each resume a
 * background task checks that a mobile or Wi‑Fi network is connected and that a request for this
 * fountain's choreographies answers HTTP 200. On success it clears AppData.listaCoreografias and
 * asks CoreografiasService to load them, passing this fragment as the view to report to. On
 * failure it hides the loading indicator and shows an alert offering the system settings or a
 * retry. repintaListaCoreografias builds the header list in AppData that the item click handler
 * indexes by position, so fuenteID must be set through setFuenteID before the fragment resumes.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.ICoreografiasActivity;
import cat.bcn.fontspubliques.adapters.ListaCoreografiasAdapter;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.IListaCoreografiasView;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.ws.services.CoreografiasService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Coreografías Fragment.
 *
 */
public class ListaCoreografiasFragment extends Fragment implements IListaCoreografiasView {

    /**
     * Host cast in onAttach; supplies the context, the loading indicator and navigation to the
     * detail screen.
     */
    private ICoreografiasActivity activity;
    /**
     * Stays 0 if setFuenteID is never called; used both in the reachability request and in the
     * service call.
     */
    private int fuenteID;

    private ListView listaCoregrafias = null;
    private TextView tvNoCoreografias = null;
    /**
     * Created lazily by showInternetConnectionAlert and reused; onResume dismisses it so an old
     * alert does not stay over a new check.
     */
    private Dialog alertDialog = null;

    public void setFuenteID(int fuenteID){ this.fuenteID = fuenteID; }

    //Ciclo de vida, Fragment

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (ICoreografiasActivity) activity;
        } catch (ClassCastException e){
            // Rethrown with the host's name so a host missing the interface fails fast at attach
            // time.
            throw new ClassCastException(activity.toString() + " must implement ICoreografiasActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_coreografias, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getViews(view);

        setUpListaCoreografias();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (alertDialog != null){
            alertDialog.dismiss();
        }

        // Runs on every resume, so coming back from the settings screen repeats the check and the
        // load.
        new IsInternetOkTask().execute();
    }

    //Utils

    private void getViews(View view){
        listaCoregrafias = (ListView) view.findViewById(R.id.lista_coreografias);
        tvNoCoreografias = (TextView) view.findViewById(R.id.tv_no_coreografias);
    }

    private void setUpListaCoreografias(){
        listaCoregrafias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows carry only titles and no start time, so taps on them are ignored;
                // position indexes AppData.listaCoreografiasConCabeceraDia as built in
                // repintaListaCoreografias.
                if (AppData.listaCoreografiasConCabeceraDia.get(position).getHoraInicio() != null) {
                    activity.goToDetalleCoreografiaFragment(fuenteID, AppData.listaCoreografiasConCabeceraDia.get(position));
                }
            }
        });
    }

    //IListaCoreografiasView

    @Override
    public Context getContext() {
        return activity.getContext();
    }

    @Override
    public void repintaListaCoreografias() {
        // Rebuilds the grouped list from AppData.listaCoreografias, attaches a fresh adapter and
        // ends the loading shown by the task.
        Map<String, List<Coreografia>> data = new HashMap<>();
        List<Coreografia> listaCoreografias = AppData.listaCoreografias;

        // Group the choreographies by the date part of their start time
        for (Coreografia coreografia : listaCoreografias) {
            // The key is the text before the first space; a value with no space becomes a key on
            // its own.
            String[] fechaActuacion = coreografia.getHoraInicio().split(" ");

            List<Coreografia> listaFecha = data.get(fechaActuacion[0]);
            if (listaFecha == null) {
                listaFecha = new ArrayList<>();
                listaFecha.add(coreografia);
                data.put(fechaActuacion[0], listaFecha);
            } else {
                listaFecha.add(coreografia);
            }
        }

        // TreeMap orders the day keys by natural String order; within a day, items keep their
        // order from AppData.listaCoreografias.
        Map<String, List<Coreografia>> mapaOrdenado = new TreeMap<>(data);

        // Example: three choreographies over two days give five rows, a header, the first day's
        // items, a header, then the second day's items.
        if (data.size() > 0) {
            List<Coreografia> listaTodo = new ArrayList<>();
            for (String keyDate : mapaOrdenado.keySet()) {
                // Synthetic header row: the day key is used as its title in all three languages,
                // and its start time stays unset.
                Coreografia coreografiaCabeceraDia = new Coreografia();
                coreografiaCabeceraDia.setTituloCA(keyDate);
                coreografiaCabeceraDia.setTituloES(keyDate);
                coreografiaCabeceraDia.setTituloEN(keyDate);
                listaTodo.add(coreografiaCabeceraDia);
                listaTodo.addAll(data.get(keyDate));
            }
            AppData.setListaCoreografiasConCabeceraDia(listaTodo);
        }

        ListaCoreografiasAdapter listaCoreografiasAdapter = new ListaCoreografiasAdapter(activity);
        listaCoregrafias.setAdapter(listaCoreografiasAdapter);

        // Emptiness is judged on the raw list, not on the list with headers.
        if (AppData.listaCoreografias.size() == 0){
            tvNoCoreografias.setVisibility(View.VISIBLE);
            listaCoregrafias.setVisibility(View.GONE);
        } else {
            tvNoCoreografias.setVisibility(View.GONE);
            listaCoregrafias.setVisibility(View.VISIBLE);

            listaCoregrafias.invalidateViews();
        }

        // Pairs with showLoading in onPreExecute, ending the load started by the task.
        activity.hideLoading();
    }

    private class IsInternetOkTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            activity.showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Two stages: a local connected network, then a real request to the server, so a
            // network without access still counts as offline.
            if (isInternetOk()){
                try {
                    URL url = new URL("http://fountains-api.example/_api/fuentes/getfuentecoreografias/" + fuenteID);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.setRequestProperty("User-Agent", "Test");
                    urlc.setRequestProperty("Connection", "close");
                    // Only the connect phase is limited, to 10000 ms; no read timeout is set.
                    urlc.setConnectTimeout(10000);
                    urlc.connect();

                    // Any other status code, or an IOException below, gives false and leads to the
                    // alert.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return true;
                    } else {
                        return false;
                    }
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
            if (result){
                // Cleared first so the loaded choreographies replace the previous ones instead of
                // being added after them.
                AppData.listaCoreografias.clear();
                CoreografiasService.getCoreografias(ListaCoreografiasFragment.this, String.valueOf(fuenteID));
            } else {
                activity.hideLoading();
                showInternetConnectionAlert();
            }
        }

        //utils

        private boolean isInternetOk(){
            // Mobile is tried first and Wi‑Fi only if mobile is not connected and available; other
            // network types count as offline.
            ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            boolean isConnected = false;

            if (info != null && info.isConnected() && info.isAvailable()){
                isConnected = true;
            } else {
                info = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null && info.isConnected() && info.isAvailable()) {
                    isConnected = true;
                }
            }

            return isConnected;
        }

        private void showInternetConnectionAlert(){
            // The dialog is built once, but its texts and button listeners are set again on every
            // show.
            if (alertDialog == null){
                alertDialog = new Dialog(getActivity());
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.dialog_no_internet_alert);
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
            }

            TextView title = (TextView) alertDialog.findViewById(R.id.tv_alert_title);
            title.setText(getString(R.string.alerta_titulo_datos));

            TextView message = (TextView) alertDialog.findViewById(R.id.tv_alert_message);
            message.setText(getString(R.string.no_internet_message));

            Button btnOk = (Button) alertDialog.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // After returning from settings, onResume dismisses any dialog and checks
                    // again.
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });

            Button btnCancel = (Button) alertDialog.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Loading is shown again because onPostExecute hid it; the load goes ahead
                    // even though the check failed.
                    activity.showLoading();
                    AppData.listaCoreografias.clear();
                    CoreografiasService.getCoreografias(ListaCoreografiasFragment.this, String.valueOf(fuenteID));
                }
            });

            alertDialog.show();
        }
    }
}
