/*
 * Runs the start-up data download in two steps over one AsyncHttpClient. getFuentesYTiposSince
 * builds the client and requests the sources since the last update the presenter has stored, and
 * the JSON object it gets goes to SetDatosFuentesTask. getTipos requests the source types and
 * hands the array to SetDatosTiposTask. getTipos uses the client field, so it must run after
 * getFuentesYTiposSince. Both tasks receive this service, and any failure in either step hides the
 * spinner, shows "Server error" and closes the app.
 */
package cat.bcn.fontspubliques.ws.services;

import android.widget.Toast;

import cat.bcn.fontspubliques.presenters.iface.ISplashActivityPresenter;
import cat.bcn.fontspubliques.tasks.SetDatosFuentesTask;
import cat.bcn.fontspubliques.tasks.SetDatosTiposTask;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFuentesYTiposService {

	private ISplashActivityPresenter presenter = null;
	private AsyncHttpClient client = null;
	public static final String HORA = "hora";
	public static final String FUENTES = "fuentes";

	public GetFuentesYTiposService(ISplashActivityPresenter presenter) {
		this.presenter = presenter;
	}

	public void getFuentesYTiposSince() {

		client = new AsyncHttpClient(false, 80, 443);
		client.setResponseTimeout(10 * 1000);
		client.setConnectTimeout(10 * 1000);
		client.setTimeout(10 * 1000);
		// Allows up to 3 retries with 10000 ms between them, on top of the 10-second response,
		// connect and socket timeouts.
		client.setMaxRetriesAndTimeout(3, 10000);

		getFuentesSince();
	}

	private void getFuentesSince() {

		// The presenter's stored last-update value becomes the last path segment, unencoded.
		String urlFuentesSince = "http://appfonts.bcn.cat/_api/fuentes/getfuentessince/" + presenter.getLastUpdateFromSP();

		client.get(presenter.getContext(), urlFuentesSince, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				// Hacer el tasK SetDatos
				new SetDatosFuentesTask(GetFuentesYTiposService.this, presenter, jsonObject).execute();
			}

			// Handles a failure whose body is not JSON. The JSON-body overload below forwards here
			// too, so both kinds of failure end the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				SpinnerSingleton.getInstance().dismiss();
				throwable.printStackTrace();
				Toast.makeText(presenter.getContext(), "Server error", Toast.LENGTH_SHORT).show();
				// Start-up cannot go on without the server data, so the app is closed rather than
				// left half loaded.
				presenter.cerrarApp();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with no body, or with a JSON one, ends the same way.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}

	public void getTipos() {

		String urlTipoFuentes = "http://appfonts.bcn.cat/_api/fuentes/getfuentetipos/";
		client.get(presenter.getContext(), urlTipoFuentes, null, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {

				// Hacer el tasK SetDatos con los tipos recibidos
				new SetDatosTiposTask(GetFuentesYTiposService.this, presenter, jsonArray).execute();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

				SpinnerSingleton.getInstance().dismiss();
				throwable.printStackTrace();
				Toast.makeText(presenter.getContext(), "Server error", Toast.LENGTH_SHORT).show();
				presenter.cerrarApp();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with no body, or with a JSON one, ends the same way.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}
}
