/*
 * Second stage of loading fountains: the server response is written into the local database, read
 * back to rebuild the fountain lists in AppData, and the server's update time is saved in shared
 * preferences. The steps run in that order inside one try block. Any failure is printed and
 * swallowed, and the database helper is closed in finally. onPostExecute then starts the request
 * for fountain types, whatever happened in the background.
 */
package cat.bcn.fontspubliques.tasks;

import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.tables.FuenteTable;
import cat.bcn.fontspubliques.db.wrappers.FuenteTableWrapperAux;
import cat.bcn.fontspubliques.models.Fuente;
import cat.bcn.fontspubliques.models.FuenteYDistancia;
import cat.bcn.fontspubliques.presenters.iface.ISplashActivityPresenter;
import cat.bcn.fontspubliques.utils.StringUtils;
import cat.bcn.fontspubliques.ws.parsers.FuenteParser;
import cat.bcn.fontspubliques.ws.services.GetFuentesYTiposService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetDatosFuentesTask extends AsyncTask<Void, Integer, Void> {

	private GetFuentesYTiposService service;
	private JSONObject response;
	private ISplashActivityPresenter presenter = null;
	

	public SetDatosFuentesTask(GetFuentesYTiposService service, ISplashActivityPresenter presenter, JSONObject response){
		
		this.service = service;
		this.presenter = presenter;
		this.response = response;
		
	}
	

	@Override
	protected Void doInBackground(Void... params) {
		
		// Read before the try block so it can be compared with the HORA value from the response.
		String lastUpdate_actual = presenter.getLastUpdateFromSP();
		
		JSONArray fuentesJA;
		FontsDbHelper db = null;
		
		try{
			fuentesJA = response.getJSONArray(GetFuentesYTiposService.FUENTES);
			
			db = FontsDbHelper.getInstance(presenter.getContext());
			// Rows are written first so that creaArrayFuenteYDistanciaAux reads back the data just
			// stored.
			FuenteParser.addFuenteToDB(fuentesJA, db, presenter);
			creaArrayFuenteYDistanciaAux(db);
			
			String lastUpdate_web = (String) response.get(GetFuentesYTiposService.HORA);
			// The timestamp is only written when it differs, and only after the database and lists
			// were rebuilt without an exception.
			if(!lastUpdate_actual.equals(lastUpdate_web)) presenter.setLastUpdateInSP(lastUpdate_web);
			
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// The helper is closed even when parsing or reading fails.
			if(db != null) db.close();
		}

		
		return null;
	}


	/**
	 * Rebuilds both lists from the database. The musical list is cleared first so entries from an
	 * earlier run don't pile up. Each row becomes a Fuente wrapped with its distance text. Every
	 * wrapper goes into the full array, and those whose permitirCoreos equals SQLITE_LOGICO_TRUE
	 * are also added to the musical list. Both lists therefore share the same FuenteYDistancia
	 * objects.
	 */
	private void creaArrayFuenteYDistanciaAux(FontsDbHelper db) {
		
		//Vaciamos la lista de fuentes musicales
		AppData.getListaFuentesMusicales().clear();

		List<FuenteYDistancia> listaFuentesYDistancias = new ArrayList<FuenteYDistancia>();
		FuenteTableWrapperAux fuenteWrapper = new FuenteTableWrapperAux(db);
		Cursor resultCursor = fuenteWrapper.getFuentes();

		//Obtenemos los diferentes indices donde se encuentran la información de la Fuente
		int indexId = resultCursor.getColumnIndex(FuenteTable.ID);
		int indexNombreES = resultCursor.getColumnIndex(FuenteTable.NOMBRE_ES);
		int indexNombreEN = resultCursor.getColumnIndex(FuenteTable.NOMBRE_EN);
		int indexNombreCA = resultCursor.getColumnIndex(FuenteTable.NOMBRE_CA);
		int indexTipoId = resultCursor.getColumnIndex(FuenteTable.TIPO);
		int indexEstadoId = resultCursor.getColumnIndex(FuenteTable.ESTADO);
		int indexLatitud = resultCursor.getColumnIndex(FuenteTable.LATITUD);
		int indexLongitud = resultCursor.getColumnIndex(FuenteTable.LONGITUD);
		int indexDireccion = resultCursor.getColumnIndex(FuenteTable.DIRECCION);
		int indexInfoES = resultCursor.getColumnIndex(FuenteTable.INFORMACION_ES);
		int indexInfoEN = resultCursor.getColumnIndex(FuenteTable.INFORMACION_EN);
		int indexInfoCA = resultCursor.getColumnIndex(FuenteTable.INFORMACION_CA);
		int indexUrlInfo = resultCursor.getColumnIndex(FuenteTable.URL_INFO);
		int indexPermitirCoreos = resultCursor.getColumnIndex(FuenteTable.PERMITIR_COREOGRAFIAS);

		// The location is read once, so every distance is measured from the same point.
		Location location = AppData.getUserLocation();

		while (resultCursor.moveToNext()){
			Fuente fuenteAux = new Fuente();
			fuenteAux.setId(resultCursor.getInt(indexId));
			fuenteAux.setNombre_es(resultCursor.getString(indexNombreES));
			fuenteAux.setNombre_en(resultCursor.getString(indexNombreEN));
			fuenteAux.setNombre_ca(resultCursor.getString(indexNombreCA));
			fuenteAux.setTipo(resultCursor.getInt(indexTipoId));
			fuenteAux.setEstado(resultCursor.getInt(indexEstadoId));
			fuenteAux.setLatitud(resultCursor.getDouble(indexLatitud));
			fuenteAux.setLongitud(resultCursor.getDouble(indexLongitud));
			fuenteAux.setDireccion(resultCursor.getString(indexDireccion));
			fuenteAux.setInformacion_es(resultCursor.getString(indexInfoES));
			fuenteAux.setInformacion_en(resultCursor.getString(indexInfoEN));
			fuenteAux.setInformacion_ca(resultCursor.getString(indexInfoCA));
			fuenteAux.setUrl_info(resultCursor.getString(indexUrlInfo));
			fuenteAux.setPermitirCoreos(resultCursor.getInt(indexPermitirCoreos));
			
			FuenteYDistancia fuenteYDistanciaAux = new FuenteYDistancia(fuenteAux, StringUtils.distanciaAString(location, fuenteAux));
			listaFuentesYDistancias.add(fuenteYDistanciaAux);

			if (fuenteAux.getPermitirCoreos() == Constantes.SQLITE_LOGICO_TRUE) {
				AppData.getListaFuentesMusicales().add(fuenteYDistanciaAux);
			}
		}

		resultCursor.close();

		// The array has exactly the list's size, so toArray fills it in place.
		FuenteYDistancia[] arrayFuentes = new FuenteYDistancia[listaFuentesYDistancias.size()];
		listaFuentesYDistancias.toArray(arrayFuentes);

		// The full list is replaced as a whole once all rows are read.
		AppData.setListaFuentes(arrayFuentes);
	}


	@Override
	protected void onPostExecute(Void unused) {
				
		
		//Hacemos la llamada a por los tipos
		service.getTipos();
		
		
	}	
}
