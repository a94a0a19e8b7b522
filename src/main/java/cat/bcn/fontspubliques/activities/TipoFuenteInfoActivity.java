package cat.bcn.fontspubliques.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;

/**
 * Shows a fountain type's name (extra TITLE) and explanation (extra CONTENT).
 */
public class TipoFuenteInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_fuente_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.main_blue));
        ((TextView) findViewById(R.id.tv_tipo_fuente_titulo)).setText(getIntent().getStringExtra("TITLE"));
        ((TextView) findViewById(R.id.tv_tipo_fuente_contenido)).setText(getIntent().getStringExtra("CONTENT"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
