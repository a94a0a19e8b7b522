/*
 * Drives a tab that lists fountains in one of three orders (by street, by name or by distance),
 * narrowed by a text filter and by a side panel of fountain types. Each order is built once from
 * AppData's fountain array by an AsyncTask, kept in a field and reused on later requests. The
 * street and name orders get letter header rows and a matching array of initials; the distance
 * order gets neither. Every display path hands the chosen list to the shared ListaFuentesAdapter,
 * reapplies the filters and calls notifyDataSetChanged. setListaFuentesAdapter and
 * setFiltroLateralAdapter must run first because they create the two adapters that every other
 * method uses, and a scroll position is saved for each order on every switch.
 */
package cat.bcn.fontspubliques.presenters;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.fontspubliques.adapters.FiltroLateralListaAdapter;
import cat.bcn.fontspubliques.adapters.ListaFuentesAdapter;
import cat.bcn.fontspubliques.comparators.OrdenarFuentePorCalle;
import cat.bcn.fontspubliques.comparators.OrdenarFuentePorDistancia;
import cat.bcn.fontspubliques.comparators.OrdenarFuentePorNombre;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.ITabListaView;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.models.TipoYFiltro;
import cat.bcn.fontspubliques.presenters.iface.ITabListaPresenter;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.ws.services.GetFuenteDetallesService;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TabListaPresenterImpl implements ITabListaPresenter {
	
	/**
	 * currentFiltro starts at FILTRO_CALLE, so the first switch away from the initial street list
	 * saves its scroll position.
	 */
	private static final int FILTRO_CALLE = 0;
	private static final int FILTRO_NOMBRE = 1;
	private static final int FILTRO_DISTANCIA = 2;
	
	private ITabListaView vista	= null;
	private ListaFuentesAdapter adapterListaFuentes = null;
	private FiltroLateralListaAdapter adapterFiltroLateral = null;
	/**
	 * Sorted copies of AppData's fountains, each null until its task builds it; the name and
	 * street lists also hold header rows marked isSeccion.
	 */
	private List<FuenteYDistancia> listaFuentesPorDistancia = null;
	private List<FuenteYDistancia> listaFuentesPorNombre = null;
	private List<FuenteYDistancia> listaFuentesPorCalle = null;
	/**
	 * Initial of each header row in the street and name lists, one entry per header in list order,
	 * passed to the adapter together with its list.
	 */
	String [] arrayPrimerasLetrasCalle = null;
	String [] arrayPrimerasLetrasNombre = null;
	/**
	 * Last text given to aplicarFiltroTexto; empty or null means no text filter and is sent to the
	 * adapter as "" with false.
	 */
	private String textoFiltro = null;
	public static boolean todosActivado = true;
	
	/**
	 * Scroll position last seen in each order, stored by saveLastPosition and restored with
	 * setSelection.
	 */
	private int currentIndexCalle = 0;
	private int currentIndexNombre = 0;
	private int currentIndexDistancia = 0;
	
	private int currentFiltro = FILTRO_CALLE;
	
	
	public TabListaPresenterImpl(ITabListaView vista) {
		this.vista = vista;
	}

	
	@Override
	public void setListaFuentesAdapter(ListView listViewFuentes) {
		// Created before the task starts because the task's onPostExecute and every display method
		// use this instance.
		adapterListaFuentes = new ListaFuentesAdapter(vista);
		//El adaptador se asigna a la lista en el task, una vez ordenadas las fuentes
		mostrarFuentesPorCallePrimeraVez(listViewFuentes);
		// Clicks read rows through the AdapterView, so the listener can be set now even though no
		// adapter is attached yet.
		listViewFuentes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickItemFuente(parent, position);
			}
		});
	}


	@Override
	public void setFiltroLateralAdapter(ListView listViewFiltro) {
		// Must be set up before onClickItemFiltro or mostrarTodosLosTiposDeFuente run, because
		// both notify this adapter.
		adapterFiltroLateral = new FiltroLateralListaAdapter( vista.getContext() );
		listViewFiltro.setAdapter(adapterFiltroLateral);
		listViewFiltro.setOnItemClickListener(new AdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickItemFiltro(parent, position);
			}});
	}

	
	@Override
	public void mostrarFuentesPorDistancia(ListView listViewFuentes) {
		// Called before the branch so the position of the order being left is stored under that
		// order's index before currentFiltro changes.
		saveLastPosition(FILTRO_DISTANCIA);
		// The first request sorts in the background; later requests reuse the cached order, so
		// this presenter never re-sorts by distance after the first time.
		if (listaFuentesPorDistancia == null) {
			OrdenarFuentesPorDistanciaTask tarea = new OrdenarFuentesPorDistanciaTask(listViewFuentes);
			tarea.execute();
		} else {
			adapterListaFuentes.setFiltrandoPorDistancia();
			// The distance order has no header rows, hence the empty initials array; here only the
			// lateral filter is reapplied and no text filter is passed.
			adapterListaFuentes.setListaFuentesOriginal(listaFuentesPorDistancia, new String [0]);
			adapterListaFuentes.aplicarFiltroLateral();
			adapterListaFuentes.notifyDataSetChanged();
			listViewFuentes.setSelection(currentIndexDistancia);
		}
	}
	
	
	@Override
	public void mostrarFuentesPorNombre(ListView listViewFuentes) {
		saveLastPosition(FILTRO_NOMBRE);
		if (listaFuentesPorNombre == null) {
			OrdenarFuentesPorNombreTask tarea = new OrdenarFuentesPorNombreTask(listViewFuentes);
			tarea.execute();
		} else {
			adapterListaFuentes.setFiltrandoPorNombre();
			// The text filter is sent again because the adapter's source list has just been
			// replaced.
			adapterListaFuentes.setListaFuentesOriginal(listaFuentesPorNombre, arrayPrimerasLetrasNombre);			
			if (! StringUtils.isEmptyOrNull(textoFiltro) ) {
				adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
			} else {
				adapterListaFuentes.aplicarFiltroTexto("", false);
			}
			adapterListaFuentes.aplicarFiltroLateral();
			adapterListaFuentes.notifyDataSetChanged();
			listViewFuentes.setSelection(currentIndexNombre);
		}
	}

		
	@Override
	public void mostrarFuentesPorCalle(ListView listViewFuentes) {
		// Relies on the street task started by setListaFuentesAdapter having filled
		// listaFuentesPorCalle. If the street order is already showing, its own position is saved
		// and then restored, so a refresh keeps the scroll.
		saveLastPosition(FILTRO_CALLE);
		adapterListaFuentes.setFiltrandoPorCalle();
		adapterListaFuentes.setListaFuentesOriginal(listaFuentesPorCalle, arrayPrimerasLetrasCalle);
		if (! StringUtils.isEmptyOrNull(textoFiltro) ) {
			adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
		} else {
			adapterListaFuentes.aplicarFiltroTexto("", false);
		}
		adapterListaFuentes.aplicarFiltroLateral();
		adapterListaFuentes.notifyDataSetChanged();
		listViewFuentes.setSelection(currentIndexCalle);
	}



	@Override
	public void aplicarFiltroTexto(String texto) {
		// Stored so that a later change of order reapplies the same text; the lateral filter
		// always goes after the text filter, as in every path here.
		this.textoFiltro = texto;
		if (! StringUtils.isEmptyOrNull(textoFiltro) ) {
			adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
		} else {
			adapterListaFuentes.aplicarFiltroTexto("", false);
		}
		adapterListaFuentes.aplicarFiltroLateral();
		adapterListaFuentes.notifyDataSetChanged();
	}



	
	@Override
	public void mostrarTodosLosTiposDeFuente() {
		// Having every type deactivated is the state that stands for showing all types, the same
		// state onClickItemFiltro falls back to when the user enables every type.
		AppData.desactivaTodosLosTiposTabLista();
		vista.activaItemMostrarTodos();
		if (StringUtils.isEmptyOrNull(textoFiltro)) {
			adapterListaFuentes.aplicarFiltroTexto("", false);
		} else {
			adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
		}
		adapterListaFuentes.aplicarFiltroLateral();
		adapterListaFuentes.notifyDataSetChanged();
		// Both adapters are notified: the list for its rows, and the side panel for the type
		// switches it displays.
		adapterFiltroLateral.notifyDataSetChanged();
	}
	
	
	private void mostrarFuentesPorCallePrimeraVez(ListView listViewFuentes) {
		OrdenarFuentesPorCalleTask tarea = new OrdenarFuentesPorCalleTask(listViewFuentes);
		tarea.execute();
	}

	
	
	private void onClickItemFuente(AdapterView<?> parent, int position) {
		// Rows come from the adapter, so positions include header rows, which the check below
		// ignores.
		FuenteYDistancia row = (FuenteYDistancia) parent.getItemAtPosition(position);
		if ( ! row.isSeccion ) {
			vista.showLoading();
			if (vista.isShowingFiltroLateral()) {
				vista.showHideFiltroLateral();
			}
			boolean esFuenteWC = false;
			// Only the magic fountain type sets this flag, which is passed on to both the detail
			// service and the detail screen.
			if ( row.getFuente().getTipo() == Constantes.COD_TIPO_FUENTE_MAGICA ) {
				esFuenteWC = true;
			}
			// The unit preference is read at click time, with kilometres as the default, so a
			// changed setting applies from the next tap.
			String distanciaTexto = StringUtils.formateaDistancia(row.getDistancia(), vista.getContenedorTabsActivity().getSharedPrefs().getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS));
			// With a connection, details are fetched by GetFuenteDetallesService; without one, the
			// detail screen opens straight away with null as its last argument.
			if (vista.getContenedorTabsActivity().isInternetOk()) {
				GetFuenteDetallesService client = new GetFuenteDetallesService (vista.getContenedorTabsActivity(), distanciaTexto, esFuenteWC);
				client.getFuentesDetalles(row.getFuente().getId());
			} else {
				vista.getContenedorTabsActivity().goToDetallesActivity (row.getFuente().getId(), distanciaTexto, esFuenteWC, null);
			}
		}
	}

	
	private void onClickItemFiltro(AdapterView<?> parent, int position) {
		// The position indexes AppData's type list directly, so the side panel's rows must be in
		// the same order as that list.
		TipoYFiltro row = AppData.getListaTiposYFiltroTabLista().get(position);
		AppData.activaDesactivaUnTipoTabLista( row.getTipo().getId() );
		if (AppData.isTodosLosTiposDesactivadosTabLista()) {
			//El usuario ha desactivado todos los tipos y se activa el botón de mostrar todos
			//y se muestran todas las fuentes
			vista.activaItemMostrarTodos();
			if (StringUtils.isEmptyOrNull(textoFiltro)) {
				adapterListaFuentes.aplicarFiltroTexto("", false);
			} else {
				adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
			}
		} else {
			if (AppData.isTodosLosTiposActivadosTabLista()) {
				//El usuario ha activado todos los tipos y se activa el botón de mostrar todos
				//y se vuelve a poner el estado por defecto: mostrar todos los tipos
				vista.activaItemMostrarTodos();
				// Example with three types: starting from none active (show all), tapping each
				// type in turn makes all three active, and they are switched off again here.
				// Tapping the only active type instead leads to the branch above.
				AppData.desactivaTodosLosTiposTabLista();
			} else {
				//El usuario ha cambiado alguno de los tipos pero no todos.
				//Se desactiva el botón "mostrar todos"
				//y se aplica el filtrado a la lista
				vista.desactivaItemMostrarTodos();
			}
			if (StringUtils.isEmptyOrNull(textoFiltro)) {
				adapterListaFuentes.aplicarFiltroTexto("", true);
			} else {
				adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
			}
		}
		
		// Runs after either branch, so the type selection just changed is applied on top of the
		// text filter.
		adapterListaFuentes.aplicarFiltroLateral();
		adapterListaFuentes.notifyDataSetChanged();
		adapterFiltroLateral.notifyDataSetChanged();
	}



	/* 1- Obtiene la posición de la lista que se está mostrando y la guarda en su variable
	 * 2- Actualiza la variable del filtro actual
	 */
	private void saveLastPosition (int newCurrentFiltro) {
		// Example: leaving the street order at row 12 for the name order stores 12 in
		// currentIndexCalle and sets currentFiltro to FILTRO_NOMBRE. A later
		// mostrarFuentesPorCalle saves the name position and then restores row 12.
		switch(currentFiltro) {
			case FILTRO_CALLE:
				currentIndexCalle = vista.getCurrentListPosition();
				break;
			case FILTRO_NOMBRE:
				currentIndexNombre = vista.getCurrentListPosition();
				break;
			case FILTRO_DISTANCIA:
				currentIndexDistancia = vista.getCurrentListPosition();
				break;
			default:
				currentIndexCalle = 0;
				currentIndexNombre = 0;
				currentIndexDistancia = 0;
			break;
		}
		currentFiltro = newCurrentFiltro;
	}

	
	/*****************************************************************************************/
	/****************                INNER CLASSES                             ***************/
	/*****************************************************************************************/
	
	private class OrdenarFuentesPorDistanciaTask extends AsyncTask <Void,Void,Void> {
		/**
		 * setSelection on this view has to run on the UI thread, which is why it is called from
		 * onPostExecute and not from doInBackground.
		 */
		private ListView listViewFuentes = null;
		
		public OrdenarFuentesPorDistanciaTask(ListView listViewFuentes) {
			this.listViewFuentes = listViewFuentes;
		}

		@Override
		protected void onPreExecute() {
			vista.showLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The copy into a new ArrayList is needed because sorting the Arrays.asList view would
			// reorder AppData's own array.
			listaFuentesPorDistancia = new ArrayList<FuenteYDistancia>(Arrays.asList(AppData.getListaFuentes()));
			Collections.sort(listaFuentesPorDistancia, new OrdenarFuentePorDistancia());
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, where the adapter and ListView may be touched, and repeats
			// the cached branch of mostrarFuentesPorDistancia.
			adapterListaFuentes.setFiltrandoPorDistancia();
			adapterListaFuentes.setListaFuentesOriginal(listaFuentesPorDistancia, new String [0]);
			adapterListaFuentes.aplicarFiltroLateral();
			adapterListaFuentes.notifyDataSetChanged();
			listViewFuentes.setSelection(currentIndexDistancia);
			vista.hideLoading();
		}
	}

	
	/**
	 * Builds the name order with one header row before each run of fountains that share an
	 * initial, reading the name in the app's language: Spanish, English, or Catalan for any other
	 * value.
	 */
	private class OrdenarFuentesPorNombreTask extends AsyncTask <Void,Void,Void> {
		private ListView listViewFuentes = null;
		
		public OrdenarFuentesPorNombreTask(ListView listViewFuentes) {
			this.listViewFuentes = listViewFuentes;
		}

		@Override
		protected void onPreExecute() {
			vista.showLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
	        // Collects one initial per inserted header; it becomes arrayPrimerasLetrasNombre at
	        // the end.
	        List<String> listOfPrimerasLetrasNombre = new ArrayList<String>();
			
			//Se ordena por nombre y se añaden las separaciones
			listaFuentesPorNombre = new ArrayList<FuenteYDistancia>(Arrays.asList(AppData.getListaFuentes()));
			Collections.sort(listaFuentesPorNombre, new OrdenarFuentePorNombre());
			String primeraLetraNueva = "";
			if ( Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()) ) {
				// The first fountain's initial seeds the comparison, so the list and its names
				// must not be empty, or get(0) or substring(0,1) throws.
				primeraLetraNueva = listaFuentesPorNombre.get(0).getFuente().getNombre_es().substring(0,1);
			} else if ( Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()) ) {
				primeraLetraNueva = listaFuentesPorNombre.get(0).getFuente().getNombre_en().substring(0,1);
			} else {
				//ca
				primeraLetraNueva = listaFuentesPorNombre.get(0).getFuente().getNombre_ca().substring(0,1);
			}
			// Upper-casing, NFD decomposition and stripping combining marks make accented initials
			// group with their base letter, e.g. "À" gives 'A'.
			char pLetraNueva = Normalizer.normalize(primeraLetraNueva.toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").charAt(0);
			boolean separacionTodaviaNoAnadida = true;
			// cantItems grows with each inserted header so that the loop still reaches the last
			// fountain.
			int cantItems = listaFuentesPorNombre.size();
			
			// Example with sorted names [Àrbre, Avet, Bosc]: at 0 header A is inserted, giving [A,
			// Àrbre, Avet, Bosc]; indexes 1 and 2 match 'A'; at 3 Bosc differs and header B is
			// inserted there; at 4 Bosc matches. The result has five rows and the initials {A, B}.
			for (int indexF = 0; indexF<cantItems; indexF++) {
				String primeraLetraFuente = "";
				if ( Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()) ) {
					primeraLetraFuente = listaFuentesPorNombre.get(indexF).getFuente().getNombre_es().substring(0,1);
				} else if ( Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()) ) {
					primeraLetraFuente = listaFuentesPorNombre.get(indexF).getFuente().getNombre_en().substring(0,1);
				} else {
					//ca
					primeraLetraFuente = listaFuentesPorNombre.get(indexF).getFuente().getNombre_ca().substring(0,1);
				}
				primeraLetraFuente = Normalizer.normalize(primeraLetraFuente.toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
				char pLetraFuente = primeraLetraFuente.charAt(0);
				// The flag is needed only for the very first header, because pLetraNueva already
				// equals the first initial before any header exists.
				if ((separacionTodaviaNoAnadida) && (pLetraNueva==pLetraFuente)) {
					//Se añade la separación de la primera letra
					Fuente nuevaFuente = new Fuente();
					nuevaFuente.setNombre_es(String.valueOf(pLetraNueva).toUpperCase());
					nuevaFuente.setNombre_en(String.valueOf(pLetraNueva).toUpperCase());
					nuevaFuente.setNombre_ca(String.valueOf(pLetraNueva).toUpperCase());
					FuenteYDistancia nuevo = new FuenteYDistancia(nuevaFuente, null);
					nuevo.isSeccion = true;
					cantItems++;
					// Inserting at indexF pushes the current fountain to indexF+1, where the next
					// pass sees it again and now matches.
					listaFuentesPorNombre.add(indexF, nuevo);
					// The normalized initial is added once per header, in order, so the array
					// lines up with the header rows.
					listOfPrimerasLetrasNombre.add(primeraLetraFuente);
					separacionTodaviaNoAnadida = false;
				} else if (pLetraNueva!=pLetraFuente) {
					//Se añade la separación de cada nueva letra
					if ( Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()) ) {
						primeraLetraNueva = listaFuentesPorNombre.get(indexF).getFuente().getNombre_es().substring(0,1);
					} else if ( Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()) ) {
						primeraLetraNueva = listaFuentesPorNombre.get(indexF).getFuente().getNombre_en().substring(0,1);
					} else {
						//ca
						primeraLetraNueva = listaFuentesPorNombre.get(indexF).getFuente().getNombre_ca().substring(0,1);
					}
					// Recomputed from the same fountain, so pLetraNueva now equals pLetraFuente
					// and later fountains with this initial add no header.
					pLetraNueva = Normalizer.normalize(primeraLetraNueva.toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").charAt(0);
					Fuente nuevaFuente = new Fuente();
					nuevaFuente.setNombre_es(String.valueOf(pLetraNueva).toUpperCase());
					nuevaFuente.setNombre_en(String.valueOf(pLetraNueva).toUpperCase());
					nuevaFuente.setNombre_ca(String.valueOf(pLetraNueva).toUpperCase());
					FuenteYDistancia nuevo = new FuenteYDistancia(nuevaFuente, null);
					nuevo.isSeccion = true;
					cantItems++;
					listaFuentesPorNombre.add(indexF, nuevo);
					listOfPrimerasLetrasNombre.add(primeraLetraFuente);
				}
			}
			// toArray fills the presized array and returns it.
			arrayPrimerasLetrasNombre = new String [listOfPrimerasLetrasNombre.size()];
			arrayPrimerasLetrasNombre = listOfPrimerasLetrasNombre.toArray(arrayPrimerasLetrasNombre);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			adapterListaFuentes.setFiltrandoPorNombre();
			// Same steps as the cached branch of mostrarFuentesPorNombre, so the first display and
			// later ones filter in the same way.
			adapterListaFuentes.setListaFuentesOriginal(listaFuentesPorNombre, arrayPrimerasLetrasNombre);			
			if ( ! StringUtils.isEmptyOrNull(textoFiltro) ) {
				adapterListaFuentes.aplicarFiltroTexto(textoFiltro, true);
			} else {
				adapterListaFuentes.aplicarFiltroTexto("", false);
			}
			adapterListaFuentes.aplicarFiltroLateral();
			adapterListaFuentes.notifyDataSetChanged();
			listViewFuentes.setSelection(currentIndexNombre);
			vista.hideLoading();
		}
	}

	
	
	/**
	 * Builds the street order with header rows keyed by the first letter of each address, using
	 * the same insertion scheme as the name task. It has no onPreExecute, but it hides the loading
	 * view when it finishes.
	 */
	private class OrdenarFuentesPorCalleTask extends AsyncTask <Void,Void,Void> {
		ListView listViewFuentes = null;
		
		public OrdenarFuentesPorCalleTask(ListView listViewFuentes) {
			this.listViewFuentes = listViewFuentes;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			if (listaFuentesPorNombre == null) {
		        List<String> listOfPrimerasLetrasCalle = new ArrayList<String>();
				
				//Se ordena por calle y se añaden las separaciones
				listaFuentesPorCalle = new ArrayList<FuenteYDistancia>(Arrays.asList(AppData.getListaFuentes()));
				Collections.sort(listaFuentesPorCalle, new OrdenarFuentePorCalle());
				// Seeded from the first address, so the list and its addresses must not be empty.
				String primeraLetraFuente = listaFuentesPorCalle.get(0).getFuente().getDireccion().substring(0,1).toUpperCase();
				char primeraLetraNueva = Normalizer.normalize(primeraLetraFuente, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").charAt(0);
				boolean separacionTodaviaNoAnadida = true;
				// Grows with each inserted header so that the loop still reaches the last
				// fountain.
				int cantItems = listaFuentesPorCalle.size();

				for (int indexF = 0; indexF<cantItems; indexF++) {
					primeraLetraFuente = listaFuentesPorCalle.get(indexF).getFuente().getDireccion().substring(0,1).toUpperCase();
					primeraLetraFuente = Normalizer.normalize(primeraLetraFuente, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
					char primeraLetraTmp = primeraLetraFuente.charAt(0);
					if ((separacionTodaviaNoAnadida) && (primeraLetraNueva == primeraLetraTmp)) {
						//Se añade la separación de la primera letra
						Fuente nuevaFuente = new Fuente();
						// Street headers carry their letter only in the address field, which is
						// the field the street order reads.
						nuevaFuente.setDireccion(String.valueOf(primeraLetraNueva).toUpperCase());
						FuenteYDistancia nuevo = new FuenteYDistancia(nuevaFuente, null);
						nuevo.isSeccion = true;
						cantItems++;
						// Inserting here pushes the current fountain forward one place, and the
						// next pass re-examines it.
						listaFuentesPorCalle.add(indexF, nuevo);
						listOfPrimerasLetrasCalle.add(primeraLetraFuente);
						separacionTodaviaNoAnadida = false;
					} else if (primeraLetraNueva != primeraLetraTmp) {
						//Se añade la separación de cada nueva letra
						primeraLetraNueva = Normalizer.normalize(listaFuentesPorCalle.get(indexF).getFuente().getDireccion().substring(0,1).toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").charAt(0);
						Fuente nuevaFuente = new Fuente();
						nuevaFuente.setDireccion(String.valueOf(primeraLetraNueva).toUpperCase());
						FuenteYDistancia nuevo = new FuenteYDistancia(nuevaFuente, null);
						nuevo.isSeccion = true;
						cantItems++;
						listaFuentesPorCalle.add(indexF, nuevo);
						listOfPrimerasLetrasCalle.add(primeraLetraFuente);
					}
				}
				arrayPrimerasLetrasCalle = new String [listOfPrimerasLetrasCalle.size()];
				arrayPrimerasLetrasCalle = listOfPrimerasLetrasCalle.toArray(arrayPrimerasLetrasCalle);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			adapterListaFuentes.setFiltrandoPorCalle();
			adapterListaFuentes.setListaFuentesOriginal(listaFuentesPorCalle, arrayPrimerasLetrasCalle);
			// The adapter is attached to the ListView only here, so the list shows nothing until
			// this first sort completes.
			listViewFuentes.setAdapter(adapterListaFuentes);
			listViewFuentes.setSelection(currentIndexCalle);
			vista.hideLoading();
		}
	}
	

	
	

}
