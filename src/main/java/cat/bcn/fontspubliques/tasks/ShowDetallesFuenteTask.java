/*
 * Parses a fountain's detail JSON off the UI thread, then hands the result to the activity on the
 * UI thread to open the detail screen. The fountain id, distance text and esMagica flag are
 * captured in the constructor, because execute takes no arguments, and are passed through
 * unchanged.
 */
package cat.bcn.fontspubliques.tasks;

import android.os.AsyncTask;

import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.models.DetallesFuente;
import cat.bcn.fontspubliques.ws.parsers.DetallesFuenteParser;

import org.json.JSONObject;

public class ShowDetallesFuenteTask extends AsyncTask<Void, Integer, DetallesFuente> {

    private int fuenteId;
    private String distancia;
    private boolean esMagica;
    private IContenedorTabsActivity activity = null;
    private JSONObject response;


    public ShowDetallesFuenteTask(IContenedorTabsActivity activity, JSONObject response, int fuenteId, String distancia, boolean esMagica) {

        this.activity = activity;
        this.response = response;
        this.fuenteId = fuenteId;
        this.distancia = distancia;
        this.esMagica = esMagica;

    }


    @Override
    protected DetallesFuente doInBackground(Void... params) {

        // Whatever the parser returns, including null, is passed directly to onPostExecute.
        return DetallesFuenteParser.parseaDetalleFuente(response);

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(DetallesFuente df) {

        // This runs on the UI thread, so the activity can start the detail screen from here.
        activity.goToDetallesActivity(fuenteId, distancia, esMagica, df);

    }
}
