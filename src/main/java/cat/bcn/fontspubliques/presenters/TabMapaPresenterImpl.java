/*
 * Presenter for the map tab. It places one Google Maps marker per fountain from AppData and keeps
 * a static lookup from each marker to its fountain and distance. It also answers the view's
 * requests for info windows, fountain details, the side filter and an alert shown when every type
 * is off. setUpMarcadores fills the lookup, and getDetallesFuente and setInfoWindow read it back
 * by marker, so they only work for markers added since the last construction or liberaMemoria.
 * Show and hide requests for the side filter are passed straight to the ITabMapaView.
 */
package cat.bcn.fontspubliques.presenters;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.activities.iface.IContenedorTabsActivity;
import cat.bcn.fontspubliques.adapters.FiltroLateralMapaAdapter;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.ITabMapaView;
import cat.bcn.fontspubliques.listeners.TabMapaFiltroLateralOnItemClickListener;
import cat.bcn.fontspubliques.listeners.TabMapaMostrarTodoOnClickListener;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.presenters.iface.ITabMapaPresenter;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.ws.services.GetFuenteDetallesService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * @class TabMapaPresenterImpl
 * Presenter del Tab Mapa
 */
public class TabMapaPresenterImpl implements ITabMapaPresenter {

	private ITabMapaView view = null;
	/**
	 * Static, so every instance shares it and it can be read without a presenter; each constructor
	 * call replaces it with a new empty HashMap, dropping entries added through an earlier
	 * instance.
	 */
	public static Map<Marker, FuenteYDistancia> mapaMarkerYDistancia;
	private TabMapaFiltroLateralOnItemClickListener tabMapaFiltroLateralOnItemClickListener = null;  
	/**
	 * Built on the first showAlertTodosDesactivados call and reused on later calls.
	 */
	private Dialog alertDialogTodosDesactivados = null;
	/**
	 * Static and null until setUpFiltroLateral assigns the list found in the given view.
	 */
	public static ListView listaItemsFiltro = null;
	
	public TabMapaPresenterImpl(ITabMapaView view)  {
		
		this.view = view;
		mapaMarkerYDistancia = new HashMap<Marker, FuenteYDistancia>();
	}

	/**
	 * Returns the same map the presenter writes to, so the caller sees later puts and the clear
	 * done by liberaMemoria.
	 */
	@Override
	public Map<Marker, FuenteYDistancia> getMapaMarkerFuenteDistancia() {
		
		return mapaMarkerYDistancia;
	}
	
	@Override
	public boolean getHiddenFilter(){
		return view.isHiddenFilter();
	}
	
