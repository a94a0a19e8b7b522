package cat.bcn.fontspubliques.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IDetallesFuenteActivity;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.DetallesFuenteFragment;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

/**
 * Hosts one DetallesFuenteFragment, whose arguments are the launching intent's extras (fuenteId,
 * distancia, esMagica, detallesFuente).
 */
public class DetallesFuenteActivity extends AppCompatActivity implements IDetallesFuenteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenedor_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.main_blue));
        if (savedInstanceState == null) {
            DetallesFuenteFragment fragment = new DetallesFuenteFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.contenedor_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void goToWebViewActivity(String url) {
        ContenedorTabsActivity.goToWebViewActivity(this, url);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void lanzaVideoYoutube(Uri parsedUri) {
        startActivity(new Intent(Intent.ACTION_VIEW, parsedUri));
    }

    @Override
    public void goToCoreografiasActivity(int idFuente) {
        Intent intent = new Intent(this, CoreografiasActivity.class);
        intent.putExtra(Constantes.FUENTE_ID, idFuente);
        startActivity(intent);
    }

    /**
     * Shares the name, the info link and a map link to the fountain as plain text.
     */
    @Override
    public void compartirFuente(String nombre, String url, double latitud, double longitud) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, nombre);
        intent.putExtra(Intent.EXTRA_TEXT, nombre + "\n" + url + "\nhttp://maps.google.com/maps?q=" + latitud + "," + longitud);
        startActivity(Intent.createChooser(intent, nombre));
    }

    @Override
    public void goToIncidenciasActivity(int id, String codigo, String calle) {
        Intent intent = new Intent(this, IncidenciasActivity.class);
        intent.putExtra(Constantes.FUENTE_ID, id);
        intent.putExtra(Constantes.FUENTE_CODIGO, codigo);
        intent.putExtra(Constantes.FUENTE_CALLE, calle);
        startActivity(intent);
    }

    /**
     * The fragment passes the latitude first.
     */
    @Override
    public void goToMapaFuenteActivity(double fuenteLatitud, double fuenteLongitud, int fuenteTipo, String fuenteNombre, String fuenteCalle, String fuenteDistancia, int estado) {
        ContenedorTabsActivity.goToMapaFuenteActivity(this, fuenteLatitud, fuenteLongitud, fuenteTipo, fuenteNombre, fuenteCalle, fuenteDistancia, estado);
    }

    /**
     * Mobile or Wi-Fi connected, as the tab screen checks it.
     */
    @Override
    public boolean isInternetOk() {
        return ContenedorTabsActivity.isInternetOk(this);
    }

    @Override
    public void showLoading() {
        SpinnerSingleton.getInstance().show(this, getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        SpinnerSingleton.getInstance().dismiss();
    }
}
