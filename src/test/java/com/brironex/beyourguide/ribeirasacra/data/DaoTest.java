/*
 * Tests the data layer on a database opened through OpenHelper. It covers how PoiDao selects POIs
 * by type, subtype and text, orders and pages them, and stores logos. It also checks PoiFileDao
 * lookups by POI and file type, saving and updating in RatingDao, and that onUpgrade empties every
 * table. The helper and database are fields, so each test method builds its own. ids() turns a
 * result into one string, so an assertion checks both which POIs came back and their order.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import static com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity.OrderBy.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.model.PoiFile;
import com.brironex.beyourguide.ribeirasacra.model.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class DaoTest {

	OpenHelper helper = new OpenHelper(RuntimeEnvironment.getApplication());
	SQLiteDatabase db = helper.getWritableDatabase();

	static String ids(List<Poi> pois) {
		String s = "";
		// For ids 2, 1 and 3 this gives "213"; it is only unambiguous while every id is one digit.
		for (Poi p : pois) s += p.getId();
		return s;
	}

	@Test
	public void poiSelectionOrderPagingAndLogos() {
		PoiDao dao = new PoiDao(db);
		// id, type, subtype, zone, name, lat/lon, rating
		Object[][] rows = { { 1, 1, 11, 1, "Bravo", 1.0, 2f }, { 2, 1, 12, 3, "Alpha", 3.0, 5f },
				{ 3, 2, 21, 2, "Charlie", 2.0, 4f }, { 4, 0, 0, 4, "Delta", 4.0, 1f } };
		for (Object[] r : rows) {
			Poi p = new Poi();
			p.setId((Integer) r[0]);
			p.setTypeId((Integer) r[1]);
			p.setSubtypeId((Integer) r[2]);
			p.setZoneId((Integer) r[3]);
			p.setName((String) r[4]);
			p.setLatitude((Double) r[5]);
			// Latitude and longitude get the same value, so distance order depends on that one
			// number.
			p.setLongitude((Double) r[5]);
			p.setRatingAverage((Float) r[6]);
			p.setLogoBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			dao.save(p);
		}
		// Alphabetical order: Alpha 2, Bravo 1, Charlie 3, Delta 4.
		assertEquals("2134", ids(dao.getAll(0, 10, null, -1, -1, ALPHABETICALLY, 0, 0)));
		// From (2.9, 2.9) the gaps are 0.1 for id 2, 0.9 for id 3, 1.1 for id 4 and 1.9 for id 1.
		assertEquals("2341", ids(dao.getAll(0, 10, null, -1, -1, DISTANCE, 2.9, 2.9)));
		// Highest rating first: 5, 4, 2, 1.
		assertEquals("2314", ids(dao.getAll(0, 10, null, -1, -1, RATING, 0, 0)));
		// Zones 1, 2, 3, 4 belong to ids 1, 3, 2, 4.
		assertEquals("1324", ids(dao.getAll(0, 10, null, -1, -1, ZONE, 0, 0)));
		assertEquals("21", ids(dao.getAll(0, 10, null, 1, -1, ALPHABETICALLY, 0, 0)));
		assertEquals("1", ids(dao.getAll(0, 10, null, 1, 11, ALPHABETICALLY, 0, 0)));
		// A type of -1 applies no type filter, so the subtype alone picks Charlie.
		assertEquals("3", ids(dao.getAll(0, 10, null, -1, 21, ALPHABETICALLY, 0, 0)));
		// "HA" matches Alpha and Charlie but not Bravo or Delta, so the text match ignores case.
		assertEquals("23", ids(dao.getAll(0, 10, "HA", -1, -1, ALPHABETICALLY, 0, 0)));
		// The first two arguments act as offset and count: skip 1, take 2 gives Bravo and Charlie;
		// an empty text filters nothing.
		assertEquals("13", ids(dao.getAll(1, 2, "", -1, -1, ALPHABETICALLY, 0, 0)));
		assertNotNull(dao.getAll(0, 1, null, -1, -1, ALPHABETICALLY, 0, 0).get(0).getLogoBitmap());

		List<Poi> noLogos = dao.getAllWithoutLogos();
		// Id 4, the only POI with type 0, is left out of this result.
		assertEquals("123", ids(noLogos));
		assertNull(noLogos.get(0).getLogoBitmap());
		assertEquals("Bravo", noLogos.get(0).getName());
	}

	@Test
	public void filesAndRatingsByPoiThenUpgradeDropsAll() {
		PoiFileDao files = new PoiFileDao(db);
		int[][] rows = { { 1, 1, 1 }, { 2, 1, 2 }, { 3, 2, 1 } }; // id, POI, type
		for (int[] r : rows) {
			PoiFile f = new PoiFile();
			f.setId(r[0]);
			f.setPosId(r[1]);
			f.setFileTypeId(r[2]);
			files.save(f);
		}
		// POI 1 has two files; the DOC query returns only file 2, and POI 2 has no DOC.
		assertEquals(2, files.getAllByPosId(1).size());
		List<PoiFile> docs = files.getAllByPosIdAndTypeId(1, PoiFile.FileType.DOC.getTypeId());
		assertEquals(1, docs.size());
		assertEquals(2, docs.get(0).getId());
		assertEquals(0, files.getAllByPosIdAndTypeId(2, PoiFile.FileType.DOC.getTypeId()).size());

		RatingDao ratings = new RatingDao(db);
		Rating rating = new Rating();
		rating.setPosId(7);
		rating.setRating(4);
		// save returns the new row id; storing it back is what lets update find the row.
		rating.setId(ratings.save(rating));
		rating.setRating(2);
		ratings.update(rating);
		assertEquals(2, ratings.getByPoiId(7).getRating());
		// No rating was saved for POI 1, so the lookup returns null.
		assertNull(ratings.getByPoiId(1));

		String[] tables = { PoiTable.TABLE_NAME, PoiFileTable.TABLE_NAME, PoiTypeTable.TABLE_NAME, InfoTable.TABLE_NAME,
				HelpTable.TABLE_NAME, RatingTable.TABLE_NAME, GoogleRouteTable.TABLE_NAME };
		// One row goes into each table so the upgrade's effect can be seen.
		for (String t : tables) db.execSQL("INSERT INTO " + t + " DEFAULT VALUES");
		// Upgrading from version 1 to 2 must leave every table empty.
		helper.onUpgrade(db, 1, 2);
		for (String t : tables) assertEquals(t, 0, DatabaseUtils.queryNumEntries(db, t));
	}

}
