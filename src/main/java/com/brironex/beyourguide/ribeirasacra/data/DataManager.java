/*
 * Opens the local SQLite database once and routes each read and write to the DAO of its table,
 * with all DAOs sharing that one connection. Session builds it when the application starts, so
 * every screen uses the same instance. reset and resetPosTypes empty tables directly, without
 * going through the DAOs.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity;
import com.brironex.beyourguide.ribeirasacra.model.Help;
import com.brironex.beyourguide.ribeirasacra.model.Info;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.PoiType;
import com.brironex.beyourguide.ribeirasacra.model.Rating;

import java.util.List;

/**
 * The local database as the screens see it. It opens the database once and hands each call to
 * the DAO of the table concerned.
 */
public class DataManager {

	/**
	 * Shared by all six DAOs below.
	 */
	private SQLiteDatabase db;
	private PoiDao poiDao;
	private PoiFileDao poiFileDao;
	private PoiTypeDao poiTypeDao;
	private InfoDao infoDao;
	private HelpDao helpDao;
	private RatingDao ratingDao;

	public DataManager(Context context) {
		// getWritableDatabase runs on the calling thread, and Session calls this constructor from
		// the application's onCreate.
		db = new OpenHelper(context).getWritableDatabase();
		poiDao = new PoiDao(db);
		poiFileDao = new PoiFileDao(db);
		poiTypeDao = new PoiTypeDao(db);
		infoDao = new InfoDao(db);
		helpDao = new HelpDao(db);
		ratingDao = new RatingDao(db);
	}

	/**
	 * Empties what the offline download fills: points, files, infos and helps. Ratings and point
	 * types are kept.
	 */
	public void reset() {
		// A null where clause makes SQLiteDatabase.delete remove every row of the table.
		db.delete(PoiTable.TABLE_NAME, null, null);
		db.delete(PoiFileTable.TABLE_NAME, null, null);
		db.delete(InfoTable.TABLE_NAME, null, null);
		db.delete(HelpTable.TABLE_NAME, null, null);
	}

	/**
	 * Empties the point type table.
	 */
	public void resetPosTypes() {
		// Kept apart from reset, so emptying the downloaded data leaves the point types in place
		// unless this is called too.
		db.delete(PoiTypeTable.TABLE_NAME, null, null);
	}

	// Ratings

	/**
	 * The user's rating of the point, or null when there is none.
	 */
	public Rating getRatingByPosId(long posId) {
		return ratingDao.getByPoiId(posId);
	}

	public long saveRating(Rating rating) {
		return ratingDao.save(rating);
	}

	public void updateRating(Rating rating) {
		ratingDao.update(rating);
	}

	// Infos

	public List<Info> getInfos() {
		return infoDao.getAll();
	}

	public long saveInfo(Info info) {
		return infoDao.save(info);
	}

	// Point types

	public long saveType(PoiType type) {
		// Rows saved here survive reset; only resetPosTypes removes them.
		return poiTypeDao.save(type);
	}

	public List<PoiType> getTypesByTypeId(int typeId) {
		return poiTypeDao.getAllByTypeId(typeId);
	}

	public PoiType getTypeBySubtypeId(int subtypeId) {
		return poiTypeDao.getBySubtypeId(subtypeId);
	}

	// Helps

	public long saveHelp(Help help) {
		return helpDao.save(help);
	}

	public List<Help> getHelps() {
		return helpDao.getAll();
	}

	public void updateHelp(Help help) {
		helpDao.update(help);
	}

	// Points of interest

	public long savePoi(Poi poi) {
		return poiDao.save(poi);
	}

	public void updatePoi(Poi poi) {
		poiDao.update(poi);
	}

	/**
	 * One page of points matching the filters, sorted as asked (see PoiDao.getAll).
	 */
	public List<Poi> getPois(int regNumInit, int regNumTotal, String name, int typeId, int subtypeId,
			SearchPoisActivity.OrderBy orderBy, double latitude, double longitude) {
		// All arguments go to PoiDao.getAll unchanged and in the same order, so their meaning is
		// decided there.
		return poiDao.getAll(regNumInit, regNumTotal, name, typeId, subtypeId, orderBy, latitude, longitude);
	}

	public List<Poi> getPoisWithoutLogos() {
		return poiDao.getAllWithoutLogos();
	}

	// Files

	public long saveFile(PoiFile file) {
		return poiFileDao.save(file);
	}

	public void updateFile(PoiFile file) {
		poiFileDao.update(file);
	}

	public PoiFile getFile(int id) {
		return poiFileDao.get(id);
	}

	public List<Integer> getFileIds() {
		return poiFileDao.getAllIds();
	}

	public List<PoiFile> getFilesByPosId(long posId) {
		return poiFileDao.getAllByPosId(posId);
	}

}
