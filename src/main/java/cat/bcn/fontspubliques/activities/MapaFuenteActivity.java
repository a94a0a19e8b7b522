/*
 * Shows a single MapaFuenteFragment in the shared fragment container and passes it the fountain
 * data that arrived as intent extras. onCreate sets up the action bar with an up arrow. Only on a
 * fresh start does it pack the extras through getArgumentosIntent and add the fragment. onResume
 * paints the bar blue each time the screen comes back. The IMapaFuenteActivity methods show or
 * hide the app-wide SpinnerSingleton spinner and return this activity as the Context.
 */
package cat.bcn.fontspubliques.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IMapaFuenteActivity;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.MapaFuenteFragment;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

public class MapaFuenteActivity extends AppCompatActivity implements IMapaFuenteActivity {

    private ActionBar actionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contenedor_fragment);

        actionBar = getSupportActionBar();
        // The theme must supply an action bar. The reference is kept in a field because onResume
        // sets its background again.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // After a recreation the manager has restored the fragment, with its arguments.
        if (savedInstanceState != null) {
            return;
        }
        // This runs only on a fresh start, so exactly one fragment is added. Without the early
        // return above, each rotation would stack another copy in the container.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        MapaFuenteFragment fragment = new MapaFuenteFragment();
        // The arguments are attached before the transaction is committed, so the fragment can read
        // them from its own lifecycle callbacks.
        fragment.setArguments(this.getArgumentosIntent());
        fragmentTransaction.add(R.id.contenedor_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A colour resource loads as a ColorDrawable. It is applied again on every resume, not
        // only once in onCreate.
        Drawable myDrawable = getResources().getDrawable(R.color.main_blue);
        actionBar.setBackgroundDrawable(myDrawable);
    }

    /**
     * Copies the intent extras into a new bundle. Missing coordinates fall back to Barcelona's,
     * tipo falls back to the drinking fountain and estado to in use. The three string extras stay
     * null when absent.
     */
    private Bundle getArgumentosIntent() {
        Bundle bundle = new Bundle();
        bundle.putDouble(Constantes.FUENTE_LATITUD,
                         getIntent().getDoubleExtra(Constantes.FUENTE_LATITUD, Constantes.latitudBarcelona));
        bundle.putDouble(Constantes.FUENTE_LONGITUD,
                         getIntent().getDoubleExtra(Constantes.FUENTE_LONGITUD, Constantes.longitudBarcelona));
        bundle.putInt(Constantes.FUENTE_TIPO, getIntent().getIntExtra(Constantes.FUENTE_TIPO, Constantes.COD_TIPO_FUENTE_BEBER));
        bundle.putString(Constantes.FUENTE_NOMBRE, getIntent().getStringExtra(Constantes.FUENTE_NOMBRE));
        bundle.putString(Constantes.FUENTE_CALLE, getIntent().getStringExtra(Constantes.FUENTE_CALLE));
        bundle.putString(Constantes.FUENTE_DISTANCIA, getIntent().getStringExtra(Constantes.FUENTE_DISTANCIA));
        bundle.putInt(Constantes.FUENTE_ESTADO, getIntent().getIntExtra(Constantes.FUENTE_ESTADO, Constantes.COD_ESTADO_FUENTE_EN_USO));

        return bundle;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. Finishing the activity returns to
        // whatever screen launched it.
        if (id == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled, but only the up arrow does anything.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // The spinner is one shared instance that this activity hosts while it is shown.
        // hideLoading dismisses it whichever screen opened it.
        SpinnerSingleton.getInstance().show(this, getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        SpinnerSingleton.getInstance().dismiss();
    }

    private SharedPreferences getSharedPrefs() {
        return getSharedPreferences(Constantes.SP_NAME, MODE_PRIVATE);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
