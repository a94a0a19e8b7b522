/*
 * Shows the detail screen of one fountain: onCreate reads the fountain id, the distance text and
 * optional remote details from the arguments, then onViewCreated binds the views, fills name,
 * address, description and coordinates from the local database row and, only when remote details
 * exist, builds the image gallery and the comment list. A single onClick dispatches by view id to
 * route, comment sending, gallery paging and navigation, most of which go through the host
 * activity. Ratings pass through a confirmation dialog to the presenter, and a per-fountain flag
 * in shared preferences disables the stars once a rating is confirmed. The 1-based gallery
 * position imagenMostrada is shared by paging, tap handling and the presenter through
 * getImagenMostrada.
 */
package cat.bcn.fontspubliques.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IDetallesFuenteActivity;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.tables.FuenteTable;
import cat.bcn.fontspubliques.db.wrappers.FuenteTableWrapperAux;
import cat.bcn.fontspubliques.fragments.iface.IDetallesFuenteView;
import cat.bcn.fontspubliques.fragments.iface.IGaleriaVideoImagenes;
import cat.bcn.fontspubliques.listeners.DetallePlayVideoOnClickListener;
import cat.bcn.fontspubliques.models.Comentario;
import cat.bcn.fontspubliques.models.DetallesFuente;
import cat.bcn.fontspubliques.presenters.DetallesFuentePresenterImpl;
import cat.bcn.fontspubliques.presenters.iface.IDetallesFuentePresenter;
import cat.bcn.fontspubliques.utils.SpinnerSingleton;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.utils.Utils;
import cat.bcn.fontspubliques.ws.services.SendComentarioService;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DetallesFuenteFragment extends Fragment implements IDetallesFuenteView, IGaleriaVideoImagenes, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Created in onCreate; in this class it is only used to send a confirmed rating.
     */
    private IDetallesFuentePresenter presenter;

    /**
     * Host activity set in onAttach; used for connectivity checks, navigation, sharing and the
     * loading indicator.
     */
    private IDetallesFuenteActivity activity;

    /* Elementos UI Fuente */

    private RelativeLayout contenedorGaleria;

    /**
     * The right arrow is hidden on the last gallery item and the left arrow on the first.
     */
    private ImageButton flechaDch, flechaIzq;

    /**
     * The play icon is shown only while the current gallery item is a video thumbnail.
     */
    private ImageView imagenGaleria,
            imagenYoutubePlay;

    private TextView masInfo,
            tvNombreFuente,
            tvCodigoFuente,
            tvCalleFuente,
            tvInfoFuente,
            tvDistancia,
            irMapa,
            irCoreografias;

    private EditText
            etNombreComentario,
            etComentario;

    private Button enviarComentario;

    private LinearLayout listaComentarios,
            contenedorPeatonDistancia;

    private ProgressBar cargandoImagen;

    private LinearLayout contenedorComentarios = null;

    private RatingBar estrellas;

    /**
     * idFuente comes from the arguments and keys the database lookup, comments, rating and the
     * shared preferences flag; tipo comes from the database row and picks the analytics event,
     * staying 0 if no row is found.
     */
    private int idFuente,
            tipo;
    /**
     * Read from the database row and only forwarded to the map screen.
     */
    private int estado;

    /**
     * imagenMostrada is a 1-based index into urlsRecursos, with 0 meaning nothing has been shown
     * yet; numImagenes is the list size.
     */
    private int imagenMostrada = 0,
                numImagenes = 0;

    /**
     * distancia is shown exactly as passed in the arguments; the other strings come from the
     * database row and stay null when no single row matches.
     */
    private String nombre,
            distancia,
            calle,
            codigo,
            urlInfo,
            barrio;
    /**
     * Stay 0 when the row is missing; the route action then falls back to fixed city coordinates.
     */
    private double latitudFuente = 0,longitudFuente = 0;

    /**
     * May be null when the arguments carry no details; gallery, comments, stored rating and the
     * video listener are then skipped.
     */
    private DetallesFuente detallesFuente;
    /**
     * Video thumbnails first, then photos, so any position up to the number of videos is a video.
     */
    private ArrayList<String> urlsRecursos;

    private boolean esMagica = false;

    /* Otro */
    private Float previousRate = 0f;

    /**
     * Fails fast with a clearer message when the host activity does not implement the callback
     * interface every other method relies on.
     */
    @Override
    public void onAttach(Activity a){
        super.onAttach(a);
        try {
            activity = ((IDetallesFuenteActivity) a);
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString()
                    + " must implement IDetallesFuenteActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        presenter = new DetallesFuentePresenterImpl(this);

        // Arguments are read here so they are set before onViewCreated uses idFuente, distancia
        // and detallesFuente.
        Bundle bundle = getArguments();
        if(bundle != null){
            idFuente = bundle.getInt(Constantes.FUENTE_ID);
            distancia = bundle.getString(Constantes.DISTANCIA);
            esMagica = bundle.getBoolean(Constantes.ES_MAGICA);
            detallesFuente = bundle.getParcelable(Constantes.DETALLES_FUENTE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_detalles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // Views must be bound before seteaElementosUI, which also sets tipo from the database, so
        // the analytics choice below runs after it.
        preparaElementosUI(view);
        seteaElementosUI();
        if(detallesFuente != null){
            preparaGaleria();
            cargaComentarios();
        }

        // Any tipo that matches none of the three codes, including 0 when no row was found, is
        // reported as the magic fountain event.
        if(tipo == Constantes.COD_TIPO_FUENTE_BEBER){
            Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Detail Drinking");
        }else if(tipo == Constantes.COD_TIPO_FUENTE_SINGULAR){
            Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Detail Singular");
        } else if (tipo == Constantes.COD_TIPO_FUENTE_ORNAMENTAL) {
            Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Detail Ornamental");
        } else {
            Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Detail Magic");
        }

    }

    /* Liga los elementos del layout a elementos de esta clase */
    private void preparaElementosUI(View view){

        // Keeps the soft keyboard closed when the screen opens even though it contains text
        // fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        tvNombreFuente = (TextView) view.findViewById(R.id.detalle_tv_nombre_fuente);
        tvCodigoFuente = (TextView) view.findViewById(R.id.detalle_tv_codigo_fuente);
        tvCalleFuente = (TextView) view.findViewById(R.id.detalle_tv_direccion_fuente);
        tvInfoFuente = (TextView) view.findViewById(R.id.detalle_tv_info_fuente);
        tvDistancia = (TextView) view.findViewById(R.id.detalle_tv_distancia);
        estrellas = (RatingBar) view.findViewById(R.id.detalle_estrellas);
        // Giving the rating bar focus keeps the comment fields from taking the initial focus.
        estrellas.setFocusableInTouchMode(true);
        estrellas.setFocusable(true);
        estrellas.requestFocus();
        //Galeria
        contenedorGaleria = (RelativeLayout) view.findViewById(R.id.detalle_galeria);
        flechaDch = (ImageButton) view.findViewById(R.id.detalle_arrow_dch);
        flechaIzq = (ImageButton) view.findViewById(R.id.detalle_arrow_izq);
        imagenGaleria = (ImageView) view.findViewById(R.id.detalle_iv_galeria);
        imagenYoutubePlay = (ImageView) view.findViewById(R.id.detalle_iv_youtube_play);
        // Mas Info
        masInfo = (TextView) view.findViewById(R.id.detalle_tv_info);
        irMapa = (TextView) view.findViewById(R.id.detalle_tv_mapa);
        irCoreografias = (TextView) view.findViewById(R.id.detalle_tv_coregrafias);

        etNombreComentario = (EditText) view.findViewById(R.id.detalles_et_nombre_comentario);
        etComentario = (EditText) view.findViewById(R.id.detalles_et_comentarios);
        enviarComentario = (Button) view.findViewById(R.id.detalle_btn_enviar_comentario);

        listaComentarios = (LinearLayout) view.findViewById(R.id.contenedor_detalles_comentarios);
        contenedorPeatonDistancia = (LinearLayout) view.findViewById(R.id.detalle_contenedor_peaton_distancia);
        cargandoImagen = (ProgressBar) view.findViewById(R.id.detalle_progress_bar);

        contenedorComentarios = (LinearLayout) view.findViewById(R.id.contenedor_comentarios);

    }

    /**
     * Reads the fountain row by idFuente; only an exact count of 1 fills the fields, otherwise
     * every field keeps its default and the text views are left as inflated.
     */
    private void seteaElementosUI(){
        /* Obtiene la información de la fuente en nuestra base de datos. */
        FontsDbHelper dbHelper = FontsDbHelper.getInstance(activity.getContext());
        FuenteTableWrapperAux fuenteWrapper = new FuenteTableWrapperAux(dbHelper);
        Cursor c = fuenteWrapper.getFuente(idFuente);
        if(c.getCount() == 1){
            c.moveToFirst();

            int posCodigo = c.getColumnIndex(FuenteTable.CODIGO);
            int posTipoFuente = c.getColumnIndex(FuenteTable.TIPO);
            int posLocalizacion = c.getColumnIndex(FuenteTable.DIRECCION);
            int posLat = c.getColumnIndex(FuenteTable.LATITUD);
            int posLon = c.getColumnIndex(FuenteTable.LONGITUD);
            int posEstado = c.getColumnIndex(FuenteTable.ESTADO);
            int posNombre;
            int posDesc; //posicion descripcion
            // Name and description columns follow the app language: Spanish, English, or Catalan
            // for any other value.
            if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())){
                posNombre = c.getColumnIndex(FuenteTable.NOMBRE_ES);
                posDesc = c.getColumnIndex(FuenteTable.INFORMACION_ES);
            } else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
                posNombre = c.getColumnIndex(FuenteTable.NOMBRE_EN);
                posDesc = c.getColumnIndex(FuenteTable.INFORMACION_EN);
            } else {
                posNombre = c.getColumnIndex(FuenteTable.NOMBRE_CA);
                posDesc = c.getColumnIndex(FuenteTable.INFORMACION_CA);
            }
            int posInfo = c.getColumnIndex(FuenteTable.URL_INFO);
            int posBarrio = c.getColumnIndex(FuenteTable.DIRECCION_BARRIO);

            tipo = c.getInt(posTipoFuente);
            nombre = c.getString(posNombre);
            calle = c.getString(posLocalizacion);
            codigo = c.getString(posCodigo);
            barrio = c.getString(posBarrio);
            estado = c.getInt(posEstado);


            tvNombreFuente.setText(nombre);
            // The code text view displays the neighbourhood value.
            tvCodigoFuente.setText(barrio);
            tvCalleFuente.setText(getResources().getString(R.string.detalles_localizacion) + " " + calle);

            String infoString = c.getString(posDesc);
            tvInfoFuente.setText(infoString);
            // An empty or null description is replaced by an empty string.
            if(StringUtils.isEmptyOrNull(infoString)){
                tvInfoFuente.setText("");
            }

            latitudFuente = c.getDouble(posLat);
            longitudFuente = c.getDouble(posLon);

            urlInfo = c.getString(posInfo);

        }
        // The cursor is closed whether or not a row was found.
        c.close();

        tvDistancia.setText(distancia);

        if(detallesFuente != null){

            // previousRate keeps the stored value so a cancelled rating dialog can restore it.
            estrellas.setRating(Float.valueOf(detallesFuente.getValoracion()));
            previousRate = Float.valueOf(detallesFuente.getValoracion());

            imagenYoutubePlay.setOnClickListener(new DetallePlayVideoOnClickListener(this, detallesFuente));
        }

        // Set after the initial setRating; onRatingChanged ignores changes not made by the user
        // anyway.
        estrellas.setOnRatingBarChangeListener(this);
        // Without details the right arrow and image are hidden and get no listeners, so the
        // gallery handlers never run with null details.
        if(detallesFuente != null) {
            flechaDch.setOnClickListener(this);
            flechaIzq.setOnClickListener(this);
            imagenGaleria.setOnClickListener(this);
        } else {
            flechaDch.setVisibility(View.INVISIBLE);
            imagenGaleria.setVisibility(View.INVISIBLE);
        }
        // Paging always starts at the first item, so there is nothing to go back to.
        flechaIzq.setVisibility(View.INVISIBLE);

        masInfo.setOnClickListener(this);
        irMapa.setOnClickListener(this);
        irCoreografias.setOnClickListener(this);
        enviarComentario.setOnClickListener(this);
        contenedorPeatonDistancia.setOnClickListener(this);

        // The keyboard send action posts only the comment text, without the name prefix, the
        // connectivity check or a new list row that the button path adds; it reports the send
        // action as handled even when the text is empty.
        etComentario.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!StringUtils.isEmptyOrNull(etComentario.getText().toString())) {
                        Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Sending comment");
                        SendComentarioService service = new SendComentarioService();
                        service.sendComentario(getActivity(), idFuente, etComentario.getText().toString());
                        etComentario.setText("");
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Runs last so its visibility rules override the ones set above, for example hiding the
        // gallery when offline.
        ocultaViews();
    }

    /**
     * Builds one thumbnail URL per video from the video id: a URL containing "v=abc" is split on
     * "v=" and one ending "/abc" is split on "/", both giving "abc" as the last part.
     */
    private void preparaGaleria(){
        // Preparar urls de recursos (primero videos y despues las imagenes). En el array ponemos directamente la URL
        // de la miniatura de los videos.
        urlsRecursos = new ArrayList<String>();

        for (String url : this.detallesFuente.getVideos()) {
            String [] parts = url.split(url.contains("v=")?"v=":"/");
            String id = parts[parts.length-1];
            urlsRecursos.add("http://img.youtube.com/vi/"+id+"/0.jpg");
        }

        for (String url : this.detallesFuente.getFotos()){
            urlsRecursos.add(url);
        }

        // Example: 2 videos and 3 photos give numImagenes 5, with positions 1 and 2 being videos.
        numImagenes = urlsRecursos.size();

        if(numImagenes>0){

            cargandoImagen.setVisibility(View.VISIBLE);

            // Position 1 loads list index 0; the progress bar is hidden on success or on error,
            // and the error drawable replaces a failed image.
            imagenMostrada = 1;
            Picasso.with(getActivity()).load(urlsRecursos.get(imagenMostrada - 1)).error(R.drawable.imagen_error).into(imagenGaleria, new Callback() {
                @Override
                public void onSuccess() {
                    cargandoImagen.setVisibility(View.GONE);

                }

                @Override
                public void onError() {
                    cargandoImagen.setVisibility(View.GONE);
                }
            });

            // With a single item there is no next image, so the right arrow is hidden at once.
            if(imagenMostrada == numImagenes){
                flechaDch.setVisibility(View.INVISIBLE);
            }
        }else{
            // With no videos and no photos the whole gallery block is removed.
            contenedorGaleria.setVisibility(View.GONE);
        }

        // Because videos come first, having any video means position 1 is a video and needs the
        // play icon.
        if(detallesFuente.getVideos().size()>0){
            imagenYoutubePlay.setVisibility(View.VISIBLE);
        }

    }

    /* Cargamos los comentarios de la fuente y los añadimos al layout */
    private void cargaComentarios(){

        // Inflates one row per comment in list order and appends it; inflating with a null parent
        // lets addView supply the layout params.
        LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for(Comentario comentario : detallesFuente.getComentarios()){
            View v = vi.inflate(R.layout.item_detalles_comentarios, null);
            ((TextView) v.findViewById(R.id.detalle_comentario_texto)).setText(comentario.getTexto());
            ((TextView) v.findViewById(R.id.detalle_comentario_created)).setText(comentario.getCreated());
            listaComentarios.addView(v);
        }

    }

    /* ActionBar */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps only this fragment's items, dropping any the host activity had
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.detalles_fuente_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if(item.getItemId() == R.id.action_compartir_detallesFuente){
            // When no database row was found, the shared name and URL are null and the coordinates
            // 0.
            activity.compartirFuente(this.nombre, this.urlInfo, this.latitudFuente, this.longitudFuente);
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    /* Ciclo de Vida */
    @Override
    public void onResume(){
        // The flag is keyed by the fountain id as a string and is set only by a confirmed rating;
        // nothing here clears it, so the stars stay disabled on every later visit.
        super.onResume();

        // Compruebo si ya le ha passado valoraciones
        SharedPreferences sharedPreferences = getSharedPrefs();

        boolean rated = sharedPreferences.getBoolean(String.valueOf(idFuente), false);

        if(rated){
            estrellas.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){

            // A single listener serves all clickable views, so each case must match an id given
            // this listener in seteaElementosUI.
            case R.id.detalle_contenedor_peaton_distancia:
                Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "Route");
                double latitudRuta,longitudRuta;
                latitudRuta = latitudFuente;
                longitudRuta = longitudFuente;
                // If either coordinate is exactly 0 both are replaced, for example 41.38 and 0
                // become the city constants.
                if(latitudRuta==0 || longitudRuta==0){
                    latitudRuta = Constantes.latitudBarcelona;
                    longitudRuta = Constantes.longitudBarcelona;
                }
                // The destination coordinates go into a maps directions URL, and ACTION_VIEW lets
                // the system pick the handling app.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr="+latitudRuta+","+longitudRuta));
                startActivity(intent);
                break;

            case R.id.detalle_btn_enviar_comentario:
                // Sending requires a connection and a non-empty comment; a non-empty name is
                // prefixed, so name "X" and text "hi" send "X: hi".
                if(activity.isInternetOk()){
                    if(!StringUtils.isEmptyOrNull(etComentario.getText().toString())){
                        SpinnerSingleton.getInstance().show(getActivity(), getString(R.string.loading));
                        String texto = "";
                        if(!StringUtils.isEmptyOrNull(etNombreComentario.getText().toString())){
                            texto = etNombreComentario.getText().toString() + ": " + etComentario.getText().toString();
                        }else{
                            texto = etComentario.getText().toString();
                        }
                        Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Sending comment");
                        SendComentarioService service = new SendComentarioService();
                        service.sendComentario(getActivity(), idFuente, texto);
                        // Only the comment field is cleared, so the name stays for the next
                        // comment.
                        etComentario.setText("");

                        LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View vComentario = vi.inflate(R.layout.item_detalles_comentarios, null);
                        ((TextView) vComentario.findViewById(R.id.detalle_comentario_texto)).setText(texto);
                        ((TextView) vComentario.findViewById(R.id.detalle_comentario_created)).setText(DateFormat.getDateTimeInstance().format(new Date()));
                        // The new row is inserted at the top with the local current date and time,
                        // without waiting for the service result.
                        listaComentarios.addView(vComentario, 0);

                        listaComentarios.invalidate();
                    }else{
                        Toast.makeText(getActivity(),getResources().getString(R.string.no_comment),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_internet_title),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detalle_arrow_dch:
                imagenSiguiente();
                break;
            case R.id.detalle_arrow_izq:
                imagenAnterior();
                break;
            case R.id.detalle_iv_galeria:

                // Listeners are only set when details exist, so detallesFuente is non-null here;
                // positions 1 up to the video count open the video URL itself rather than its
                // thumbnail.
                if (imagenMostrada>0 && imagenMostrada <= detallesFuente.getVideos().size()) {

                    Uri id = Uri.parse(detallesFuente.getVideos().get(imagenMostrada-1));
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, id);
                    startActivity(intent1);

                } else if (imagenMostrada > detallesFuente.getVideos().size() && imagenMostrada <= numImagenes) {

                }

                break;
            case R.id.detalle_tv_coregrafias:
                // The coreography screen needs a connection, unlike the map screen below.
                if(activity.isInternetOk()){
                    activity.goToCoreografiasActivity(idFuente);
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_internet_title),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detalle_tv_info:
                Utils.sendGoogleAnalyticsWithFirebase(getActivity(), "Web Info");
                if(activity.isInternetOk()){
                    activity.goToWebViewActivity(urlInfo);
                }else{
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_internet_title),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detalle_tv_mapa:
                Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Detail Map");
                // Forwards the stored row values; when no row was found they are null or 0.
                activity.goToMapaFuenteActivity(latitudFuente, longitudFuente, tipo, nombre, calle, distancia, estado);
                break;

        }
    }

    public SharedPreferences getSharedPrefs(){
        // The same file holds every per-fountain rating flag.
        return getActivity().getSharedPreferences(Constantes.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Increments before loading index imagenMostrada - 1 and relies on the right arrow being
     * hidden at the last item to stay in range; example: 3 items at position 2 moves to 3, hides
     * the right arrow and shows the left.
     */
    private void imagenSiguiente(){
        cargandoImagen.setVisibility(View.VISIBLE);
        imagenMostrada++;
        Picasso.with(getActivity()).load(urlsRecursos.get(imagenMostrada - 1)).error(R.drawable.imagen_error).into(imagenGaleria, new Callback() {
            @Override
            public void onSuccess() {
                cargandoImagen.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                cargandoImagen.setVisibility(View.GONE);
            }
        });
        if(imagenMostrada == numImagenes){
            flechaDch.setVisibility(View.INVISIBLE);
        }
        flechaIzq.setVisibility(View.VISIBLE);
        // The play icon follows whether the new position falls within the leading video
        // thumbnails.
        if (imagenMostrada>0 && imagenMostrada <= detallesFuente.getVideos().size()) {
            imagenYoutubePlay.setVisibility(View.VISIBLE);
        }else{
            imagenYoutubePlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of imagenSiguiente: the left arrow is hidden on reaching position 1, so index 0 is
     * the lowest ever loaded.
     */
    private void imagenAnterior(){
        cargandoImagen.setVisibility(View.VISIBLE);
        imagenMostrada--;
        Picasso.with(getActivity()).load(urlsRecursos.get(imagenMostrada - 1)).error(R.drawable.imagen_error).into(imagenGaleria, new Callback() {
            @Override
            public void onSuccess() {
                cargandoImagen.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                cargandoImagen.setVisibility(View.GONE);
            }
        });
        if(imagenMostrada == 1){
            flechaIzq.setVisibility(View.INVISIBLE);
        }
        flechaDch.setVisibility(View.VISIBLE);
        if (imagenMostrada>0 && imagenMostrada <= detallesFuente.getVideos().size()) {
            imagenYoutubePlay.setVisibility(View.VISIBLE);
        }else{
            imagenYoutubePlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRatingChanged(final RatingBar ratingBar, final float rating, boolean fromUser) {
        if(fromUser){
            String message = "";
            // The rating is truncated to pick the message, so 3.5 selects the three-star text; 0
            // matches no case and leaves the message empty.
            switch ((int) rating) {
                case 1:
                    message = getResources().getString(R.string.detalles_enviar_1_estrellas);
                    break;
                case 2:
                    message = getResources().getString(R.string.detalles_enviar_2_estrellas);
                    break;
                case 3:
                    message = getResources().getString(R.string.detalles_enviar_3_estrellas);
                    break;
                case 4:
                    message = getResources().getString(R.string.detalles_enviar_4_estrellas);
                    break;
                case 5:
                    message = getResources().getString(R.string.detalles_enviar_5_estrellas);
                    break;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.detalles_enviar_estrellas)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm the bar is disabled and the flag is committed
                            // synchronously before the send, so the flag is stored even if sending
                            // fails.
                            previousRate = rating;
                            estrellas.setRating(previousRate);
                            ratingBar.setEnabled(false);
                            SharedPreferences sharedPreferences = getSharedPrefs();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(String.valueOf(idFuente), true);
                            editor.commit();
                            SpinnerSingleton.getInstance().show(getActivity(), getString(R.string.loading));
                            Utils.sendGoogleAnalyticsWithFirebase(getActivity(),"Sending rating");
                            presenter.sendValoracion(getActivity(), idFuente, rating);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Restores the last confirmed or stored rating, undoing the user's
                            // unconfirmed change.
                            estrellas.setRating(previousRate);
                        }
                    })
                    // Back or a touch outside the dialog cancels it like the cancel button.
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            estrellas.setRating(previousRate);
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /* IDetallesFuenteView */

    @Override
    public Context getContext(){
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    @Override
    public void showLoading(){
        // The loading indicator belongs to the host activity, so the presenter reaches it through
        // this view.
        activity.showLoading();
    }

    @Override
    public void hideLoading(){
        activity.hideLoading();
    }

    @Override
    public void lanzaVideoYoutube(Uri id) {
        activity.lanzaVideoYoutube(id);
    }

    @Override
    public int getImagenMostrada() {
        return imagenMostrada;
    }

    private void ocultaViews() {
        // Offline, everything that needs the network is removed: rating, gallery, comment input,
        // send button and progress bar.
        if (!activity.isInternetOk()) {
            estrellas.setVisibility(View.GONE);
            contenedorGaleria.setVisibility(View.GONE);
            etComentario.setVisibility(View.GONE);
            enviarComentario.setVisibility(View.GONE);
            cargandoImagen.setVisibility(View.GONE);
        }
        // The comments block appears only when details exist and allow comments.
        if(detallesFuente!=null && detallesFuente.isPermitirComentarios()){
            contenedorComentarios.setVisibility(View.VISIBLE);
        }else{
            contenedorComentarios.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the link's space in the layout when coreographies are
        // not allowed.
        if(detallesFuente!=null && detallesFuente.isPermitirCoreografias()){
            irCoreografias.setVisibility(View.VISIBLE);
        }else{
            irCoreografias.setVisibility(View.INVISIBLE);
        }
        // The more-info link is hidden when the row had no info URL or no row was found.
        if(StringUtils.isEmptyOrNull(urlInfo)){
            masInfo.setVisibility(View.INVISIBLE);
        }else{
            masInfo.setVisibility(View.VISIBLE);
        }
    }
}
