/*
 * Defines the file table's schema: its name, its column names, and statements that create the
 * table or rebuild it on upgrade.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class PoiFileTable {

    public static final String TABLE_NAME = "file";

    /**
     * Builds the CREATE TABLE statement; id is an INTEGER PRIMARY KEY, so SQLite uses it as the
     * row id.
     */
    public static void onCreate(SQLiteDatabase db) {
        final StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        sBuilder.append(PoiFileColumns.ID).append(" INTEGER PRIMARY KEY, ");
        sBuilder.append(PoiFileColumns.POIID).append(" INTEGER, ");
        sBuilder.append(PoiFileColumns.FILETYPE).append(" INTEGER, ");
        sBuilder.append(PoiFileColumns.NAME).append(" TEXT, ");
        sBuilder.append(PoiFileColumns.DESCRIPTION).append(" TEXT, ");
        sBuilder.append(PoiFileColumns.BYTEARRAY).append(" BLOB");
        sBuilder.append(");");
        db.execSQL(sBuilder.toString());
    }

    /**
     * Drops and recreates the table whatever the version numbers, so every stored file is lost on
     * upgrade.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Column names shared by this table definition and PoiFileDao's queries.
     */
    public static class PoiFileColumns implements BaseColumns {

        public static final String ID = "id";

        public static final String POIID = "poiid";

        public static final String FILETYPE = "filetype";

        public static final String NAME = "name";

        public static final String DESCRIPTION = "description";

        public static final String BYTEARRAY = "bytearray";
    }
}
