/*
 * Stores and loads route records (product id, tooltip HTML and polyline text) in the googleroute
 * SQLite table that GoogleRouteTable builds. Inserts go through one precompiled statement that
 * each instance keeps and rebinds on every save. Updates, deletes and reads use the database's
 * query helpers and match on the _id column. Each read projects the same four columns in the same
 * order, so buildGoogleRouteFromCursor can map them by position.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.data.GoogleRouteTable.GoogleRouteColumns;
import com.brironex.beyourguide.ribeirasacra.model.GoogleRoute;

import java.util.ArrayList;
import java.util.List;

public class GoogleRouteDao implements Dao<GoogleRoute> {
    private SQLiteDatabase db;
    /**
     * Compiled once in the constructor from INSERT and reused by every save, so it stays tied to
     * the database passed in.
     */
    private SQLiteStatement insertStatement;

    /**
     * The id column is left out, so SQLite assigns the row id itself, because _id is declared
     * INTEGER PRIMARY KEY.
     */
    private static final String INSERT = "INSERT INTO googleroute(productid, tooltiphtml, polyline) VALUES (?, ?, ?)";

    public GoogleRouteDao(SQLiteDatabase db) {
        this.db = db;
        this.insertStatement = db.compileStatement(INSERT);
    }

    @Override
    public long save(GoogleRoute entity) {
        // Clears the values from the previous save so that none of them carry over to this row.
        insertStatement.clearBindings();
        insertStatement.bindLong(1, entity.getProductId());
        // bindString does not accept null, so the tooltip and the polyline must be set before
        // saving.
        insertStatement.bindString(2, entity.getTooltipHtml());
        insertStatement.bindString(3, entity.getPolyline());

        // Returns the row id that SQLite chose, which a caller can store on the entity for later
        // update or delete calls.
        return insertStatement.executeInsert();
    }

    @Override
    public void update(GoogleRoute entity) {
        ContentValues cv = new ContentValues();
        cv.put(GoogleRouteColumns.PRODUCTID, entity.getProductId());
        cv.put(GoogleRouteColumns.TOOLTIPHTML, entity.getTooltipHtml());
        cv.put(GoogleRouteColumns.POLYLINE, entity.getPolyline());
        // Rewrites all three data columns of the row whose _id equals the entity's id; if no row
        // matches, nothing changes.
        db.update(GoogleRouteTable.TABLE_NAME, cv, GoogleRouteColumns._ID + " = ?", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public void delete(GoogleRoute entity) {
        // Ids of zero or less are skipped, so an entity without a stored id triggers no delete.
        if (entity.getId() > 0) {
            db.delete(GoogleRouteTable.TABLE_NAME, GoogleRouteColumns._ID + " = ?", new String[]{String.valueOf(entity.getId())});
        }
    }

    @Override
    public GoogleRoute get(long id) {
        GoogleRoute googleroute = null;
        // The limit of "1" stops at the first match; since _id is the primary key, at most one row
        // can match anyway.
        Cursor c = db.query(
                GoogleRouteTable.TABLE_NAME,
                new String[]{
                        GoogleRouteColumns._ID,
                        GoogleRouteColumns.PRODUCTID,
                        GoogleRouteColumns.TOOLTIPHTML,
                        GoogleRouteColumns.POLYLINE
                },
                GoogleRouteColumns._ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1"
        );

        // moveToFirst is false when the result is empty, so an unknown id returns null.
        if (c.moveToFirst()) {
            googleroute = buildGoogleRouteFromCursor(c);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return googleroute;
    }

    @Override
    public List<GoogleRoute> getAll() {
        List<GoogleRoute> googleroutes = new ArrayList<GoogleRoute>();
        // No selection and no ordering are given, so every row comes back in whatever order SQLite
        // returns them.
        Cursor c = db.query(
                GoogleRouteTable.TABLE_NAME,
                new String[]{
                        GoogleRouteColumns._ID,
                        GoogleRouteColumns.PRODUCTID,
                        GoogleRouteColumns.TOOLTIPHTML,
                        GoogleRouteColumns.POLYLINE
                },
                null, null, null, null, null, null
        );

        if (c.moveToFirst()) {
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row; a plain while loop would skip that row.
            do {
                GoogleRoute googleroute = buildGoogleRouteFromCursor(c);
                if (googleroute != null) {
                    googleroutes.add(googleroute);
                }
            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }

        return googleroutes;
    }

    /**
     * Returns every route tied to one product, in no set order, or an empty list when none match.
     */
    public List<GoogleRoute> getAllByProductId(int productId) {
        List<GoogleRoute> googleroutes = new ArrayList<GoogleRoute>();
        Cursor c = db.query(
                GoogleRouteTable.TABLE_NAME,
                new String[]{
                        GoogleRouteColumns._ID,
                        GoogleRouteColumns.PRODUCTID,
                        GoogleRouteColumns.TOOLTIPHTML,
                        GoogleRouteColumns.POLYLINE
                },
                GoogleRouteColumns.PRODUCTID + " = ?", new String[]{String.valueOf(productId)}, null, null, null, null
        );

        if (c.moveToFirst()) {
            do {
                GoogleRoute googleroute = buildGoogleRouteFromCursor(c);
                if (googleroute != null) {
                    googleroutes.add(googleroute);
                }
            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }

        return googleroutes;
    }

    /**
     * Reads columns by index 0 to 3, so every query above must project _id, productid, tooltiphtml
     * and polyline in that order. A null cursor yields null, which is why the loops check the
     * result.
     */
    private GoogleRoute buildGoogleRouteFromCursor(Cursor c) {
        GoogleRoute googleroute = null;
        if (c != null) {
            googleroute = new GoogleRoute();
            googleroute.setId(c.getLong(0));
            googleroute.setProductId(c.getInt(1));
            googleroute.setTooltipHtml(c.getString(2));
            googleroute.setPolyline(c.getString(3));
        }
        return googleroute;
    }

}
