/*
 * Shows, full screen, the URL passed in the FUENTE_URL_IMAGEN extra, with zoom enabled and a black
 * background. A progress bar is visible from creation until the first page finishes loading.
 * CustomWebView keeps followed links inside this same view and hides the bar whenever a page
 * finishes.
 */
package cat.bcn.fontspubliques.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.configuration.Constantes;

public class WebViewActivity extends Activity {

    /**
     * This instance's bar, which its inner client hides.
     */
    ProgressBar cargandoImagen = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_imagen_fuente);

        // The bar is shown before loading begins. The client hides it and never shows it again, so
        // later navigations run without it.
        cargandoImagen = (ProgressBar) this.findViewById(R.id.full_imagen_progress_bar);
        cargandoImagen.setVisibility(View.VISIBLE);

        WebView webView = (WebView) this.findViewById(R.id.wv_imagen_fuente);
        webView.setWebViewClient(new CustomWebView());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.setBackgroundColor(Color.BLACK);
        // The extra must be present; loading starts as soon as the view is configured.
        webView.loadUrl(this.getIntent().getStringExtra(Constantes.FUENTE_URL_IMAGEN));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private SharedPreferences getSharedPrefs() {
        return this.getSharedPreferences(Constantes.SP_NAME, MODE_PRIVATE);
    }

    private class CustomWebView extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Returning true after loading the URL here keeps navigation inside this web view
            // rather than handing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Called for every finished page, including later navigations, so the bar stays hidden
            // after the first one.
            cargandoImagen.setVisibility(View.GONE);
        }
    }
}
