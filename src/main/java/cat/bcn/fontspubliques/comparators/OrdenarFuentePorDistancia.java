/*
 * Sorts pairs by their distance text, parsing both strings as floats on every comparison.
 */
package cat.bcn.fontspubliques.comparators;

import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.models.FuenteYDistancia;

import java.util.Comparator;

/**
 * Orders by numeric distance, nearest first. Distances must parse as floats, except "--", which
 * sorts last.
 */
public class OrdenarFuentePorDistancia implements Comparator<FuenteYDistancia> {

	@Override
	public int compare(FuenteYDistancia f1, FuenteYDistancia f2) {

		// When the first distance is "--", this returns 0 if the second is also "--" and 1
		// otherwise, which keeps unknown distances at the end.
		if(Constantes.GUIONES.equals(f1.getDistancia())) return Constantes.GUIONES.equals(f2.getDistancia()) ? 0 : 1;
		if(Constantes.GUIONES.equals(f2.getDistancia())) return -1;

		// Only the sign of the difference is used: "0.5" against "1.2" gives -0.7 and so -1.
		float compareDistancia = Float.parseFloat(f1.getDistancia()) - Float.parseFloat(f2.getDistancia());

		if (compareDistancia < 0) {
			return -1;
		} else if (compareDistancia > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
