/*
 * Collects the user's personal details for incident reports and saves them to the host activity's
 * shared preferences. Five text fields are read and checked by comprobarCampos when the save
 * button is pressed, and two spinners record the chosen document type and reply channel. If any
 * text field is empty a toast is shown. Otherwise CargandoTask shows the host's loading indicator,
 * runs Utils.espera(2) off the main thread, then writes the five text values, commits them and
 * asks the host to return to the incident form.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IIncidenciasActivity;
import cat.bcn.fontspubliques.adapters.AyudaSpinnerAdapter;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;

public class IncidenciasDatosFragment extends Fragment {
    private IIncidenciasActivity activity;
    private EditText etNombre;
    private EditText etApellidos;
    private EditText etNumDocumento;
    private EditText etMovil;
    private EditText etCorreo;
    /**
     * These text values are refreshed by comprobarCampos on each save press and read later by
     * CargandoTask.onPostExecute, so they hold what the fields contained at the last press.
     */
    private String nombre          = null;
    private String apellidos       = null;
    private String tipoDocumento   = null;
    private String numeroDocumento = null;
    private String enviarRespuestaA= null;
    private String movil           = null;
    private String correo          = null;

    public IncidenciasDatosFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is rethrown with a message naming the activity, so a host without
            // IIncidenciasActivity fails at attach time rather than on the first callback.
            this.activity = (IIncidenciasActivity) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString() + " must implement IIncidenciasActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incidencias_datos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The field lookups come first; the setup methods below also call getView(), which already
        // returns this inflated view here.
        etNombre         = (EditText)view.findViewById(R.id.incidencia_datos_et_nombre);
        etApellidos      = (EditText)view.findViewById(R.id.incidencia_datos_et_apellidos);
        etNumDocumento   = (EditText)view.findViewById(R.id.incidencia_datos_et_num_doc);
        etMovil          = (EditText)view.findViewById(R.id.incidencia_datos_et_movil);
        etCorreo         = (EditText)view.findViewById(R.id.incidencia_datos_et_correo);

        setSpinnerTipoDocumento();
        setSpinnerRespuestaA();
        setButtonGuardar();
    }
    
    private void setSpinnerTipoDocumento() {
        final Spinner spinnerTipoDocumento = (Spinner) getView().findViewById(R.id.spinner_incidencia_datos_tipo_doc);
        spinnerTipoDocumento.setAdapter(new AyudaSpinnerAdapter(getActivity(), R.layout.incidencias_spinner_item, getResources().getStringArray(R.array.array_tipo_documento)));
        // Passing false selects the first entry without an animation before the listener is
        // attached.
        spinnerTipoDocumento.setSelection(0, false);
        spinnerTipoDocumento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label text of the chosen entry is stored, not its position.
                tipoDocumento = spinnerTipoDocumento.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setSpinnerRespuestaA() {
        final Spinner spinnerRespuestaA = (Spinner) getView().findViewById(R.id.spinner_incidencia_datos_enviar_respuesta_a);
        spinnerRespuestaA.setAdapter(new AyudaSpinnerAdapter(getActivity(), R.layout.incidencias_spinner_item, getResources().getStringArray(R.array.array_enviar_respuesta_a)));
        spinnerRespuestaA.setSelection(0, false);
        spinnerRespuestaA.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                enviarRespuestaA = spinnerRespuestaA.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setButtonGuardar() {
        Button botonGuardar = (Button)getView().findViewById(R.id.incidencia_datos_btn_guardar);
        botonGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // comprobarCampos also copies the text fields into this fragment's fields, so it
                // must run before CargandoTask saves them.
                if (comprobarCampos()) {
                    CargandoTask cargandoTask = new CargandoTask();
                    cargandoTask.execute();
                } else {
                    Toast.makeText(activity.getContext(),getString(R.string.incidencia_datos_faltan_campos), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean comprobarCampos() {
        boolean passed     = true;
        nombre             = etNombre.getText().toString();
        apellidos          = etApellidos.getText().toString();
        numeroDocumento    = etNumDocumento.getText().toString();
        movil              = etMovil.getText().toString();
        correo             = etCorreo.getText().toString();

        // The chain stops at the first empty field; for example, a name "Ana" with empty surnames
        // returns false without checking the rest. All five values were already read above, so an
        // early stop loses nothing.
        if (StringUtils.isEmptyOrNull(nombre)) {
            passed = false;

        } else if (StringUtils.isEmptyOrNull(apellidos)) {
            passed = false;

        } else if (StringUtils.isEmptyOrNull(numeroDocumento)) {
            passed = false;

        } else if (StringUtils.isEmptyOrNull(movil)) {
            passed = false;

        } else if (StringUtils.isEmptyOrNull(correo)) {
            passed = false;
        }
        return passed;
    }

    /**
     * As an inner class, the task reads the fragment's fields when onPostExecute runs, not when it
     * is created.
     */
    private class CargandoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            activity.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Utils.espera(2);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The loading indicator is hidden before saving, so it is cleared even though
            // navigation follows.
            activity.hideLoading();
            SharedPreferences.Editor editor = activity.getSharedPrefs().edit();
            editor.putString(Constantes.SP_INCIDENCIA_DATO_NOMBRE, nombre);
            editor.putString(Constantes.SP_INCIDENCIA_DATO_APELLIDOS, apellidos);
            editor.putString(Constantes.SP_INCIDENCIA_DATO_NUM_DOC, numeroDocumento);
            editor.putString(Constantes.SP_INCIDENCIA_DATO_MOVIL, movil);
            editor.putString(Constantes.SP_INCIDENCIA_DATO_CORREO, correo);
            // commit() writes synchronously, so the values are stored before volverAFormulario
            // runs and the form's send check can see the saved name.
            editor.commit();
            activity.volverAFormulario();
        }
    }
}