	@Override
	public void setUpMarcadores(GoogleMap map) {
		
		// The eight icons are loaded once per call, before the loop, and shared by all markers
		// rather than created per fountain; the "_x" drawables are used for fountains not in use.
		BitmapDescriptor bmBeberOn = BitmapDescriptorFactory.fromResource(R.drawable.fuente_beber);
		BitmapDescriptor bmSinguOn = BitmapDescriptorFactory.fromResource(R.drawable.fuente_singu);
		BitmapDescriptor bmOrnamOn = BitmapDescriptorFactory.fromResource(R.drawable.fuente_orna);
		BitmapDescriptor bmMagicaOn = BitmapDescriptorFactory.fromResource(R.drawable.fuente_magica);
		BitmapDescriptor bmBeberOff = BitmapDescriptorFactory.fromResource(R.drawable.fuente_beber_x);
		BitmapDescriptor bmSinguOff = BitmapDescriptorFactory.fromResource(R.drawable.fuente_singu_x);
		BitmapDescriptor bmOrnamOff = BitmapDescriptorFactory.fromResource(R.drawable.fuente_orna_x);
		BitmapDescriptor bmMagicaOff = BitmapDescriptorFactory.fromResource(R.drawable.fuente_magica_x);	
		
		// With no fountain list loaded, no markers are added and the lookup map stays as it was.
		if (AppData.getListaFuentes() != null) {
			
			for(FuenteYDistancia fuenteYDistancia: AppData.getListaFuentes()) {
				
				// Tipo de fuente 1..4; estado 2 = activa
				BitmapDescriptor bitmap;
				switch(fuenteYDistancia.getFuente().getTipo()) { 
				
					case Constantes.COD_TIPO_FUENTE_BEBER: 
						if (fuenteYDistancia.getFuente().getEstado() == Constantes.COD_ESTADO_FUENTE_EN_USO)
							bitmap = bmBeberOn;
						else
							bitmap = bmBeberOff;
						break;
					case Constantes.COD_TIPO_FUENTE_SINGULAR: 
						if (fuenteYDistancia.getFuente().getEstado() == Constantes.COD_ESTADO_FUENTE_EN_USO)
							bitmap = bmSinguOn;
						else
							bitmap = bmSinguOff;
						break;
					case Constantes.COD_TIPO_FUENTE_ORNAMENTAL: 
						if (fuenteYDistancia.getFuente().getEstado() == Constantes.COD_ESTADO_FUENTE_EN_USO)
							bitmap = bmOrnamOn;
						else
							bitmap = bmOrnamOff;
						break;	
					case Constantes.COD_TIPO_FUENTE_MAGICA: 
						if (fuenteYDistancia.getFuente().getEstado() == Constantes.COD_ESTADO_FUENTE_EN_USO)
							bitmap = bmMagicaOn;
						else
							bitmap = bmMagicaOff;
						break;
					// Any type outside the four known codes falls back to the drinking-fountain
					// icons, so every fountain still gets a marker.
					default:     	
						if (fuenteYDistancia.getFuente().getEstado() == Constantes.COD_ESTADO_FUENTE_EN_USO)
							bitmap = bmBeberOn;
						else
							bitmap = bmBeberOff;
				}
				
				LatLng latLng = new LatLng(fuenteYDistancia.getFuente().getLatitud(), fuenteYDistancia.getFuente().getLongitud());
				// Markers of types disabled in the map filter are still added, only hidden, so
				// every fountain in the list also gets an entry in the lookup map.
				Marker marker = map.addMarker(new MarkerOptions().position(latLng).icon(bitmap));
				if (AppData.isTipoActivadoTabMapa(fuenteYDistancia.getFuente().getTipo()))
					marker.setVisible(true);
				else
					marker.setVisible(false);
				// The marker is the key that setInfoWindow and getDetallesFuente later use to
				// recover the fountain and its distance.
				mapaMarkerYDistancia.put(marker, fuenteYDistancia);	
			}
		}

	}
	
	@Override
	public void setUpMostrarTodos(View v, LinearLayout footer) {
		// The "show all" entry is looked up inside the footer view passed in, not in v.
		TextView item_filtro_todos = (TextView) footer.findViewById(R.id.tv_item_filtro_todos);
		
		item_filtro_todos.setOnClickListener(new TabMapaMostrarTodoOnClickListener());
	}
	
	@Override
	public void showHideFiltroLateral(){
		view.showHideFiltroLateral();
	}

	@Override
	public void ocultaFiltroLateral() {
		view.ocultaFiltroLateral();
	}
	
	@Override
	public void setUpFiltroLateral(View v) {
		
		final FiltroLateralMapaAdapter flma = new FiltroLateralMapaAdapter(v.getContext());
		listaItemsFiltro = (ListView)v.findViewById(R.id.lista_items_filtro);
		listaItemsFiltro.setAdapter(flma);
		
		// The listener is given this presenter so that clicks on filter items can call back into
		// it.
		tabMapaFiltroLateralOnItemClickListener = new TabMapaFiltroLateralOnItemClickListener(this);
		listaItemsFiltro.setOnItemClickListener(tabMapaFiltroLateralOnItemClickListener);
	}
	
