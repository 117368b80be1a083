/*
 * Maps PoiType objects to rows of the type table and back. Inserts go through one statement that
 * is compiled in the constructor and reused on each save, while updates and deletes find a row by
 * its _ID. The read methods query the same five columns in a fixed order and pass each cursor row
 * to buildTypeFromCursor, which reads the values back by position. Each read closes its cursor
 * before returning.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.data.PoiTypeTable.PoiTypeColumns;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;

import java.util.ArrayList;
import java.util.List;

public class PoiTypeDao implements Dao<PoiType> {

	private SQLiteDatabase db;
	/**
	 * Compiled once against db and rebound on every save, so the database must stay open for as
	 * long as this DAO is used.
	 */
	private SQLiteStatement insertStatement;
	private static final String INSERT = "INSERT INTO " + PoiTypeTable.TABLE_NAME + "(" + PoiTypeColumns.TYPEID + ", " + PoiTypeColumns.SUBTYPEID
			+ ", " + PoiTypeColumns.TYPENAME + ", " + PoiTypeColumns.SUBTYPENAME + ") VALUES (?, ?, ?, ?)";

	public PoiTypeDao(SQLiteDatabase db) {
		this.db = db;
		this.insertStatement = db.compileStatement(INSERT);
	}
	
	@Override
	public long save(PoiType entity) {
		// Clears the values left from the previous save before the four new ones are bound. _ID is
		// never bound, so SQLite assigns it as the INTEGER PRIMARY KEY, and executeInsert returns
		// that row ID, or -1 if the insert fails.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, entity.getTypeId());
		insertStatement.bindLong(2, entity.getSubtypeId());
		// bindString rejects null, so a PoiType without a type or subtype name throws here instead
		// of storing NULL.
		insertStatement.bindString(3, entity.getTypeName());
		insertStatement.bindString(4, entity.getSubtypeName());
		return insertStatement.executeInsert();
	}
	
	@Override
	public void update(PoiType entity) {
		ContentValues values = new ContentValues();
		values.put(PoiTypeColumns.TYPEID, entity.getTypeId());
		values.put(PoiTypeColumns.SUBTYPEID, entity.getSubtypeId());
		values.put(PoiTypeColumns.TYPENAME, entity.getTypeName());
		values.put(PoiTypeColumns.SUBTYPENAME, entity.getSubtypeName());

		// Rewrites all four value columns of the row whose _ID equals entity.getId(). If no row
		// has that ID, nothing changes and no error is raised.
		db.update(PoiTypeTable.TABLE_NAME, values, PoiTypeColumns._ID + " = ?", new String[]{String.valueOf(entity.getId())});
	}

	@Override
	public void delete(PoiType entity) {
		// An ID of zero or below is taken as never saved, so no delete is issued.
		if(entity.getId() > 0)
			db.delete(PoiTypeTable.TABLE_NAME, PoiTypeColumns._ID + " = ?", new String[]{String.valueOf(entity.getId())});
	}

	@Override
	public PoiType get(long id) {
		PoiType entity = null;
		// The "1" limit returns at most one row. If the ID is missing, entity stays null.
		Cursor cursor = db.query(PoiTypeTable.TABLE_NAME, new String[] { PoiTypeColumns._ID, PoiTypeColumns.TYPEID, PoiTypeColumns.SUBTYPEID,
				PoiTypeColumns.TYPENAME, PoiTypeColumns.SUBTYPENAME }, PoiTypeColumns._ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
		if(cursor.moveToFirst()){
			entity = buildTypeFromCursor(cursor);
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		return entity;
	}

	public PoiType getBySubtypeId(int id) {
		PoiType entity = null;
		// Subtype IDs are not declared unique in the table, so when several rows match, only the
		// first row SQLite returns is used.
		Cursor cursor = db.query(PoiTypeTable.TABLE_NAME, new String[] { PoiTypeColumns._ID, PoiTypeColumns.TYPEID, PoiTypeColumns.SUBTYPEID,
				PoiTypeColumns.TYPENAME, PoiTypeColumns.SUBTYPENAME }, PoiTypeColumns.SUBTYPEID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
		if(cursor.moveToFirst()){
			entity = buildTypeFromCursor(cursor);
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		return entity;
	}

	@Override
	public List<PoiType> getAll() {
		List<PoiType> result = new ArrayList<PoiType>();
		// Sorted by typeid so that rows of the same type come out together. The order within one
		// type is left to SQLite.
		Cursor cursor = db.query(PoiTypeTable.TABLE_NAME, new String[] { PoiTypeColumns._ID, PoiTypeColumns.TYPEID, PoiTypeColumns.SUBTYPEID,
				PoiTypeColumns.TYPENAME, PoiTypeColumns.SUBTYPENAME }, null, null, null, null, PoiTypeColumns.TYPEID, null);
		if(cursor.moveToFirst()){
			do {
				PoiType entity = buildTypeFromCursor(cursor);
				if(entity != null){
					result.add(entity);
				}
			} while(cursor.moveToNext());
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		return result;
	}

	public List<PoiType> getAllByTypeId(int typeId) {
		List<PoiType> result = new ArrayList<PoiType>();
		// There is no ORDER BY here, so the result follows whatever order SQLite returns.
		Cursor cursor = db.query(PoiTypeTable.TABLE_NAME, new String[] { PoiTypeColumns._ID, PoiTypeColumns.TYPEID, PoiTypeColumns.SUBTYPEID,
				PoiTypeColumns.TYPENAME, PoiTypeColumns.SUBTYPENAME }, PoiTypeColumns.TYPEID + " = ?", new String[]{String.valueOf(typeId)}, null, null, null, null);
		if(cursor.moveToFirst()){
			do {
				PoiType entity = buildTypeFromCursor(cursor);
				if(entity != null){
					result.add(entity);
				}
			} while(cursor.moveToNext());
		}
		if(!cursor.isClosed()){
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Reads by column position, so it only works for cursors whose projection lists _ID, typeid,
	 * subtypeid, typename and subtypename in that order, as every query in this class does.
	 */
	private PoiType buildTypeFromCursor(Cursor cursor) {
		PoiType entity = null;
		if(cursor != null){
			entity = new PoiType();
			entity.setId(cursor.getLong(0));
			entity.setTypeId(cursor.getInt(1));
			entity.setSubtypeId(cursor.getInt(2));
			entity.setTypeName(cursor.getString(3));
			entity.setSubtypeName(cursor.getString(4));
		}
		return entity;
	}
}
