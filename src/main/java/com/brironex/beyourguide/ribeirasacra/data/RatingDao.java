/*
 * Stores and reads Rating rows in the rating table, each pairing a posid value with an integer
 * rating. save goes through one insert statement that is compiled in the constructor and reused,
 * while update and delete find a row by _ID. Both getters query _ID, posid and rating in that
 * order so that buildRatingFromCursor can read them by position, and each closes its cursor before
 * returning.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.data.RatingTable.RatingColumns;
import com.brironex.beyourguide.ribeirasacra.model.Rating;

import java.util.List;

public class RatingDao implements Dao<Rating> {

	private SQLiteDatabase db;
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT INTO " + RatingTable.TABLE_NAME + "(" + RatingColumns.POSID + ", " + RatingColumns.RATING + ") VALUES (?, ?)";

	public RatingDao(SQLiteDatabase db) {
		this.db = db;
		this.insertStatement = db.compileStatement(INSERT);
	}
	
	@Override
	public long save(Rating entity) {
		// Old bindings are cleared before both values are rebound. _ID is left unbound so SQLite
		// assigns it, and executeInsert returns the new row ID, or -1 on failure.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, entity.getPosId());
		insertStatement.bindLong(2, entity.getRating());
		return insertStatement.executeInsert();
	}
	
	@Override
	public void update(Rating entity) {
		ContentValues values = new ContentValues();
		values.put(RatingColumns.POSID, entity.getPosId());
		values.put(RatingColumns.RATING, entity.getRating());
		// Overwrites posid and rating of the row with the entity's _ID. An unknown ID updates
		// nothing.
		db.update(RatingTable.TABLE_NAME, values, RatingColumns._ID + " = ?", new String[]{String.valueOf(entity.getId())});
	}

	@Override
	public void delete(Rating entity) {
		// A zero or negative ID is taken as unsaved, and nothing is deleted.
		if(entity.getId() > 0)
			db.delete(RatingTable.TABLE_NAME, RatingColumns._ID + " = ?", new String[]{String.valueOf(entity.getId())});
	}

	@Override
	public Rating get(long id) {
		Rating entity = null;
		Cursor cursor = db.query(RatingTable.TABLE_NAME, new String[] { RatingColumns._ID, RatingColumns.POSID, RatingColumns.RATING }, RatingColumns._ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
		if(cursor.moveToFirst()){
			entity = buildRatingFromCursor(cursor);
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		return entity;
	}
	
	public Rating getByPoiId(long id) {
		Rating entity = null;
		// posid is not unique in the table, so when several ratings exist for one point only the
		// first row returned is read. A null result means no rating is stored.
		Cursor cursor = db.query(RatingTable.TABLE_NAME, new String[] { RatingColumns._ID, RatingColumns.POSID, RatingColumns.RATING }, RatingColumns.POSID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
		if(cursor.moveToFirst()){
			entity = buildRatingFromCursor(cursor);
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		return entity;
	}

	@Override
	public List<Rating> getAll() {
		return null;
	}

	/**
	 * Column positions 0, 1 and 2 must match the projection order used by both queries.
	 */
	private Rating buildRatingFromCursor(Cursor cursor) {
		Rating entity = null;
		if(cursor != null){
			entity = new Rating();
			entity.setId(cursor.getLong(0));
			entity.setPosId(cursor.getLong(1));
			entity.setRating(cursor.getInt(2));
		}
		return entity;
	}
}
