/*
 * Defines the googleroute table's name, column names and schema: an _id key that SQLite fills in,
 * an integer product id and two text columns. Creates the table, and on upgrade rebuilds it from
 * scratch.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class GoogleRouteTable {
    public static final String TABLE_NAME = "googleroute";

    public GoogleRouteTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // _id comes from BaseColumns; declared INTEGER PRIMARY KEY, it aliases the SQLite row id,
        // and the DAO's insert depends on that.
        builder.append(GoogleRouteColumns._ID).append(" INTEGER PRIMARY KEY, ");
        builder.append(GoogleRouteColumns.PRODUCTID).append(" INTEGER, ");
        builder.append(GoogleRouteColumns.TOOLTIPHTML).append(" TEXT, ");
        builder.append(GoogleRouteColumns.POLYLINE).append(" TEXT");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int currentVersion) {
        // Dropping and then recreating the table discards every stored route, whatever the two
        // versions are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public static class GoogleRouteColumns implements BaseColumns {
        public static final String PRODUCTID = "productid";
        public static final String TOOLTIPHTML = "tooltiphtml";
        public static final String POLYLINE = "polyline";
    }
}
