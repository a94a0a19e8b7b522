/*
 * Names the tipos_fuente table and its columns, used both by the helper's CREATE TABLE statement
 * and by the wrapper's insert and query, so renaming a constant changes both.
 */
package cat.bcn.fontspubliques.db.tables;

import android.provider.BaseColumns;

/**
 * Propiedades de la tabla tipos_fuente
 */

public class TipoFuenteTable {
    public static final String TABLE_NAME = "tipos_fuente";
    public static final String ID = BaseColumns._ID;
    public static final String TIPO_ES = "tipo_es";
    public static final String TIPO_EN = "tipo_en";
    public static final String TIPO_CA = "tipo_ca";
    public static final String EXP_ES = "explicacion_es";
    public static final String EXP_EN = "explicacion_en";
    public static final String EXP_CA = "explicacion_ca";
    }
