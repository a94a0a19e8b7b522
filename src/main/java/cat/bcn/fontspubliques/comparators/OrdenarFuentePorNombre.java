/*
 * Orders fountain-and-distance pairs alphabetically by name in the app language, with a Collator
 * fixed from that language at construction. Names that are "-", "" or " " count as missing and
 * sort after real names. Names that collate as equal fall back to compareByCalle, which orders by
 * address with the same placeholder handling.
 */
package cat.bcn.fontspubliques.comparators;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class OrdenarFuentePorNombre implements Comparator<FuenteYDistancia> {

	private Locale locale = new Locale(AppData.getIdiomaApp());
	private Collator collator = Collator.getInstance(locale);

	public OrdenarFuentePorNombre() {
		// PRIMARY strength makes case and accent differences irrelevant, so names that differ only
		// in those go on to the address tie-break.
		collator.setStrength(Collator.PRIMARY);
	}

	@Override
	public int compare(FuenteYDistancia f1, FuenteYDistancia f2) {

		String fuente1= null;
		String fuente2= null;
	
		// "es" selects nombre_es, "en" selects nombre_en, and every other language value falls
		// through to nombre_ca.
		if(Constantes.IDIOMA_ESPANOL.equals(AppData.getIdiomaApp())){
			fuente1 = f1.getFuente().getNombre_es();
			fuente2 = f2.getFuente().getNombre_es();
		}else if(Constantes.IDIOMA_ENGLISH.equals(AppData.getIdiomaApp())){ 
			fuente1 = f1.getFuente().getNombre_en();
			fuente2 = f2.getFuente().getNombre_en();
		}else {
			fuente1 = f1.getFuente().getNombre_ca();
			fuente2 = f2.getFuente().getNombre_ca();
		}
		// Any two placeholders compare as equal here, even different ones such as "-" and " ". The
		// address checks are stricter and need the same placeholder on both sides.
		if((Constantes.GUION.equals(fuente1) || Constantes.VACIA.equals(fuente1) || Constantes.ESPACIO.equals(fuente1)) &&
				(Constantes.GUION.equals(fuente2) || Constantes.VACIA.equals(fuente2) || Constantes.ESPACIO.equals(fuente2))) return 0;
		
		if(Constantes.GUION.equals(fuente1)) return 1;
		if(Constantes.VACIA.equals(fuente1)) return 1;
		if(Constantes.ESPACIO.equals(fuente1)) return 1;
		
		if(Constantes.GUION.equals(fuente2)) return -1;
		if(Constantes.VACIA.equals(fuente2)) return -1;
		if(Constantes.ESPACIO.equals(fuente2)) return -1;
			
		// Ties after collation go to the address comparison, so a pair with equal name and equal
		// address gives 0.
		if(collator.compare(fuente1, fuente2)==0){
			return compareByCalle(f1,f2);
		}
		return  collator.compare(fuente1, fuente2);
	}
	
/**
 * This mirrors the address ordering of OrdenarFuentePorCalle but has no further tie-break of its
 * own.
 */
private int compareByCalle(FuenteYDistancia f1, FuenteYDistancia f2){
		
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
		
		if(Constantes.GUION.equals(direccionFuente1) && Constantes.GUION.equals(direccionFuente2)) return 0;
		if(Constantes.VACIA.equals(direccionFuente1) && Constantes.VACIA.equals(direccionFuente2)) return 0;
		if(Constantes.ESPACIO.equals(direccionFuente1) && Constantes.ESPACIO.equals(direccionFuente2)) return 0;
		
		if(Constantes.GUION.equals(direccionFuente1)) return 1;
		if(Constantes.VACIA.equals(direccionFuente1)) return 1;
		if(Constantes.ESPACIO.equals(direccionFuente1)) return 1;
		
		if(Constantes.GUION.equals(direccionFuente2)) return -1;
		if(Constantes.VACIA.equals(direccionFuente2)) return -1;
		if(Constantes.ESPACIO.equals(direccionFuente2)) return -1;
		
		return  collator.compare(f1.getFuente().getDireccion(),f2.getFuente().getDireccion());
		
		
	}
}
