/*
 * Third stage of loading: the types JSON array is stored in the database and read back as
 * TipoFuente objects. The results are published to AppData as two parallel collections, an array
 * for the map tab and a list for the list tab. Once that is done, the presenter is told to open
 * the tabs screen on the UI thread. Background errors are printed and swallowed, so navigation
 * still happens and the AppData collections keep whatever they held before. Unlike the fountains
 * stage, this task does not close the database helper.
 */
package cat.bcn.fontspubliques.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import cat.bcn.fontspubliques.configuration.AppData;
import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.tables.TipoFuenteTable;
import cat.bcn.fontspubliques.db.wrappers.TipoFuenteTableWrapperAux;
import cat.bcn.fontspubliques.models.TipoFuente;
import cat.bcn.fontspubliques.models.TipoYFiltro;
import cat.bcn.fontspubliques.presenters.iface.ISplashActivityPresenter;
import cat.bcn.fontspubliques.ws.parsers.TipoFuenteParser;
import cat.bcn.fontspubliques.ws.services.GetFuentesYTiposService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Clase para guardar en la BBDD los diferentes Tipos de Font y cargarlos en la aplicación
 */
public class SetDatosTiposTask extends AsyncTask<Void, Integer, Void> {

    private GetFuentesYTiposService service;
    private JSONArray response;
    private ISplashActivityPresenter presenter = null;


    /**
     * Constructor de la clase
     */
    public SetDatosTiposTask(GetFuentesYTiposService service, ISplashActivityPresenter presenter, JSONArray response) {
        this.service = service;
        this.presenter = presenter;
        this.response = response;
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {

            FontsDbHelper helper = FontsDbHelper.getInstance(presenter.getContext());

            // Rows are stored before creaArrayTiposFuenteAux reads the table back.
            TipoFuenteParser.addTipoToDBAux(response, helper);

            TipoFuente[] listaTipoFuente = creaArrayTiposFuenteAux(helper);

            // Both arrays have one slot per type; an empty table gives two empty arrays.
            TipoYFiltro[] arrayTiposYFiltroMapa = new TipoYFiltro[listaTipoFuente.length];
            TipoYFiltro[] arrayTiposYFiltroLista = new TipoYFiltro[listaTipoFuente.length];

            for (int i = 0; i < listaTipoFuente.length; i++) {
                // Each type is wrapped twice, so the map and list tabs hold distinct TipoYFiltro
                // objects around the same TipoFuente.
                arrayTiposYFiltroMapa[i] = new TipoYFiltro(listaTipoFuente[i]);
                arrayTiposYFiltroLista[i] = new TipoYFiltro(listaTipoFuente[i]);
            }

            AppData.setListaTiposYFiltroTabMapa(arrayTiposYFiltroMapa);
            // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
            // entries throws UnsupportedOperationException.
            AppData.setListaTiposYFiltroTabLista(Arrays.asList(arrayTiposYFiltroLista));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Función para crear un array con todos los TipoFuente que se tienen que utilizar en la aplicación
     */
    private TipoFuente[] creaArrayTiposFuenteAux(FontsDbHelper helper) {

        TipoFuente[] listaTipoFuente = null;
        List<TipoFuente> listaTipoFuenteAux = new ArrayList<>();

        TipoFuenteTableWrapperAux tipoFuenteWrapper = new TipoFuenteTableWrapperAux(helper);
        Cursor resultCursor = tipoFuenteWrapper.getTiposFuente();

        //Obtenemos los diferentes indices donde se encuentran la información de los Tipos de fuente
        int indexId = resultCursor.getColumnIndex(TipoFuenteTable.ID);
        int indexTipoES = resultCursor.getColumnIndex(TipoFuenteTable.TIPO_ES);
        int indexTipoEN = resultCursor.getColumnIndex(TipoFuenteTable.TIPO_EN);
        int indexTipoCA = resultCursor.getColumnIndex(TipoFuenteTable.TIPO_CA);
        int indexExplicacionES = resultCursor.getColumnIndex(TipoFuenteTable.EXP_ES);
        int indexExplicacionEN = resultCursor.getColumnIndex(TipoFuenteTable.EXP_EN);
        int indexExplicacionCA = resultCursor.getColumnIndex(TipoFuenteTable.EXP_CA);

        while(resultCursor.moveToNext()){
            TipoFuente tipoFuenteAux = new TipoFuente();
            tipoFuenteAux.setId(resultCursor.getInt(indexId));
            tipoFuenteAux.setTipo_es(resultCursor.getString(indexTipoES));
            tipoFuenteAux.setTipo_en(resultCursor.getString(indexTipoEN));
            tipoFuenteAux.setTipo_ca(resultCursor.getString(indexTipoCA));
            tipoFuenteAux.setExplicacion_es(resultCursor.getString(indexExplicacionES));
            tipoFuenteAux.setExplicacion_en(resultCursor.getString(indexExplicacionEN));
            tipoFuenteAux.setExplicacion_ca(resultCursor.getString(indexExplicacionCA));
            listaTipoFuenteAux.add(tipoFuenteAux);
        }

        resultCursor.close();

        // The array follows the cursor's row order and has exactly as many elements as there were
        // rows.
        listaTipoFuente = new TipoFuente[listaTipoFuenteAux.size()];
        listaTipoFuenteAux.toArray(listaTipoFuente);

        return listaTipoFuente;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Void unused) {

        // Called on the UI thread after the types are published, or after a failure was swallowed.
        presenter.goToContenedorTabs();

    }
}
