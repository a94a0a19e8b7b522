/*
 * Writes fountain rows and reads them back as cursors through the shared database helper. Inserts
 * replace any existing row with the same key, while both reads skip rows whose deleted column is
 * not 0. Callers get raw cursors, read columns in the projection order each method sets, and must
 * close them; the helper decides which database file is opened.
 */
package cat.bcn.fontspubliques.db.wrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.tables.FuenteTable;
import cat.bcn.fontspubliques.models.Fuente;

/**
 * Clase que realiza operaciones CRUD en la tabla fuentes
 */

public class FuenteTableWrapperAux {

    /**
     * Supplied by the caller; every method opens the readable or writable database through it on
     * each call.
     */
    private FontsDbHelper dbHelper = null;

    private String COLLATE_LOCALIZED = " COLLATE LOCALIZED";


    public FuenteTableWrapperAux(FontsDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Maps every field of the model onto its column, including the id, so the caller chooses the
     * row key.
     */
    public long addFuente(Fuente fuente){
        ContentValues values = new ContentValues();
        values.put(FuenteTable.ID, fuente.getId());
        values.put(FuenteTable.CODIGO, fuente.getCodigo());
        values.put(FuenteTable.NOMBRE_ES, fuente.getNombre_es());
        values.put(FuenteTable.NOMBRE_EN, fuente.getNombre_en());
        values.put(FuenteTable.NOMBRE_CA, fuente.getNombre_ca());
        values.put(FuenteTable.TIPO, fuente.getTipo());
        values.put(FuenteTable.ESTADO, fuente.getEstado());
        values.put(FuenteTable.LATITUD, fuente.getLatitud());
        values.put(FuenteTable.LONGITUD, fuente.getLongitud());
        values.put(FuenteTable.DIRECCION, fuente.getDireccion());
        values.put(FuenteTable.DIRECCION_BARRIO, fuente.getDireccion_barrio());
        values.put(FuenteTable.DIRECCION_NUMERO, fuente.getDireccion_numero());
        values.put(FuenteTable.INFORMACION_ES, fuente.getInformacion_es());
        values.put(FuenteTable.INFORMACION_EN, fuente.getInformacion_en());
        values.put(FuenteTable.INFORMACION_CA, fuente.getInformacion_ca());
        values.put(FuenteTable.URL_INFO, fuente.getUrl_info());
        values.put(FuenteTable.PERMITIR_COREOGRAFIAS, fuente.getPermitirCoreos());
        values.put(FuenteTable.DELETED, fuente.getDeleted());

        // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and the new one
        // inserted, so calling this twice with the same id leaves one row holding the second
        // call's values; the result is the new row id, or -1 if the insert failed.
        return dbHelper.getWritableDatabase().insertWithOnConflict(FuenteTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns every non-deleted fountain in the table's natural order, since no sort is given; the
     * cursor is empty, not null, when no row matches.
     */
    public Cursor getFuentes(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Query
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(FuenteTable.TABLE_NAME);

        return qb.query(db,
                new String[]{
                        FuenteTable.ID,
                        FuenteTable.NOMBRE_ES,
                        FuenteTable.NOMBRE_EN,
                        FuenteTable.NOMBRE_CA,
                        FuenteTable.TIPO,
                        FuenteTable.INFORMACION_ES,
                        FuenteTable.INFORMACION_EN,
                        FuenteTable.INFORMACION_CA,
                        FuenteTable.ESTADO,
                        FuenteTable.LATITUD,
                        FuenteTable.LONGITUD,
                        FuenteTable.DIRECCION,
                        FuenteTable.URL_INFO,
                        FuenteTable.PERMITIR_COREOGRAFIAS,
                        FuenteTable.DELETED
                },
                FuenteTable.DELETED + "= ?",
                new String[]{String.valueOf(0)},
                null,
                null,
                null);
    }

    /**
     * Looks up one fountain by id; the cursor is empty if the id is absent or its row has deleted
     * other than 0. The projection leaves out the id and adds codigo and direccion_barrio, in an
     * order unlike getFuentes, so index-based reads must follow this list.
     */
    public Cursor getFuente(int id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Query
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(FuenteTable.TABLE_NAME);

        return qb.query(db,
                new String[]{
                        FuenteTable.CODIGO,
                        FuenteTable.TIPO,
                        FuenteTable.NOMBRE_ES,
                        FuenteTable.NOMBRE_EN,
                        FuenteTable.NOMBRE_CA,
                        FuenteTable.DIRECCION,
                        FuenteTable.INFORMACION_ES,
                        FuenteTable.INFORMACION_EN,
                        FuenteTable.INFORMACION_CA,
                        FuenteTable.LATITUD,
                        FuenteTable.LONGITUD,
                        FuenteTable.ESTADO,
                        FuenteTable.URL_INFO,
                        FuenteTable.PERMITIR_COREOGRAFIAS,
                        FuenteTable.DELETED,
                        FuenteTable.DIRECCION_BARRIO
                },
                FuenteTable.ID + "= ? AND " + FuenteTable.DELETED + "= ?",
                new String[]{String.valueOf(id), String.valueOf(0)},
                null,
                null,
                null);
    }

}
