/*
 * Shows the list of magic fountains in a tab of the host activity. Tapping a row formats the
 * fountain's distance in the user's chosen unit. With a connection it fetches details through
 * GetFuenteDetallesService; without one it opens the detail activity directly, passing null as the
 * last argument.
 */
package cat.bcn.fontspubliques.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.adapters.ListaMagicasAdapter;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.ITabMusicaView;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;
import cat.bcn.fontspubliques.ws.services.GetFuenteDetallesService;

/**
 * Fragment con las fuentes mágicas
 */
public class TabMusicaFragment extends Fragment implements ITabMusicaView {

    /**
     * Host activity, cast in onAttach; used for the adapter, loading indicator, shared
     * preferences, connectivity and navigation.
     */
    private IContenedorTabsActivity activity;


    // OVERRIDE FRAGMENT METHODS ***************************************************************************************
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement IContenedorTabsActivity fails at once when attached.
            this.activity = (IContenedorTabsActivity) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IContenedorTabsActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "Music");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_magicas, container, false);
        // The list is built while the view is inflated, so it is filled before the view is
        // returned.
        setUpLista(v);
        return v;
    }



    // INTERFACES METHODS **********************************************************************************************
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        activity.showLoading();
    }

    @Override
    public void hideLoading() {
        activity.hideLoading();
    }



    // OTROS MÉTODOS ***************************************************************************************************
    private void setUpLista(View v) {
        final ListView listView = (ListView) v.findViewById(R.id.lista_magicas);
        listView.setAdapter(new ListaMagicasAdapter(activity));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The indicator is shown before either path; this method never hides it.
                activity.showLoading();
                FuenteYDistancia fuenteYDistancia = (FuenteYDistancia) parent.getItemAtPosition(position);
                int idFuente = fuenteYDistancia.getFuente().getId();
                String distancia = fuenteYDistancia.getDistancia();
                // Reads the unit setting, defaulting to kilometres when none is stored, and
                // formats the distance string to match.
                distancia = StringUtils.formateaDistancia(distancia, activity.getSharedPrefs().getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS));
                // True only when the fountain's type equals the magic-fountain code.
                boolean magica = (fuenteYDistancia.getFuente().getTipo() == Constantes.COD_TIPO_FUENTE_MAGICA);

                if (activity.isInternetOk()) {
                    // Online path: the service loads the details of this fountain id and receives
                    // the formatted distance and the magic flag.
                    new GetFuenteDetallesService(activity, distancia, magica).getFuentesDetalles(idFuente);
                }
                else {
                    // Offline path: goes straight to the detail screen with the same id, distance
                    // and flag, and null as the last argument.
                    activity.goToDetallesActivity(idFuente, distancia, magica, null);
                }
            }
        });
    }

}
