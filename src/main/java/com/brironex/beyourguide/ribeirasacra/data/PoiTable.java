/*
 * Defines the interestpoint table's schema: the column name constants that PoiDao builds its
 * queries from, and static helpers that create the table or rebuild it when the database version
 * changes.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class PoiTable {

    public static final String TABLE_NAME = "interestpoint";

    /**
     * Inserts and queries name their columns explicitly, so the column order here does not affect
     * them. Coordinates and the rating average are REAL, and the logo is a BLOB.
     */
    public static void onCreate(SQLiteDatabase db) {
        final StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        sBuilder.append(PoiColumns.ID).append(" INTEGER PRIMARY KEY, ");
        sBuilder.append(PoiColumns.TYPEID).append(" INTEGER, ");
        sBuilder.append(PoiColumns.SUBTYPEID).append(" INTEGER, ");
        sBuilder.append(PoiColumns.ZONEID).append(" INTEGER, ");
        sBuilder.append(PoiColumns.NAME).append(" TEXT, ");
        sBuilder.append(PoiColumns.DESCRIPTION).append(" TEXT, ");
        sBuilder.append(PoiColumns.CONTACT).append(" TEXT, ");
        sBuilder.append(PoiColumns.ADDITIONALINFO).append(" TEXT, ");
        sBuilder.append(PoiColumns.LOGOURL).append(" TEXT, ");
        sBuilder.append(PoiColumns.LOGOBITMAP).append(" BLOB, ");
        sBuilder.append(PoiColumns.LATITUDE).append(" REAL, ");
        sBuilder.append(PoiColumns.LONGITUDE).append(" REAL, ");
        sBuilder.append(PoiColumns.NUMBEROFRATINGS).append(" INTEGER, ");
        sBuilder.append(PoiColumns.RATINGAVERAGE).append(" REAL, ");
        sBuilder.append(PoiColumns.QRCODE).append(" TEXT, ");
        sBuilder.append(PoiColumns.ORDER).append(" INTEGER");
        sBuilder.append(");");
        db.execSQL(sBuilder.toString());
    }

    /**
     * Ignores both version numbers and simply drops and recreates the table, discarding all stored
     * points of interest.
     */
    public static void onUpdate(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Names used in SQL; every PoiDao query is built from these constants.
     */
    public static class PoiColumns implements BaseColumns {

        public static final String ID = "id";

        public static final String TYPEID = "typeid";

        public static final String SUBTYPEID = "subtypeid";

        public static final String ZONEID = "zoneid";

        public static final String NAME = "name";

        public static final String DESCRIPTION = "description";

        public static final String CONTACT = "contact";

        public static final String ADDITIONALINFO = "additionalinfo";

        public static final String LOGOURL = "logourl";

        public static final String LOGOBITMAP = "logobitmap";

        /**
         * Latitude and longitude also feed the squared-distance expression in PoiDao's paged
         * search.
         */
        public static final String LATITUDE = "latitude";

        public static final String LONGITUDE = "longitude";

        public static final String NUMBEROFRATINGS = "numberofratings";

        public static final String RATINGAVERAGE = "ratingaverage";

        public static final String QRCODE = "qrcode";

        /**
         * Stored as myorder, since a column named order would clash with the SQL keyword ORDER.
         */
        public static final String ORDER = "myorder";
    }
}
