/*
 * Feeds a list of fountains, with optional section header rows, to a ListView and gives it a
 * fast-scroll letter index. setListaFuentesOriginal stores the full list and resets both filtered
 * copies. aplicarFiltroTexto narrows the full list by text into listaFuentesFiltradaSoloTexto, and
 * aplicarFiltroLateral then narrows that by fountain type into listaFuentesFiltradaTextoYTipo.
 * getCount, getItem and getView read only that last list, so a text change shows only after
 * aplicarFiltroLateral runs. The mode chosen with the setFiltrandoPor methods decides which field
 * the text filter matches, how headers are labelled and which index getSections and
 * getPositionForSection use.
 */
package cat.bcn.fontspubliques.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cat.bcn.fontspubliques.R;
import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.fragments.iface.ITabListaView;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.utils.StringUtils;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adaptador del tab lista fuentes
 */
public class ListaFuentesAdapter extends BaseAdapter implements SectionIndexer {
	//variables
	private LayoutInflater inflater;
	/**
	 * Full list as handed in, header rows included; every text filter starts again from it.
	 */
	private List<FuenteYDistancia> listaFuentesOriginal = null;
	/**
	 * Result of the text filter only, and the input of aplicarFiltroLateral.
	 */
	private List<FuenteYDistancia> listaFuentesFiltradaSoloTexto = null;
	/**
	 * Result of both filters, and the only list the ListView reads.
	 */
	private List<FuenteYDistancia> listaFuentesFiltradaTextoYTipo = null;

	/**
	 * Maps a first letter, upper-cased and without accents, to the first row starting with it. It
	 * is built only while null, so it keeps the rows of the list present when it was built.
	 */
	private HashMap<String, Integer> alphaIndexerNombre = null;
	private HashMap<String, Integer> alphaIndexerCalle = null;
	/**
	 * Fast-scroll labels; a new array is taken only while the field is still null.
	 */
	private String[] sectionsNombre = null;
	private String[] sectionsCalle = null;
	
	/**
	 * At most one of the two mode flags is true; both false means sorting by distance.
	 */
	private boolean filtrandoPorNombre = false;
	private boolean filtrandoPorCalle = false;
	/**
	 * When true, the text filter drops header rows and the fast scroll offers no sections.
	 */
	private boolean quitarAlphaIndexerScroll = false;
	
	private String textoFiltro = null;
	/**
	 * PRIMARY strength makes comparisons with this collator ignore case and accent differences.
	 */
	private Collator comparador = null;
	/**
	 * Unit code read once in the constructor, so a later preference change needs a new adapter.
	 */
	private int codUnidades;
	
	public ListaFuentesAdapter(ITabListaView tabListaView) {
		inflater = (LayoutInflater) tabListaView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		codUnidades = tabListaView.getContenedorTabsActivity().getSharedPrefs().getInt(Constantes.SP_AYUDA_UNIDADES, Constantes.AYUDA_COD_KMS);
		comparador = Collator.getInstance();
		comparador.setStrength(Collator.PRIMARY);
	}
	
	/**
	 * Stores the list by reference and discards any earlier filter by copying it into both
	 * filtered lists.
	 */
	public void setListaFuentesOriginal(List<FuenteYDistancia> listaFuentesNueva, String[] seccionesNueva) {
		this.listaFuentesOriginal = listaFuentesNueva;
		
		//añadimos a la listaFuentesFiltrada todas las fuentes de la listaFuentesOriginal
		listaFuentesFiltradaSoloTexto = new ArrayList<FuenteYDistancia>(listaFuentesOriginal);
		// The index below is built from this fresh copy, so its positions are rows of the
		// unfiltered list.
		listaFuentesFiltradaTextoYTipo = new ArrayList<FuenteYDistancia>(listaFuentesOriginal);

		// Distance mode builds no index and takes no sections.
		if(filtrandoPorCalle) {
			if(sectionsCalle == null)
				sectionsCalle = seccionesNueva;
			//si seguimos filtrando por el mismo parametro, las secciones no habran cambiado
			getLetrasPorCalle();
		} else if (filtrandoPorNombre) {
			if(sectionsNombre == null)
				sectionsNombre = seccionesNueva;
			//si seguimos filtrando por el mismo parametro, las secciones no habran cambiado
			getLetrasPorNombre();
		}

	}
	
	/**
	 * getView and getSections see a new mode at once, but the filtered lists and indexes follow
	 * only on the next setListaFuentesOriginal or aplicarFiltroTexto.
	 */
	public void setFiltrandoPorDistancia() {
		filtrandoPorNombre = false;
		filtrandoPorCalle = false;
	}
	
	public void setFiltrandoPorNombre() {
		filtrandoPorNombre = true;
		filtrandoPorCalle = false;
	}
	
