/*
 * Posts a user's comment on a source as the form fields fuente_id and texto through Volley, then
 * hides the shared spinner and shows a success or error toast. sendComentario builds a new
 * RequestQueue on each call and queues the request that setComentario prepares with the retry
 * policy from Constantes.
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

public class SendComentarioService {
	
	private static final String FUENTE_ID = "fuente_id";
	private static final String TEXTO = "texto";

	public void sendComentario (final Context context, final int fuenteId, final String texto) {

		// Instantiate the RequestQueue
		RequestQueue queue  = Volley.newRequestQueue(context);

		queue.add(setComentario(context, fuenteId, texto));
	}

	private StringRequest setComentario(final Context context, final int fuenteId, final String texto) {

		// Nothing is appended to this path, because the data travels in the POST body.
		String url = "http://appfonts.bcn.cat/_api/fuentes/setfuentecomentario/";

		final StringRequest putRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// response
						SpinnerSingleton.getInstance().dismiss();
						Toast.makeText(context, context.getString(R.string.detalles_cometario_enviado), Toast.LENGTH_SHORT).show();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						SpinnerSingleton.getInstance().dismiss();
						error.printStackTrace();
						Toast.makeText(context, context.getString(R.string.error_enviar_comentario), Toast.LENGTH_SHORT).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String>  params = new HashMap<>();
				params.put(FUENTE_ID, String.valueOf(fuenteId));
				params.put(TEXTO, texto);

				return params;
			}
		};

		// Uses the same timeout, retry count and backoff as the other Volley services.
		putRequest.setRetryPolicy(new DefaultRetryPolicy(Constantes.TIMEOUT_MS,
				Constantes.MAX_RETRIES,
				Constantes.BACKOFF_MULT));

		return putRequest;
	}
}
