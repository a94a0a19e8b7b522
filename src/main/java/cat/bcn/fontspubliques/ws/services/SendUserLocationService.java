/*
 * Posts the user's current longitude and latitude to the server through Volley as form fields. The
 * success path only logs the response. The error path hides the shared spinner and logs the error
 * without showing anything to the user.
 */
package cat.bcn.fontspubliques.ws.services;

import android.content.Context;
import android.location.Location;
import android.util.Log;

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

public class SendUserLocationService {

	private static final String LONGITUD = "longitud";
	private static final String LATITUD = "latitud";
	
	/**
	 * A new RequestQueue is created on each call, and the Location is read only when Volley builds
	 * the request body.
	 */
	public void sendUserLocation(final Context context, final Location location) {
		
		// Instantiate the RequestQueue
        RequestQueue queue  = Volley.newRequestQueue(context);

        queue.add(setUserPosition(context, location));
	}

	private StringRequest setUserPosition(final Context context, final Location location) {

		String url = "http://appfonts.bcn.cat/_api/fuentes/setuserposition/";

		final StringRequest putRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// response
						Log.d("SendUserLocationService", "response:" + response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// error
						SpinnerSingleton.getInstance().dismiss();
						error.printStackTrace();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String>  params = new HashMap<>();
				// The coordinates are sent as Double text, so 2.1734 is sent as "2.1734". Very
				// small values may take exponent form, such as "1.0E-5".
				params.put(LONGITUD, String.valueOf(location.getLongitude()));
				params.put(LATITUD, String.valueOf(location.getLatitude()));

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
