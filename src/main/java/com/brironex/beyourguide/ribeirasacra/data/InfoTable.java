/*
 * Declares the info table's name, column names and CREATE statement: an explicit integer id key,
 * an integer category id and three text columns. Each row keeps the category name as text next to
 * its id. onUpdate drops and recreates the table, so an upgrade loses every info row.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class InfoTable {
    public static final String TABLE_NAME = "info";

    public InfoTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // Uses its own ID column "id" and not BaseColumns' _ID; InfoDao reads and writes this
        // column.
        builder.append(InfoColumns.ID).append(" INTEGER PRIMARY KEY, ");
        builder.append(InfoColumns.CATID).append(" INTEGER, ");
        builder.append(InfoColumns.TITLEINFO).append(" TEXT, ");
        builder.append(InfoColumns.DESCRIPTIONINFO).append(" TEXT, ");
        builder.append(InfoColumns.CATNAME).append(" TEXT");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int currentVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public static class InfoColumns implements BaseColumns {
        public static final String ID = "id";
        public static final String CATID = "catid";
        public static final String TITLEINFO = "titleinfo";
        public static final String DESCRIPTIONINFO = "descriptioninfo";
        public static final String CATNAME = "catname";
    }
}