	public void setFiltrandoPorCalle() {
		filtrandoPorNombre = false;
		filtrandoPorCalle = true;
	}
	
	/**
	 * "view holder pattern" para mejorar el rendimiento
	 */
	static class ViewHolder {
	    /**
	     * Every row view holds both a header part and a fountain part, and getView shows exactly
	     * one of them.
	     */
	    RelativeLayout contenedorSeccion;
	    TextView tvSeccionLetra;
	    
	    RelativeLayout contenedorFuente;
	    TextView tvDistancia;
	    ImageView ivTipo;
	    TextView tvNombre;
	    TextView tvCalle;
	}

	@Override
	public int getCount() {
		return listaFuentesFiltradaTextoYTipo.size();
	}

	@Override
	public FuenteYDistancia getItem(int position) {
		return listaFuentesFiltradaTextoYTipo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position returns 0, so ids do not tell rows apart.
		return 0;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;//"holder" para mejorar rendimiento

	    // A recycled view already carries its holder in its tag, so the findViewById lookups run
	    // only on inflation.
	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.item_tab_lista_fuentes, null);
	        //creamos un nuevo holder
	        holder = new ViewHolder();
	        holder.contenedorSeccion = (RelativeLayout) convertView.findViewById(R.id.contenedor_seccion);
	        holder.tvSeccionLetra = (TextView) convertView.findViewById(R.id.tv_seccion_letra);

	        holder.contenedorFuente = (RelativeLayout) convertView.findViewById(R.id.contenedor_fuente);
	        holder.tvDistancia = (TextView) convertView.findViewById(R.id.tv_distancia);
	        holder.ivTipo = (ImageView) convertView.findViewById(R.id.iv_tipo);
	        holder.tvNombre = (TextView) convertView.findViewById(R.id.tv_nombre);
	        holder.tvCalle = (TextView) convertView.findViewById(R.id.tv_calle);

