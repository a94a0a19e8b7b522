package cat.bcn.fontspubliques.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import cat.bcn.fontspubliques.db.tables.TipoFuenteTable;

/**
 * Opens the prebuilt database fonts_bcn.sqlite shipped with the app's assets.
 */
public class FontsDbHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "fonts_bcn.sqlite";
    /**
     * Raising this number replaces the local database with a fresh copy from the assets, through
     * the forced upgrade set in the constructor.
     */
    private static final int DATABASE_VERSION = 2;

    private static FontsDbHelper _instance = null;

    // Singleton pattern

    private FontsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade(DATABASE_VERSION);
    }

    public static FontsDbHelper getInstance(Context context) {
        // Keeps the application context so the singleton never holds on to an Activity.
        if (null == _instance)
            _instance = new FontsDbHelper(context.getApplicationContext());

        return _instance;
    }

    /**
     * Permite crear una nueva tabla para tipos de fuente
     */

    public void createTableTipoFuente(){
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        sb.append(TipoFuenteTable.TABLE_NAME);
        sb.append(" (");
        sb.append(TipoFuenteTable.ID + " INTEGER PRIMARY KEY,");
        sb.append(TipoFuenteTable.TIPO_ES + " TEXT,");
        sb.append(TipoFuenteTable.TIPO_EN + " TEXT,");
        sb.append(TipoFuenteTable.TIPO_CA + " TEXT,");
        sb.append(TipoFuenteTable.EXP_ES + " TEXT,");
        sb.append(TipoFuenteTable.EXP_EN + " TEXT,");
        sb.append(TipoFuenteTable.EXP_CA + " TEXT);");

        // The table must not exist yet: CREATE TABLE has no IF NOT EXISTS, so execSQL throws
        // otherwise.
        getWritableDatabase().execSQL(sb.toString());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The constructor's forced upgrade has already copied the asset database over any older
        // local one, discarding local rows, so this is not reached from an older version.
        setForcedUpgrade(newVersion);
    }

}
