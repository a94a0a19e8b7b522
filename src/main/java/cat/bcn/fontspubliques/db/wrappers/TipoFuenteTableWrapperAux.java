/*
 * Inserts fountain-type rows and reads them all back through the shared helper, using the column
 * names from TipoFuenteTable. Inserts replace rows with the same id, and the read returns every
 * row unfiltered and unsorted.
 */
package cat.bcn.fontspubliques.db.wrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import cat.bcn.fontspubliques.db.helper.FontsDbHelper;
import cat.bcn.fontspubliques.db.tables.TipoFuenteTable;
import cat.bcn.fontspubliques.models.TipoFuente;

/**
 * Clase que realiza operaciones CRUD en la tabla tipos_fuente
 */

public class TipoFuenteTableWrapperAux {

    private FontsDbHelper dbHelper = null;

    public TipoFuenteTableWrapperAux(FontsDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public long addTipoFuente(TipoFuente tipoFuente){
        ContentValues values = new ContentValues();
        values.put(TipoFuenteTable.ID, tipoFuente.getId());
        values.put(TipoFuenteTable.TIPO_ES, tipoFuente.getTipo_es());
        values.put(TipoFuenteTable.TIPO_EN, tipoFuente.getTipo_en());
        values.put(TipoFuenteTable.TIPO_CA, tipoFuente.getTipo_ca());
        values.put(TipoFuenteTable.EXP_ES, tipoFuente.getExplicacion_es());
        values.put(TipoFuenteTable.EXP_EN, tipoFuente.getExplicacion_en());
        values.put(TipoFuenteTable.EXP_CA, tipoFuente.getExplicacion_ca());

        // If the table was created by the helper's createTableTipoFuente, _id is its INTEGER
        // PRIMARY KEY, so re-adding a type with the same id overwrites its texts; the result is
        // the row id, or -1 on failure.
        return dbHelper.getWritableDatabase().insertWithOnConflict(TipoFuenteTable.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns all seven columns for every row, since this table has no deleted flag; the caller
     * must close the cursor.
     */
    public Cursor getTiposFuente(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Query
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TipoFuenteTable.TABLE_NAME);

        return qb.query(db,
                new String[]{
                        TipoFuenteTable.ID,
                        TipoFuenteTable.TIPO_ES,
                        TipoFuenteTable.TIPO_EN,
                        TipoFuenteTable.TIPO_CA,
                        TipoFuenteTable.EXP_ES,
                        TipoFuenteTable.EXP_EN,
                        TipoFuenteTable.EXP_CA
                },
                null,
                null,
                null,
                null,
                null);
    }

}