	        convertView.setTag(holder);
	    } else {
	        // recycle existing view
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    //asignamos los valores al recycle view
	    FuenteYDistancia fuenteYDistancia = getItem(position);
	    // In street mode a header shows the full address of its row. Otherwise it shows the first
	    // character of the Spanish name, whatever the app language, so that name must not be
	    // empty.
	    if(fuenteYDistancia.isSeccion) {
	    	holder.contenedorSeccion.setVisibility(View.VISIBLE);
	    	holder.contenedorFuente.setVisibility(View.GONE);
	    	if(filtrandoPorCalle)
	    		holder.tvSeccionLetra.setText(fuenteYDistancia.getFuente().getDireccion());
	    	else
	    		holder.tvSeccionLetra.setText(fuenteYDistancia.getFuente().getNombre_es().substring(0, 1));
	    } else {
	    	holder.contenedorSeccion.setVisibility(View.GONE);
	    	holder.contenedorFuente.setVisibility(View.VISIBLE);
	    	holder.tvCalle.setText(fuenteYDistancia.getFuente().getDireccion());
	    	String nombre = null;
			// Spanish or English by app language, and getNombre_ca for any other value.
			if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()))
				nombre = fuenteYDistancia.getFuente().getNombre_es();
			else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()))
				nombre = fuenteYDistancia.getFuente().getNombre_en();
			else
				nombre = fuenteYDistancia.getFuente().getNombre_ca();
	    	holder.tvNombre.setText(nombre);
	    	String dist = StringUtils.formateaDistancia(fuenteYDistancia.getDistancia(),codUnidades);
	    	holder.tvDistancia.setText(dist);

			int codTipo = fuenteYDistancia.getFuente().getTipo();
	    	// A type code matching no case keeps this default drinking-fountain icon.
	    	int idIconoTipo = R.drawable.fuente_beber;
	    	switch(codTipo) {
	    	case Constantes.COD_TIPO_FUENTE_BEBER:
	    		idIconoTipo = R.drawable.fuente_beber;
	    		break;
	    	case Constantes.COD_TIPO_FUENTE_SINGULAR:
	    		idIconoTipo = R.drawable.fuente_singu;
	    		break;
	    	case Constantes.COD_TIPO_FUENTE_ORNAMENTAL:
	    		idIconoTipo = R.drawable.fuente_orna;
	    		break;
	    	case Constantes.COD_TIPO_FUENTE_MAGICA:
	    		idIconoTipo = R.drawable.fuente_magica;
	    		break;
	    	}
	    	holder.ivTipo.setImageResource(idIconoTipo);
	    }

	    return convertView;
	}

	/**
	 * Keys each row by its first address character. "Ávila" becomes "Á" after upper-casing, then
	 * "A" plus a combining acute after NFD, and "A" once the mark is stripped. Null or empty
	 * addresses share the key " ".
	 */
	private void getLetrasPorCalle() {
		if(alphaIndexerCalle == null) {
			alphaIndexerCalle = new HashMap<String, Integer>();
			for(int i=0; i<this.listaFuentesFiltradaTextoYTipo.size();i++) {
				String calle = this.listaFuentesFiltradaTextoYTipo.get(i).getFuente().getDireccion();
				if(!StringUtils.isEmptyOrNull(calle)) {
					String ch = calle.substring(0, 1);
					// here we trying to create a hashmap which contains String key
					// and int value, As we know that Hashmap contains unique values.
					// we are putting single first character of each string as key 
					// and its index as value of that hashmap, avoid duplication of
					// key (or index of section list) 
					ch = ch.toUpperCase();
					// Decomposing must come first, because the accent can only be removed once it
					// is split off as a combining mark.
					ch = Normalizer.normalize(ch, Normalizer.Form.NFD);
					ch = ch.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");//quitar diacriticos
					
					// Only the first occurrence is stored, so on a sorted list each letter points
					// at the top of its block.
					if (!alphaIndexerCalle.containsKey(ch)) 
						alphaIndexerCalle.put(ch, i); 
				} else {
					// " " points at the first row with an empty address.
					if (!alphaIndexerCalle.containsKey(" "))
						alphaIndexerCalle.put(" ", i); 
				}
			}
		}
	}
	
	/**
	 * Uses the same keys as getLetrasPorCalle, taken from the name in the app language. Here too "
	 * " points at the first row with an empty name.
	 */
	private void getLetrasPorNombre() {
		// Runs only while the map is null, so a later language change does not rebuild it.
		if(alphaIndexerNombre == null) {
			alphaIndexerNombre = new HashMap<String, Integer>();
			for(int i=0; i<this.listaFuentesFiltradaTextoYTipo.size();i++) {
				String nombre = null;
				if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()))
					nombre = this.listaFuentesFiltradaTextoYTipo.get(i).getFuente().getNombre_es();
				else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()))
					nombre = this.listaFuentesFiltradaTextoYTipo.get(i).getFuente().getNombre_en();
				else
					nombre = this.listaFuentesFiltradaTextoYTipo.get(i).getFuente().getNombre_ca();
				if(!StringUtils.isEmptyOrNull(nombre)) {
					String ch = nombre.substring(0, 1);
					// here we trying to create a hashmap which contains String key
					// and int value, As we know that Hashmap contains unique values.
					// we are putting single first character of each string as key 
					// and its index as value of that hashmap, avoid duplication of
					// key (or index of section list) 
					ch = ch.toUpperCase();
					ch = Normalizer.normalize(ch, Normalizer.Form.NFD);
					ch = ch.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");//quitar diacriticos d importancia
					
					if (!alphaIndexerNombre.containsKey(ch)) 
						alphaIndexerNombre.put(ch, i); 
				} else {
					if (!alphaIndexerNombre.containsKey(" "))
						alphaIndexerNombre.put(" ", i); 
				}
			}
		}
	}
	
	/**
	 * Normalises the filter differently from the index. After NFD, every non-ASCII character is
	 * removed, so "Plaça" becomes "PLACA", and a filter of only non-ASCII characters becomes
	 * empty. filtroTexto must not be null.
	 */
	public void aplicarFiltroTexto(String filtroTexto, boolean quitarAlphaIndexerScroll) {
		textoFiltro = filtroTexto.toUpperCase();
		textoFiltro = Normalizer.normalize(textoFiltro, Normalizer.Form.NFD);
		textoFiltro = textoFiltro.replaceAll("[^\\p{ASCII}]", "");//quitar diacriticos d importancia
		
		this.quitarAlphaIndexerScroll = quitarAlphaIndexerScroll;
		
		// An empty filter restores the full list, header rows included, even when
		// quitarAlphaIndexerScroll is true.
		if("".equals(textoFiltro)) {
			listaFuentesFiltradaSoloTexto = new ArrayList<FuenteYDistancia>(listaFuentesOriginal);
		}
		else {
			listaFuentesFiltradaSoloTexto = new ArrayList<FuenteYDistancia>();
			
			// Street mode matches addresses only. Header rows are kept whether or not any fountain
			// under them matches, unless quitarAlphaIndexerScroll is set.
			if(filtrandoPorCalle) {
				for (FuenteYDistancia fuenteYDistancia : listaFuentesOriginal) {
					if(fuenteYDistancia.isSeccion) {
						if(!quitarAlphaIndexerScroll)
							listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);//secciones
					} else {
						// getDireccion must not be null here, unlike in the index builders, which
						// accept null.
						String calleFuente = fuenteYDistancia.getFuente().getDireccion().toUpperCase();
						calleFuente = Normalizer.normalize(calleFuente, Normalizer.Form.NFD);
						calleFuente = calleFuente.replaceAll("[^\\p{ASCII}]", "");//quitar diacriticos d importancia
						if(calleFuente.contains(textoFiltro)) {
							listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);
						}
					}
				}

			} else if(filtrandoPorNombre) {
				// Name mode matches the name in the app language, normalised the same way as the
				// filter.
				for (FuenteYDistancia fuenteYDistancia : listaFuentesOriginal) {
					if(fuenteYDistancia.isSeccion) {
						if(!quitarAlphaIndexerScroll)
							listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);//secciones
					} else {
						String nombre = null;
						if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()))
							nombre = fuenteYDistancia.getFuente().getNombre_es().toUpperCase();
						else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()))
							nombre = fuenteYDistancia.getFuente().getNombre_en().toUpperCase();
						else
							nombre = fuenteYDistancia.getFuente().getNombre_ca().toUpperCase();
						nombre = Normalizer.normalize(nombre, Normalizer.Form.NFD);
						nombre = nombre.replaceAll("[^\\p{ASCII}]", "");//quitar diacriticos d importancia
						if(nombre.contains(textoFiltro))//filtrando por nombre
							listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);
					}
				}

			} else {
				// Distance mode accepts a match on either field. The address is tested first and
				// the name only if it fails, so each row is added at most once.
				for (FuenteYDistancia fuenteYDistancia : listaFuentesOriginal) {
					
					if(fuenteYDistancia.isSeccion) {
						if(!quitarAlphaIndexerScroll) {
							listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);//secciones					
						}
					} else {
						String calleFuente = fuenteYDistancia.getFuente().getDireccion().toUpperCase();
						calleFuente = Normalizer.normalize(calleFuente, Normalizer.Form.NFD);
						calleFuente = calleFuente.replaceAll("[^\\p{ASCII}]", "");//quitar diacriticos d importancia
						if(calleFuente.contains(textoFiltro)) {//filtrando por calle
							listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);
						} else {
							String nombre = null;
							if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp()))
								nombre = fuenteYDistancia.getFuente().getNombre_es().toUpperCase();
							else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp()))
								nombre = fuenteYDistancia.getFuente().getNombre_en().toUpperCase();
							else
								nombre = fuenteYDistancia.getFuente().getNombre_ca().toUpperCase();
							nombre = Normalizer.normalize(nombre, Normalizer.Form.NFD);
							nombre = nombre.replaceAll("[^\\p{ASCII}]", "");//quitar diacriticos d importancia
							if(nombre.contains(textoFiltro))//filtrando por nombre
								listaFuentesFiltradaSoloTexto.add(fuenteYDistancia);
						}
					}
				}
			}
		}
	}
	
	/**
	 * When every type is deactivated, all rows pass, headers included. Otherwise headers are
	 * dropped and a fountain passes only if its type is active. Headers therefore appear only in
	 * the all-deactivated case.
	 */
	public void aplicarFiltroLateral() {
		listaFuentesFiltradaTextoYTipo = new ArrayList<FuenteYDistancia>();
		for (FuenteYDistancia fuenteYDistancia : listaFuentesFiltradaSoloTexto) {
			if(AppData.isTodosLosTiposDesactivadosTabLista() && fuenteYDistancia.isSeccion) {
				listaFuentesFiltradaTextoYTipo.add(fuenteYDistancia);
			} else if(!fuenteYDistancia.isSeccion) {
				if(AppData.isTodosLosTiposDesactivadosTabLista()) {
					listaFuentesFiltradaTextoYTipo.add(fuenteYDistancia);
				}				
				else if(AppData.isTipoActivadoLista(fuenteYDistancia.getFuente().getTipo())) {
					listaFuentesFiltradaTextoYTipo.add(fuenteYDistancia);
				}
			}
		}
	}
	
	@Override
	public Object[] getSections() {
		// Distance mode and quitarAlphaIndexerScroll both give an empty array, which hides the
		// letter index.
		if(quitarAlphaIndexerScroll)
			return new String[0];
		else if(filtrandoPorNombre)
			return sectionsNombre;
		else if(filtrandoPorCalle)
			return sectionsCalle;
		else
			return new String[0];
	}
	
	/*
	 * Set position for ListView scrolling
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Each label in the sections array must be a key of the matching map, since the Integer is
		// unboxed. With sectionsNombre {"A","B"}, index 1 looks up "B" and returns the first row
		// starting with B.
		if(quitarAlphaIndexerScroll)
			return 0;
		if(filtrandoPorNombre)
			return alphaIndexerNombre.get(sectionsNombre[sectionIndex]);
		else if(filtrandoPorCalle)
			return alphaIndexerCalle.get(sectionsCalle[sectionIndex]);
		else
			return 0;
	}
}
