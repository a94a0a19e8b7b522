/*
 * Fetches the choreographies of one source over HTTP and hands the raw response text to
 * GetCoreografiasTask together with the view. On failure it only asks the view to repaint its
 * list.
 */
package cat.bcn.fontspubliques.ws.services;

import cat.bcn.fontspubliques.fragments.iface.IListaCoreografiasView;
import cat.bcn.fontspubliques.tasks.GetCoreografiasTask;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class CoreografiasService {

	public static void getCoreografias(final IListaCoreografiasView view, final String fuenteId) {

		// Ports 80 and 443 are the HTTP and HTTPS ports, and both the connect timeout and the
		// response timeout are 10 seconds (10 * 1000 ms).
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.setConnectTimeout(10 * 1000);
		client.setTimeout(10 * 1000);

		String url = "http://appfonts.bcn.cat/_api/fuentes/getfuentecoreografias/" + fuenteId;

		client.get(view.getContext(), url, null, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseString) {
				new GetCoreografiasTask(view).execute(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				view.repintaListaCoreografias();
			}
		});
	}

}
