/*
 * Holds the help table's name, columns and schema: an explicit integer id as primary key, three
 * text columns and a blob for image bytes. onCreate builds the table, and onUpdate drops and
 * rebuilds it, so stored help entries do not survive an upgrade.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class HelpTable {
    public static final String TABLE_NAME = "help";

    public HelpTable() {
    }

    public static void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // Keys on the ID constant "id" and not on the _ID inherited from BaseColumns; HelpDao uses
        // this same column.
        builder.append(HelpColumns.ID).append(" INTEGER PRIMARY KEY, ");
        builder.append(HelpColumns.TITLE).append(" TEXT, ");
        builder.append(HelpColumns.DESCRIPTION).append(" TEXT, ");
        builder.append(HelpColumns.IMAGEURL).append(" TEXT, ");
        // BLOB holds the bytes that HelpDao gets from UtilsJava.bitmap2byteArray.
        builder.append(HelpColumns.IMAGEBITMAP).append(" BLOB");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    public static void onUpdate(SQLiteDatabase db, int oldVersion, int currentVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public static class HelpColumns implements BaseColumns {
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String IMAGEURL = "imageurl";
        public static final String IMAGEBITMAP = "imagebitmap";
    }
}