	@Override
	public void getDetallesFuente(IContenedorTabsActivity contenedor, Marker marker) {
		
		// Precondition: the marker must be in mapaMarkerYDistancia; for any other marker get
		// returns null and the chained call throws a NullPointerException.
		int idFuente = mapaMarkerYDistancia.get(marker).getFuente().getId();
		String distancia = mapaMarkerYDistancia.get(marker).getDistancia();
		SharedPreferences sharedPrefs = view.getTabActivity().getSharedPrefs();
		// The distance is formatted in the unit stored in shared preferences, and
		// Constantes.AYUDA_COD_KMS is used when no unit has been saved.
		String distanciaFormateada = StringUtils.formateaDistancia(distancia, sharedPrefs.getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS));
		boolean isMagica = (mapaMarkerYDistancia.get(marker).getFuente().getTipo() == Constantes.COD_TIPO_FUENTE_MAGICA);		
		// Online, GetFuenteDetallesService fetches the details by id and receives the formatted
		// distance and the magic flag; offline, the details screen opens at once with the same
		// values and null as the last argument.
		if (contenedor.isInternetOk())
			new GetFuenteDetallesService(contenedor, distanciaFormateada, isMagica).getFuentesDetalles(idFuente);
		else {
			contenedor.goToDetallesActivity(idFuente, distanciaFormateada, isMagica, null);
		}
	}
	
	@Override
	public void liberaMemoria() {
		// Empties the shared static map; marker lookups in getDetallesFuente and setInfoWindow
		// then fail until setUpMarcadores runs again.
		mapaMarkerYDistancia.clear();
	}

	@Override
	public void setInfoWindow(View v, Marker marker) {

		String fuenteNombre = "";
		// Spanish and English each pick their own name field; any other value of the app language,
		// null included, falls back to the Catalan name.
		if (Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()))
			fuenteNombre = mapaMarkerYDistancia.get(marker).getFuente().getNombre_es();
		else if (Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()))		
			fuenteNombre = mapaMarkerYDistancia.get(marker).getFuente().getNombre_en();
		else
			fuenteNombre = mapaMarkerYDistancia.get(marker).getFuente().getNombre_ca();
		
		String fuenteDir = mapaMarkerYDistancia.get(marker).getFuente().getDireccion();
		// Uses the same stored unit preference and kilometre default as getDetallesFuente, so the
		// info window and the details screen show the distance the same way.
		String distancia = StringUtils.formateaDistancia(mapaMarkerYDistancia.get(marker).getDistancia(), view.getTabActivity().getSharedPrefs().getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS));
		
		view.setInfoWindow(v, fuenteNombre, fuenteDir, distancia);	
	}	
	
	@Override
	public void showAlertTodosDesactivados() {
		
		// Creating the dialog only when the field is null means its views and click listener are
		// set up once.
		if (alertDialogTodosDesactivados == null) {
			
			alertDialogTodosDesactivados = new Dialog(view.getContext());				
			// Android requires requestWindowFeature to be called before setContentView, so this
			// order must be kept.
			alertDialogTodosDesactivados.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialogTodosDesactivados.setContentView(R.layout.custom_dialog_alert_1_button);
			final TextView titulo = (TextView) alertDialogTodosDesactivados.findViewById(R.id.custom_dialog_alert_title);
			// The layout's title and its separator line are hidden, leaving only the message and
			// the OK button.
			titulo.setVisibility(View.GONE);
			final View linea = alertDialogTodosDesactivados.findViewById(R.id.separador_titulo);
			linea.setVisibility(View.GONE);
				
			final TextView message = (TextView) alertDialogTodosDesactivados.findViewById(R.id.custom_dialog_alert_message);
			message.setText(view.getContext().getString(R.string.alerta_filtro_lateral_todos_off));
			final Button btnOk = (Button) alertDialogTodosDesactivados.findViewById(R.id.custom_dialog_alert_btn_ok);
			btnOk.setText(view.getContext().getString(R.string.ok));
			// OK only dismisses the dialog, so the instance survives and can be shown again on the
			// next call.
			btnOk.setOnClickListener(new View.OnClickListener() {				
	    		@Override
	    		public void onClick(View v) {
	    			alertDialogTodosDesactivados.dismiss();					
	    		}
			});
		}
		// Repeated requests while the alert is already on screen do not call show a second time.
		if (!alertDialogTodosDesactivados.isShowing())
			alertDialogTodosDesactivados.show();
	}		
}
