// The start: serves the API replacement on this machine and opens the app's launcher under Robolectric as
// a user opens it, allowing the permissions that it asks for; prints the visible texts of each screen that it
// reaches and saves a PNG of each under target/screens/. Run it with the README's start command.
package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cat.bcn.fontspubliques.AppEnMarcha;
import cat.bcn.fontspubliques.activities.ContenedorTabsActivity;
import cat.bcn.fontspubliques.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppEnMarcha.servidor();
        ActivityController<SplashActivity> splash = AppEnMarcha.abreYPermite();
        muestra(splash.get(), "1-splash");
        ActivityController<ContenedorTabsActivity> tabs = AppEnMarcha.siguiente(splash.get(), ContenedorTabsActivity.class);
        AppEnMarcha.espera(() -> tabs.get().findViewById(cat.bcn.fontspubliques.R.id.tabMap_mapView) != null
                && ((ViewGroup) tabs.get().findViewById(cat.bcn.fontspubliques.R.id.tabMap_mapView)).getChildCount() > 0);
        muestra(tabs.get(), "2-tabs-map");
    }

    /** Prints the screen's visible texts and saves it as target/screens/NAME.png. */
    static void muestra(Activity activity, String nombre) throws Exception {
        View raiz = activity.getWindow().getDecorView();
        System.out.println("== " + nombre + " (" + activity.getClass().getSimpleName() + ", title: " + activity.getTitle() + ")");
        textos(raiz);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        File fichero = new File("target/screens/" + nombre + ".png");
        fichero.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(fichero)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + fichero);
    }

    private static void textos(View vista) {
        if (!vista.isShown()) return;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("   " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) textos(((ViewGroup) vista).getChildAt(i));
        }
    }
}
