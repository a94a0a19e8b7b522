/*
 * Posts a star rating for one source as the form fields fuente_id and valoracion through Volley,
 * then hides the shared spinner and shows a toast for success or failure. sendValoracion makes a
 * new RequestQueue and queues the request that setValoracion builds with the retry policy from
 * Constantes.
 */
package cat.bcn.fontspubliques.ws.services;

import android.content.Context;
import android.widget.Toast;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class SendValoracionService {

	private static final String FUENTE_ID = "fuente_id";
	private static final String VALORACION = "valoracion";

	public void sendValoracion(final Context context, final int fuenteId, final float valoracion) {

		// Instantiate the RequestQueue
		RequestQueue queue  = Volley.newRequestQueue(context);

		queue.add(setValoracion(context, fuenteId, valoracion));
	}

	private StringRequest setValoracion(final Context context, final int fuenteId, final float valoracion) {

		// Nothing is appended to this path, because fuenteId and the rating travel in the POST
		// body.
		String url = "http://appfonts.bcn.cat/_api/fuentes/setfuentevaloracion/";

		final StringRequest putRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// response
						SpinnerSingleton.getInstance().dismiss();
						Toast.makeText(context, context.getString(R.string.detalles_estrellas_enviadas), Toast.LENGTH_SHORT).show();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						SpinnerSingleton.getInstance().dismiss();
						error.printStackTrace();
						Toast.makeText(context, context.getString(R.string.error_enviar_valoracion), Toast.LENGTH_SHORT).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String>  params = new HashMap<>();
				params.put(FUENTE_ID, String.valueOf(fuenteId));
				// The float rating is cast to int, which truncates toward zero: 3.5 is sent as "3"
				// and 4.9 as "4", so a fractional part never reaches the server.
				params.put(VALORACION, String.valueOf((int) valoracion));

				return params;
			}
		};

		// Uses the same timeout, retry count and backoff as the comment and location requests.
		putRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT_MS,
				Constantes.MAX_RETRIES,
				Constantes.BACKOFF_MULT));

		return putRequest;
	}
}
