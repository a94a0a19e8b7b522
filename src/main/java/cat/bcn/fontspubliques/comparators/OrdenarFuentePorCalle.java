/*
 * Orders fountain-and-distance pairs alphabetically by street address. It uses a Collator built
 * once from the app language when the comparator is created. Addresses that are only "-", "" or "
 * " count as missing and go after every real address. When two addresses collate as equal,
 * compareByNombre breaks the tie on the fountain name in the current app language, with the same
 * missing-value rules.
 */
package cat.bcn.fontspubliques.comparators;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class OrdenarFuentePorCalle implements Comparator<FuenteYDistancia> {

	/**
	 * The locale and collator are fixed at construction, so AppData.setIdiomaApp must run before
	 * this comparator is created. A later language change does not alter the collation rules of an
	 * instance that already exists.
	 */
	private Locale locale = new Locale(AppData.getIdiomaApp());
	private Collator collator = Collator.getInstance(locale);
	

	public OrdenarFuentePorCalle() {
		// PRIMARY strength ignores case and accents, so "Sant Pau" and "sant pau", or "José" and
		// "Jose", compare as equal and go on to the name tie-break.
		collator.setStrength(Collator.PRIMARY);
	}

	@Override
	public int compare(FuenteYDistancia f1, FuenteYDistancia f2) {

		Fuente fuente1=f1.getFuente();
		Fuente fuente2=f2.getFuente();
		
		String direccionFuente1= fuente1.getDireccion();
		String direccionFuente2= fuente2.getDireccion();
		
		if(f1==null)return 0;
		if(f2==null)return 0;
		if(fuente1==null)return 0;
		if(fuente2==null)return 0;
		if(direccionFuente1==null)return 0;
		if(direccionFuente2==null)return 0;
		
		// Only the same placeholder on both sides counts as equal here.
		if(Constantes.GUION.equals(direccionFuente1) && Constantes.GUION.equals(direccionFuente2)) return 0;
		if(Constantes.VACIA.equals(direccionFuente1) && Constantes.VACIA.equals(direccionFuente2)) return 0;
		if(Constantes.ESPACIO.equals(direccionFuente1) && Constantes.ESPACIO.equals(direccionFuente2)) return 0;
		
		// Placeholders sort last: a missing first address returns 1, and the checks below return
		// -1 for a missing second address.
		if(Constantes.GUION.equals(direccionFuente1)) return 1;
		if(Constantes.VACIA.equals(direccionFuente1)) return 1;
		if(Constantes.ESPACIO.equals(direccionFuente1)) return 1;
		
		if(Constantes.GUION.equals(direccionFuente2)) return -1;
		if(Constantes.VACIA.equals(direccionFuente2)) return -1;
		if(Constantes.ESPACIO.equals(direccionFuente2)) return -1;
		
		// Addresses that collate as equal under PRIMARY strength are ordered by name instead.
		if(collator.compare(f1.getFuente().getDireccion(),f2.getFuente().getDireccion())==0){
			return compareByNombre(f1,f2);
		}
		return  collator.compare(f1.getFuente().getDireccion(),f2.getFuente().getDireccion());
	}
	
	
	private int compareByNombre(FuenteYDistancia f1, FuenteYDistancia f2){
		
		String nombreFuente1 = null;
		String nombreFuente2 = null;
		
		// The name field is chosen from the language at call time: "es" uses nombre_es, "en" uses
		// nombre_en, and any other value, including "ca", uses nombre_ca.
		if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())){
			nombreFuente1 = f1.getFuente().getNombre_es();
			nombreFuente2 = f2.getFuente().getNombre_es();
			
		}else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())) {
			nombreFuente1 = f1.getFuente().getNombre_en();
			nombreFuente2 = f2.getFuente().getNombre_en();
			
		}else{
			nombreFuente1 = f1.getFuente().getNombre_ca();
			nombreFuente2 = f2.getFuente().getNombre_ca();
		}
		
		
		if(Constantes.GUION.equals(nombreFuente1) && Constantes.GUION.equals(nombreFuente2)) return 0;
		if(Constantes.VACIA.equals(nombreFuente1) && Constantes.VACIA.equals(nombreFuente2)) return 0;
		if(Constantes.ESPACIO.equals(nombreFuente1) && Constantes.ESPACIO.equals(nombreFuente2)) return 0;
		
		if(Constantes.GUION.equals(nombreFuente1)) return 1;
		if(Constantes.VACIA.equals(nombreFuente1)) return 1;
		if(Constantes.ESPACIO.equals(nombreFuente1)) return 1;
		
		if(Constantes.GUION.equals(nombreFuente2)) return -1;
		if(Constantes.VACIA.equals(nombreFuente2)) return -1;
		if(Constantes.ESPACIO.equals(nombreFuente2)) return -1;
		
		return collator.compare(nombreFuente1, nombreFuente2);
	}
}
