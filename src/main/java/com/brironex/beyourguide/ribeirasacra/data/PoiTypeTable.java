/*
 * Holds the name and column names of the type table and the SQL that creates it. PoiTypeColumns
 * inherits _ID from BaseColumns, and onCreate turns it into the INTEGER PRIMARY KEY that assigns
 * row IDs.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class PoiTypeTable {
	
	public static final String TABLE_NAME = "type";

	public static class PoiTypeColumns implements BaseColumns {
		public static final String TYPEID = "typeid";
		public static final String SUBTYPEID = "subtypeid";
		public static final String TYPENAME = "typename";
		public static final String SUBTYPENAME = "subtypename";
	}

	public static void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(TABLE_NAME);
		builder.append(" (");
		builder.append(PoiTypeColumns._ID + " INTEGER PRIMARY KEY, ");
		builder.append(PoiTypeColumns.TYPEID + " INTEGER, ");
		builder.append(PoiTypeColumns.SUBTYPEID + " INTEGER, ");
		builder.append(PoiTypeColumns.TYPENAME + " TEXT, ");
		builder.append(PoiTypeColumns.SUBTYPENAME + " TEXT");
		builder.append(");");
		db.execSQL(builder.toString());
	}
	
	/**
	 * Drops and recreates the table whatever the two version numbers are, so every stored type row
	 * is lost on an upgrade and has to be saved again.
	 */
	public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
