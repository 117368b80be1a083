/*
 * Names the rating table and its posid and rating columns, and creates the table with an _ID
 * INTEGER PRIMARY KEY.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class RatingTable {
	
	public static final String TABLE_NAME = "rating";

	public static class RatingColumns implements BaseColumns {
		public static final String POSID = "posid";
		public static final String RATING = "rating";
	}
	
	public static void onCreate(SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ");
		builder.append(TABLE_NAME);
		builder.append(" (");
		builder.append(RatingColumns._ID + " INTEGER PRIMARY KEY, ");
		builder.append(RatingColumns.POSID + " INTEGER, ");
		builder.append(RatingColumns.RATING + " INTEGER");
		builder.append(");");
		db.execSQL(builder.toString());
	}
	
	/**
	 * Drops and rebuilds the table on any version change, discarding every stored rating.
	 */
	public static void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
