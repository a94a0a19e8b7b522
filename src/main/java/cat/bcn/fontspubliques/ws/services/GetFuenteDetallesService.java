/*
 * Requests the details of one source as a JSON object through Volley. It passes the result to
 * ShowDetallesFuenteTask along with the distance and the esMagica flag given at construction. On
 * error it only hides the shared spinner and logs the error.
 */
package cat.bcn.fontspubliques.ws.services;

import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.tasks.ShowDetallesFuenteTask;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class GetFuenteDetallesService {

	private IContenedorTabsActivity activity = null;
	private RequestQueue queue;
	private String distancia;
	private boolean esMagica;

	public GetFuenteDetallesService(IContenedorTabsActivity activity, String distancia, boolean esMagica) {

		this.activity = activity;
		this.distancia = distancia;
		this.esMagica = esMagica;
	}

	/**
	 * Each call creates a new RequestQueue and stores it in queue, replacing any earlier one.
	 * getDetalles relies on queue being set first.
	 */
	public void getFuentesDetalles (final int fuenteId) {

		// Instantiate the RequestQueue
		queue = Volley.newRequestQueue(activity.getContext());

		getDetalles(fuenteId);
	}

	private void getDetalles(final int fuenteId) {

		// With a null body, JsonObjectRequest sends a GET. For example, fuenteId 12 ends the path
		// with "/12".
		String url = "http://appfonts.bcn.cat/_api/fuentes/getfuentecomentariosvaloracionfotosvideos/" + String.valueOf(fuenteId);

		// Request a JSON response from the provided URL.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						
						new ShowDetallesFuenteTask(activity, jsonObject, fuenteId, distancia, esMagica).execute();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						SpinnerSingleton.getInstance().dismiss();
						error.printStackTrace();
					}
				});

		// SET TIMEOUT
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT_MS,
				Constantes.MAX_RETRIES,
				Constantes.BACKOFF_MULT));

		// Add the request to the RequestQueue.
		queue.add(jsonObjectRequest);
	}
}
