/*
 * Parses a choreography JSON response off the UI thread into the set of song URIs that are still
 * needed. Back on the UI thread, it deletes every stored song file not in that set and asks the
 * view to redraw its list. The cancionesFuturas field carries the result between the two steps. If
 * parsing returns null, nothing is deleted, but the list is still redrawn.
 */
package cat.bcn.fontspubliques.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import cat.bcn.fontspubliques.fragments.iface.IListaCoreografiasView;
import cat.bcn.fontspubliques.ws.parsers.CoreografiaParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GetCoreografiasTask extends AsyncTask<String, Void, Void> {

	List<Uri> cancionesFuturas = null;
	IListaCoreografiasView fragment;

	public GetCoreografiasTask(IListaCoreografiasView fragment){

		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(String... jsonResponse) {

		List<Uri> canciones = CoreografiaParser.parseaCoreografias(jsonResponse[0]);
		// Wrapping the list in a HashSet removes duplicate URIs; order does not matter, because
		// the list is only used for membership checks.
		if(canciones != null) cancionesFuturas = new ArrayList(new HashSet<>(canciones));

		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {

		// Borramos las canciones actuales que ya no se usan
		if(cancionesFuturas != null) borraCanciones();

       // Repintamos la lista de coreografias
		fragment.repintaListaCoreografias();
	}

	private void borraCanciones(){

		// Files are kept or deleted by comparing their absolute paths with each URI's path.
		String path = Environment.getExternalStorageDirectory()+"/Android/data/cat.bcn.fontspubliques/files/fonts_bcn_canciones";
		File cancionesFolder = new File(path);

		// Si es una carpeta borramos los elementos que no esten en la lista de canciones futuras
		if (cancionesFolder.isDirectory()) {
			for (File file: cancionesFolder.listFiles()) {
				if(checkCancion(file)) file.delete();
			}
		}
	}

	/**
	 * Returns true, meaning delete, unless some future URI's getPath() exactly equals the file's
	 * absolute path. For example, two spellings of the same location count as different.
	 */
	private boolean checkCancion(File file){

		boolean borrar = true;
		String ruta = file.getAbsolutePath();

		for(Uri cancionFutura : cancionesFuturas){
			if(ruta.equals(cancionFutura.getPath())){
				borrar = false;
			}
		}

		return borrar;
	}
}
