/*
 * Lets the user report an incident at one location, given by id, codigo and calle through the
 * constructor or the setters. onViewCreated wires the incident-type spinner, a collapsible
 * observations field, the street label, a photo picker shown only when external storage is
 * mounted, and the send button. Camera and gallery choices go to the host activity, and
 * setFotoIncidenciaWithBitmap stores the chosen image file and shows its thumbnail. Sending
 * requires a user name saved by IncidenciasDatosFragment under the same preference key; otherwise
 * an alert leads to the user data screen. CargandoTask shows loading, waits in the background,
 * confirms with a toast and leaves the screen.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IIncidenciasActivity;
import cat.bcn.fontspubliques.adapters.AyudaSpinnerAdapter;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.IIncidenciasView;
import cat.bcn.fontspubliques.utils.ImageFileUtils;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;

public class IncidenciasFragment extends Fragment implements IIncidenciasView {
    public static final  int    GALLERY_REQUEST_CODE = 0;
    public static final  int    CAMERA_REQUEST_CODE  = 1;
    private IIncidenciasActivity activity;
    private int                 id;
    private String              codigo;
    private String              calle;
    private EditText            etObservaciones;
    private String              tipoIncidencia;
    /**
     * Null until setFotoIncidenciaWithBitmap resolves a chosen image to a file.
     */
    public  File                fileIncidencia = null;
    private ImageView           miniaturaFoto  = null;
    private RelativeLayout      contenedorFoto = null;
    private String              observaciones;

    public IncidenciasFragment() {
    }

    /**
     * Only calle is displayed, by setUpLocalizacion, so it must be set before the view is created
     * to appear; id and codigo are only stored.
     */
    public IncidenciasFragment(int id, String codigo, String calle) {
        this.id     = id;
        this.codigo = codigo;
        this.calle  = calle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (IIncidenciasActivity) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString() + " must implement IIncidenciasActivity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incidencias, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setSpinnerTiposIncidencia();
        setUpObservaciones();
        setUpLocalizacion();
        // This call must stay after setUpObservaciones: both assign contenedorFoto, and swapping
        // them would leave the popup anchored to the observations container.
        setUpFoto();
        setButtonEnviar();
    }

    @Override
    public void setFotoIncidenciaWithBitmap(Bitmap bitmap, Uri uri) {
        miniaturaFoto.setVisibility(View.VISIBLE);
        fileIncidencia = new File(ImageFileUtils.getPath(getActivity(), uri));
        bitmap.recycle();
        Picasso.with(getActivity()).load(uri).into(miniaturaFoto);
    }

    private void setSpinnerTiposIncidencia() {
        final Spinner spinnerTiposIncidencias = (Spinner) getView().findViewById(R.id.spinner_tipos_incidencias);
        spinnerTiposIncidencias.setAdapter(new AyudaSpinnerAdapter(getActivity(), R.layout.incidencias_spinner_item, getResources().getStringArray(R.array.array_tipos_incidencia)));
        spinnerTiposIncidencias.setSelection(0, false);
        spinnerTiposIncidencias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tipoIncidencia = spinnerTiposIncidencias.getItemAtPosition(position).toString();
                // The toast echoes the chosen label back to the user.
                Toast.makeText(getActivity(), tipoIncidencia, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setUpObservaciones() {
        etObservaciones  = (EditText)getView().findViewById(R.id.incidencia_et_observaciones);
        // This field holds the observations container only until setUpFoto points it at the photo
        // container, to which showPopup anchors the photo menu.
        contenedorFoto   = (RelativeLayout) getView().findViewById(R.id.contenedor_observaciones);
        contenedorFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                observaciones();
            }
        });
        TextView tvLabel = (TextView)getView().findViewById(R.id.incidencia_tv_observaciones);
        tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                observaciones();
            }
        });
    }

    private void setUpLocalizacion() {
        TextView textViewLocalizacion = (TextView)getView().findViewById(R.id.incidencia_tv_localizacion);
        textViewLocalizacion.setText(calle);
    }

    private void setUpFoto() {
        boolean sdAvailable;
        miniaturaFoto = (ImageView) getView().findViewById(R.id.miniatura_foto);
        String extStorageState = Environment.getExternalStorageState();
        // Only the MEDIA_MOUNTED state sets sdAvailable; any other state, such as read-only or
        // removed, hides the photo container.
        if (extStorageState.equals(Environment.MEDIA_MOUNTED) &&
                !(extStorageState.equals(Environment.MEDIA_REMOVED)) &&
                !(extStorageState.equals(Environment.MEDIA_SHARED))) {
            sdAvailable = true;
        } else sdAvailable = false;

        contenedorFoto = (RelativeLayout) getView().findViewById(R.id.contenedor_foto);
        if (!sdAvailable) {
            // GONE removes the container from the layout, so no photo can be attached.
            contenedorFoto.setVisibility(View.GONE);
        } else {
            contenedorFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean cameraAvailable;
                    // The camera feature is checked on each click and decides which menu showPopup
                    // inflates.
                    PackageManager pm = getActivity().getPackageManager();
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        cameraAvailable = true;
                    }
                    else cameraAvailable = false;
                    showPopup(cameraAvailable);
                }
            });
        }
    }

    private void setButtonEnviar() {
        Button botonEnviar = (Button)getView().findViewById(R.id.incidencia_btn_enviar);
        botonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The observations text is read even when its field is hidden. Only the name
                // stored under SP_INCIDENCIA_DATO_NOMBRE gates sending; the other saved details
                // are not checked here.
                observaciones = etObservaciones.getText().toString();
                if (!StringUtils.isEmptyOrNull(activity.getSharedPrefs().getString(Constantes.SP_INCIDENCIA_DATO_NOMBRE, ""))) {
                    CargandoTask cargandoTask = new CargandoTask();
                    cargandoTask.execute();
                }
                else {
                    showAlertUnBoton(R.string.alerta_datos_usuario_titulo, R.string.alerta_datos_usuario_mensaje);
                }
            }
        });
    }

    private void observaciones() {
        // Any state other than VISIBLE, including INVISIBLE, is treated as hidden and becomes
        // visible.
        if (etObservaciones.getVisibility() == View.VISIBLE) {
            etObservaciones.setVisibility(View.GONE);
        } else {
            etObservaciones.setVisibility(View.VISIBLE);
        }
    }

    public void showAlertUnBoton(int titulo, int mensaje) {
        // Without an attached activity there is no context for the dialog, so nothing is shown.
        if (getActivity() != null) {
            final Dialog alertDialog = new Dialog(getActivity());
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.custom_dialog_alert_1_button);
            TextView tvTitulo = (TextView) alertDialog.findViewById(R.id.custom_dialog_alert_title);
            tvTitulo.setText(getString(titulo));
            TextView tvMensaje = (TextView) alertDialog.findViewById(R.id.custom_dialog_alert_message);
            tvMensaje.setText(getString(mensaje));
            Button btnOK = (Button) alertDialog.findViewById(R.id.custom_dialog_alert_btn_ok);
            btnOK.setText(getString(R.string.ok));
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // OK both closes the dialog and opens the user data screen, so this alert is
                    // only fit for the missing-data case.
                    activity.goToDatosUsuario();
                }
            });
            alertDialog.show();
        }
    }

    public void showPopup(boolean cameraAvailable) {
        // The menu is anchored to contenedorFoto, which setUpFoto points at the photo container.
        PopupMenu popup = new PopupMenu(getActivity(), contenedorFoto);
        MenuInflater inflater = popup.getMenuInflater();
        if (cameraAvailable) {
            inflater.inflate(R.menu.menu_popup_con_camara, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_item_camara:
                            activity.activarCamara();
                            break;
                        case  R.id.menu_item_galeria:
                            activity.mostrarGaleria();
                            break;
                        default:
                            break;
                    }
                    // Returning true marks the click handled, even for an id matched by neither
                    // case.
                    return true;
                }
            });
        }
        else {
            inflater.inflate(R.menu.menu_popup_sin_camara, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the gallery entry is acted on; other ids are ignored but still reported
                    // as handled.
                    if (item.getItemId() == R.id.menu_item_galeria) activity.mostrarGaleria();
                    return true;
                }
            });
        }
    }

    private class CargandoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            activity.showLoading();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The only work here is Utils.espera(2); onPostExecute runs on the main thread after
            // it returns.
            Utils.espera(2);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Hiding the indicator before the isAdded check clears it through the host even when
            // this fragment is gone.
            activity.hideLoading();
            // A screen left or recreated during the wait has nothing to confirm or leave.
            if (!isAdded()) {
                return;
            }
            Toast.makeText(getActivity(),getString(R.string.incidencia_enviada_ok),Toast.LENGTH_SHORT).show();
            // Going back leaves the incident screen after the confirmation toast.
            getActivity().onBackPressed();
        }
    }
}
