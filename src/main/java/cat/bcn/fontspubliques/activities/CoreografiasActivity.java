package cat.bcn.fontspubliques.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.ICoreografiasActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.ListaCoreografiasFragment;
import cat.bcn.fontspubliques.fragments.PaseFragment;
import cat.bcn.fontspubliques.fragments.iface.IPaseView;
import cat.bcn.fontspubliques.models.Coreografia;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The shows of one musical fountain (extra fuenteId): first their list, then one show in a
 * PaseFragment on the back stack.
 */
public class CoreografiasActivity extends AppCompatActivity implements ICoreografiasActivity {

    private static final String TAG_PASE_FRAGMENT = "tag_pase_fragment";

    private boolean reproduciendo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contenedor_fragment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.main_blue));
        if (savedInstanceState == null) {
            ListaCoreografiasFragment fragment = new ListaCoreografiasFragment();
            fragment.setFuenteID(getIntent().getIntExtra(Constantes.FUENTE_ID, 0));
            getSupportFragmentManager().beginTransaction().add(R.id.contenedor_fragment, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The show's playback stops before its fragment leaves, as PaseFragment.onBackPressed asks.
     */
    @Override
    public void onBackPressed() {
        PaseFragment paseFragment = (PaseFragment) getSupportFragmentManager().findFragmentByTag(TAG_PASE_FRAGMENT);
        if (paseFragment != null && paseFragment.isVisible()) {
            paseFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void goToDetalleCoreografiaFragment(int fuenteID, Coreografia coreografia) {
        PaseFragment fragment = new PaseFragment();
        fragment.setCoreografia(coreografia);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contenedor_fragment, fragment, TAG_PASE_FRAGMENT);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The PaseFragment's own download button starts the download; nothing calls this.
     */
    @Override
    public void downloadMp3() {
    }

    @Override
    public boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return getSharedPreferences(Constantes.SP_NAME, MODE_PRIVATE);
    }

    @Override
    public boolean isReproduciendo() {
        return reproduciendo;
    }

    @Override
    public void setReproduciendo(boolean reproduciendo) {
        this.reproduciendo = reproduciendo;
    }

    /**
     * Writes the show into the device's first calendar, from its start to its end, read in the
     * device's time zone as PaseFragment.existeEvento reads them.
     */
    @Override
    public void addToCalendar(IPaseView view, Coreografia coreografia) {
        SimpleDateFormat formato = new SimpleDateFormat(Constantes.YYYY_MM_DD_HH_MM_SS);
        long calendarId = 1;
        try (Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) calendarId = cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())) {
            values.put(CalendarContract.Events.TITLE, coreografia.getTituloES());
            values.put(CalendarContract.Events.DESCRIPTION, coreografia.getInfoES());
        } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
            values.put(CalendarContract.Events.TITLE, coreografia.getTituloEN());
            values.put(CalendarContract.Events.DESCRIPTION, coreografia.getInfoEN());
        } else {
            values.put(CalendarContract.Events.TITLE, coreografia.getTituloCA());
            values.put(CalendarContract.Events.DESCRIPTION, coreografia.getInfoCA());
        }
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            values.put(CalendarContract.Events.DTSTART, formato.parse(coreografia.getHoraInicio()).getTime());
            values.put(CalendarContract.Events.DTEND, formato.parse(coreografia.getHoraFin()).getTime());
            getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        showLoading(R.string.loading);
    }

    @Override
    public void showLoading(String mensaje) {
        SpinnerSingleton.getInstance().show(this, mensaje);
    }

    @Override
    public void showLoading(int mensajeId) {
        showLoading(getString(mensajeId));
    }

    @Override
    public void hideLoading() {
        SpinnerSingleton.getInstance().dismiss();
    }
}
