/*
 * Stores and reads points of interest in the interestpoint SQLite table, turning each Poi into a
 * row and back. Inserts reuse one statement compiled in the constructor, while updates and deletes
 * match the row by its id column. Reads come in two shapes: full rows that include the logo blob,
 * and lighter rows that skip it. Each shape has a builder that reads cursor columns by position,
 * so each projection's column order and its builder's indices must stay in step. A filtered, paged
 * search builds its WHERE clause, ORDER BY and LIMIT from helper methods and adds a computed
 * distance column for sorting by closeness.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.activity.SearchPoisActivity;
import com.brironex.beyourguide.ribeirasacra.model.Poi;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;

import java.util.ArrayList;
import java.util.List;

public class PoiDao implements Dao<Poi> {
    /**
     * Lists sixteen columns in the same order as the placeholders, which save fills by position 1
     * to 16; adding a column means changing the list, a placeholder and a bind index together.
     */
    private static final String INSERT = "INSERT INTO "
            + PoiTable.TABLE_NAME + "(" + PoiTable.PoiColumns.ID + ", "
            + PoiTable.PoiColumns.TYPEID + ", " + PoiTable.PoiColumns.SUBTYPEID
            + ", " + PoiTable.PoiColumns.ZONEID + ", "
            + PoiTable.PoiColumns.NAME + ", "
            + PoiTable.PoiColumns.DESCRIPTION + ", "
            + PoiTable.PoiColumns.CONTACT + ", "
            + PoiTable.PoiColumns.ADDITIONALINFO + ", "
            + PoiTable.PoiColumns.LOGOURL + ", "
            + PoiTable.PoiColumns.LOGOBITMAP + ", "
            + PoiTable.PoiColumns.LATITUDE + ", "
            + PoiTable.PoiColumns.LONGITUDE + ", "
            + PoiTable.PoiColumns.NUMBEROFRATINGS + ", "
            + PoiTable.PoiColumns.RATINGAVERAGE + ", "
            + PoiTable.PoiColumns.QRCODE + ", " + PoiTable.PoiColumns.ORDER
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private SQLiteDatabase db;
    /**
     * Compiled once per DAO from INSERT and reused by every save call, with its bindings replaced
     * each time.
     */
    private SQLiteStatement insertStatement;

    /**
     * Compiling here means the interestpoint table must already exist when the DAO is created, or
     * compileStatement fails.
     */
    public PoiDao(SQLiteDatabase db) {
        this.db = db;
        this.insertStatement = db.compileStatement(INSERT);
    }

    @Override
    public long save(Poi entity) {
        // Clearing first drops any values still bound from the previous save, since the same
        // statement object is reused.
        this.insertStatement.clearBindings();
        this.insertStatement.bindLong(1, entity.getId());
        this.insertStatement.bindLong(2, entity.getTypeId());
        this.insertStatement.bindLong(3, entity.getSubtypeId());
        this.insertStatement.bindLong(4, entity.getZoneId());
        this.insertStatement.bindString(5, entity.getName());
        this.insertStatement.bindString(6, entity.getDescription());
        this.insertStatement.bindString(7, entity.getContact());
        this.insertStatement.bindString(8, entity.getAdditionalInfo());
        this.insertStatement.bindString(9, entity.getLogoUrl());
        // Any exception while turning the logo into bytes stores NULL in the logo column instead
        // of aborting the insert.
        try {
            this.insertStatement.bindBlob(10, UtilsJava.bitmap2byteArray(entity
                    .getLogoBitmap()));
        } catch (Exception e) {
            this.insertStatement.bindNull(10);
        }
        this.insertStatement.bindDouble(11, entity.getLatitude());
        this.insertStatement.bindDouble(12, entity.getLongitude());
        this.insertStatement.bindLong(13, entity.getNumberOfRatings());
        this.insertStatement.bindDouble(14, entity.getRatingAverage());
        this.insertStatement.bindString(15, entity.getQrCode());
        this.insertStatement.bindLong(16, entity.getOrder());

        // Returns the new row id, or -1 on failure; because id is the INTEGER PRIMARY KEY column,
        // a successful insert returns the id bound at index 1.
        return this.insertStatement.executeInsert();
    }

    @Override
    public void update(Poi entity) {
        // Every column is rewritten, including id itself, so the stored row mirrors the entity in
        // full.
        ContentValues values = new ContentValues();
        values.put(PoiTable.PoiColumns.ID, entity.getId());
        values.put(PoiTable.PoiColumns.TYPEID, entity.getTypeId());
        values.put(PoiTable.PoiColumns.SUBTYPEID, entity.getSubtypeId());
        values.put(PoiTable.PoiColumns.ZONEID, entity.getZoneId());
        values.put(PoiTable.PoiColumns.NAME, entity.getName());
        values.put(PoiTable.PoiColumns.DESCRIPTION, entity.getDescription());
        values.put(PoiTable.PoiColumns.CONTACT, entity.getContact());
        values.put(PoiTable.PoiColumns.ADDITIONALINFO,
                entity.getAdditionalInfo());
        values.put(PoiTable.PoiColumns.LOGOURL, entity.getLogoUrl());
        // Same fallback as save: a logo that cannot be converted becomes NULL, overwriting any
        // logo already stored.
        try {
            values.put(PoiTable.PoiColumns.LOGOBITMAP,
                    UtilsJava.bitmap2byteArray(entity.getLogoBitmap()));
        } catch (Exception e) {
            values.putNull(PoiTable.PoiColumns.LOGOBITMAP);
        }
        values.put(PoiTable.PoiColumns.LATITUDE, entity.getLatitude());
        values.put(PoiTable.PoiColumns.LONGITUDE, entity.getLongitude());
        values.put(PoiTable.PoiColumns.NUMBEROFRATINGS,
                entity.getNumberOfRatings());
        values.put(PoiTable.PoiColumns.RATINGAVERAGE, entity.getRatingAverage());
        values.put(PoiTable.PoiColumns.QRCODE, entity.getQrCode());
        values.put(PoiTable.PoiColumns.ORDER, entity.getOrder());

        // Matches by id; if no row has this id, nothing changes and no row is added.
        db.update(PoiTable.TABLE_NAME, values, PoiTable.PoiColumns.ID + " = ?",
                new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public void delete(Poi entity) {
        // Ids of zero or below are treated as never stored and skipped, so no delete query runs
        // for them.
        if (entity.getId() > 0) {
            db.delete(PoiTable.TABLE_NAME, PoiTable.PoiColumns.ID + " = ?",
                    new String[]{String.valueOf(entity.getId())});
        }
    }

    @Override
    public Poi get(long id) {
        Poi interestpoint = null;
        // The projection order must match the indices read in buildInterestPointFromCursor, id at
        // 0 through order at 15; the limit of one stops after the first match, and no match leaves
        // the result null.
        Cursor c = db.query(PoiTable.TABLE_NAME, new String[]{
                PoiTable.PoiColumns.ID, PoiTable.PoiColumns.TYPEID,
                PoiTable.PoiColumns.SUBTYPEID, PoiTable.PoiColumns.ZONEID,
                PoiTable.PoiColumns.NAME, PoiTable.PoiColumns.DESCRIPTION,
                PoiTable.PoiColumns.CONTACT, PoiTable.PoiColumns.ADDITIONALINFO,
                PoiTable.PoiColumns.LOGOURL, PoiTable.PoiColumns.LOGOBITMAP,
                PoiTable.PoiColumns.LATITUDE, PoiTable.PoiColumns.LONGITUDE,
                PoiTable.PoiColumns.NUMBEROFRATINGS,
                PoiTable.PoiColumns.RATINGAVERAGE, PoiTable.PoiColumns.QRCODE,
                PoiTable.PoiColumns.ORDER}, PoiTable.PoiColumns.ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        if (c.moveToFirst()) {
            interestpoint = buildInterestPointFromCursor(c);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return interestpoint;
    }

    /**
     * Loads one Poi without reading the logo blob, leaving its logo bitmap unset; returns null
     * when the id is absent.
     */
    public Poi getWithoutLogo(long id) {
        Poi interestpoint = null;
        // Without logobitmap, every column from latitude on sits one index lower, which
        // buildInterestPointFromCursorWithoutLogos accounts for.
        Cursor c = db.query(PoiTable.TABLE_NAME, new String[]{
                PoiTable.PoiColumns.ID, PoiTable.PoiColumns.TYPEID,
                PoiTable.PoiColumns.SUBTYPEID, PoiTable.PoiColumns.ZONEID,
                PoiTable.PoiColumns.NAME, PoiTable.PoiColumns.DESCRIPTION,
                PoiTable.PoiColumns.CONTACT, PoiTable.PoiColumns.ADDITIONALINFO,
                PoiTable.PoiColumns.LOGOURL, PoiTable.PoiColumns.LATITUDE,
                PoiTable.PoiColumns.LONGITUDE,
                PoiTable.PoiColumns.NUMBEROFRATINGS,
                PoiTable.PoiColumns.RATINGAVERAGE, PoiTable.PoiColumns.QRCODE,
                PoiTable.PoiColumns.ORDER}, PoiTable.PoiColumns.ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        if (c.moveToFirst()) {
            interestpoint = buildInterestPointFromCursorWithoutLogos(c);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return interestpoint;
    }

    @Override
    public List<Poi> getAll() {
        List<Poi> list = new ArrayList<Poi>();
        // Loads every row, logos included, sorted by id; an empty table gives an empty list, not
        // null.
        Cursor c = db.query(PoiTable.TABLE_NAME, new String[]{
                PoiTable.PoiColumns.ID, PoiTable.PoiColumns.TYPEID,
                PoiTable.PoiColumns.SUBTYPEID, PoiTable.PoiColumns.ZONEID,
                PoiTable.PoiColumns.NAME, PoiTable.PoiColumns.DESCRIPTION,
                PoiTable.PoiColumns.CONTACT, PoiTable.PoiColumns.ADDITIONALINFO,
                PoiTable.PoiColumns.LOGOURL, PoiTable.PoiColumns.LOGOBITMAP,
                PoiTable.PoiColumns.LATITUDE, PoiTable.PoiColumns.LONGITUDE,
                PoiTable.PoiColumns.NUMBEROFRATINGS,
                PoiTable.PoiColumns.RATINGAVERAGE, PoiTable.PoiColumns.QRCODE,
                PoiTable.PoiColumns.ORDER}, null, null, null, null,
                PoiTable.PoiColumns.ID, null);
        if (c.moveToFirst()) {
            do {
                Poi interestpoint = buildInterestPointFromCursor(c);
                if (interestpoint != null) {
                    list.add(interestpoint);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Besides leaving out logos, this query excludes rows whose typeid is 0, so it returns fewer
     * rows than getAll whenever such rows exist.
     */
    public List<Poi> getAllWithoutLogos() {
        List<Poi> list = new ArrayList<Poi>();
        Cursor c = db.query(PoiTable.TABLE_NAME, new String[]{
                PoiTable.PoiColumns.ID, PoiTable.PoiColumns.TYPEID,
                PoiTable.PoiColumns.SUBTYPEID, PoiTable.PoiColumns.ZONEID,
                PoiTable.PoiColumns.NAME, PoiTable.PoiColumns.DESCRIPTION,
                PoiTable.PoiColumns.CONTACT, PoiTable.PoiColumns.ADDITIONALINFO,
                PoiTable.PoiColumns.LOGOURL, PoiTable.PoiColumns.LATITUDE,
                PoiTable.PoiColumns.LONGITUDE,
                PoiTable.PoiColumns.NUMBEROFRATINGS,
                PoiTable.PoiColumns.RATINGAVERAGE, PoiTable.PoiColumns.QRCODE,
                PoiTable.PoiColumns.ORDER}, PoiTable.PoiColumns.TYPEID
                + " != ?", new String[]{"0"}, null, null,
                PoiTable.PoiColumns.ID, null);
        if (c.moveToFirst()) {
            do {
                Poi interestpoint = buildInterestPointFromCursorWithoutLogos(c);
                if (interestpoint != null) {
                    list.add(interestpoint);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Runs a search: filters come from getSelection and the sort from getOrderByArg. regNumInit is
     * the number of rows to skip and regNumTotal the number to return.
     */
    public List<Poi> getAll(int regNumInit, int regNumTotal, String name,
                            int typeId, int subTypeId, SearchPoisActivity.OrderBy orderBy,
                            double origLatitude, double origLongitude) {
        List<Poi> list = new ArrayList<Poi>();
        List<List<String>> selection = getSelection(name, typeId, subTypeId);
        String orderByArg = getOrderByArg(orderBy, origLatitude, origLongitude);
        // SQLite reads LIMIT a,b as offset a and count b, so regNumInit 20 and regNumTotal 10 give
        // "20,10" and return rows 21 to 30.
        String limit = Integer.toString(regNumInit) + ","
                + Integer.toString(regNumTotal);
        // The extra column is the squared distance in degrees from the origin, aliased distance so
        // ORDER BY can name it. For origin 42.4, -7.5 and a row at 42.5, -7.3 it is 0.01 + 0.04 =
        // 0.05. No square root is taken, which leaves the ranking unchanged. The builder reads
        // only indices 0 to 15, so the value itself is not copied into the Poi.
        Cursor c = db.query(PoiTable.TABLE_NAME, new String[]{
                PoiTable.PoiColumns.ID, PoiTable.PoiColumns.TYPEID,
                PoiTable.PoiColumns.SUBTYPEID, PoiTable.PoiColumns.ZONEID,
                PoiTable.PoiColumns.NAME, PoiTable.PoiColumns.DESCRIPTION,
                PoiTable.PoiColumns.CONTACT, PoiTable.PoiColumns.ADDITIONALINFO,
                PoiTable.PoiColumns.LOGOURL, PoiTable.PoiColumns.LOGOBITMAP,
                PoiTable.PoiColumns.LATITUDE, PoiTable.PoiColumns.LONGITUDE,
                PoiTable.PoiColumns.NUMBEROFRATINGS,
                PoiTable.PoiColumns.RATINGAVERAGE, PoiTable.PoiColumns.QRCODE,
                PoiTable.PoiColumns.ORDER,
                String.format("((%1$s - %3$s) * (%1$s - %3$s) + "
                                + "(%2$s - %4$s) * (%2$s - %4$s))",
                        Double.toString(origLatitude).replace(",", "."),
                        Double.toString(origLongitude).replace(",", "."),
                        PoiTable.PoiColumns.LATITUDE,
                        PoiTable.PoiColumns.LONGITUDE) + " AS distance"},
                UtilsJava.join(selection.get(0), " AND "),
                selection.get(1).toArray(new String[selection.get(1).size()]),
                null, null, orderByArg, limit);
        if (c.moveToFirst()) {
            do {
                Poi interestpoint = buildInterestPointFromCursor(c);
                if (interestpoint != null) {
                    list.add(interestpoint);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Builds a WHERE clause in pieces: item 0 holds the conditions, later joined with AND, and
     * item 1 holds their arguments in the same order. A null name or a negative type or subtype id
     * leaves that filter out. For name "mon", typeId 2 and subTypeId -1, the result is conditions
     * [name LIKE ?, typeid = ?] with arguments [%mon%, 2].
     */
    private static List<List<String>> getSelection(String name, int typeId,
                                                   int subTypeId) {
        // List 0 => Selection, List 1 => Selection arguments
        List<String> selection = new ArrayList<String>();
        List<String> selectionArgs = new ArrayList<String>();

        if (name != null) {
            selection.add(PoiTable.PoiColumns.NAME + " LIKE ?");
            // Wrapping the name in % lets LIKE match the text anywhere in the name; SQLite's LIKE
            // ignores ASCII case by default.
            selectionArgs.add("%" + name + "%");
        }

        // A typeId of 0 still filters, so only negative values mean any type; the same holds for
        // subTypeId below.
        if (typeId >= 0) {
            selection.add(PoiTable.PoiColumns.TYPEID + " = ?");
            selectionArgs.add(Integer.toString(typeId));
        }

        if (subTypeId >= 0) {
            selection.add(PoiTable.PoiColumns.SUBTYPEID + " = ?");
            selectionArgs.add(Integer.toString(subTypeId));
        }

        List<List<String>> toReturn = new ArrayList<List<String>>();
        toReturn.add(selection);
        toReturn.add(selectionArgs);
        return toReturn;
    }

    /**
     * Maps the chosen sort to an ORDER BY clause. DISTANCE names the alias computed in the paged
     * getAll's projection, so it works only with that query. RATING puts the highest average
     * first, and the other sorts are ascending.
     */
    private static String getOrderByArg(SearchPoisActivity.OrderBy orderBy, double latitude,
                                        double longitude) {
        String toReturn;
        switch (orderBy) {
            case DISTANCE:
                toReturn = "distance";
                break;
            case ALPHABETICALLY:
                toReturn = PoiTable.PoiColumns.NAME;
                break;
            case RATING:
                toReturn = PoiTable.PoiColumns.RATINGAVERAGE + " DESC";
                break;
            case ZONE:
                toReturn = PoiTable.PoiColumns.ZONEID;
                break;
            // Any other value gives null, which leaves the rows in no particular order.
            default:
                toReturn = null;
        }
        return toReturn;
    }

    /**
     * Reads a full row by position, so it depends on the column order used by get, getAll and the
     * paged getAll. The logo blob at index 9 is converted back to a bitmap by UtilsJava. A null
     * cursor gives null.
     */
    private Poi buildInterestPointFromCursor(Cursor c) {
        Poi interestpoint = null;
        if (c != null) {
            interestpoint = new Poi();
            interestpoint.setId(c.getLong(0));
            interestpoint.setTypeId(c.getInt(1));
            interestpoint.setSubtypeId(c.getInt(2));
            interestpoint.setZoneId(c.getInt(3));
            interestpoint.setName(c.getString(4));
            interestpoint.setDescription(c.getString(5));
            interestpoint.setContact(c.getString(6));
            interestpoint.setAdditionalInfo(c.getString(7));
            interestpoint.setLogoUrl(c.getString(8));
            interestpoint
                    .setLogoBitmap(UtilsJava.byteArray2bitmap(c.getBlob(9)));
            interestpoint.setLatitude(c.getDouble(10));
            interestpoint.setLongitude(c.getDouble(11));
            interestpoint.setNumberOfRatings(c.getInt(12));
            interestpoint.setRatingAverage(c.getFloat(13));
            interestpoint.setQrCode(c.getString(14));
            interestpoint.setOrder(c.getInt(15));
        }
        return interestpoint;
    }

    /**
     * Same mapping for projections without logobitmap: indices from 9 on hold latitude onwards,
     * one lower than in the full builder, and the logo bitmap is left unset.
     */
    private Poi buildInterestPointFromCursorWithoutLogos(Cursor c) {
        Poi interestpoint = null;
        if (c != null) {
            interestpoint = new Poi();
            interestpoint.setId(c.getLong(0));
            interestpoint.setTypeId(c.getInt(1));
            interestpoint.setSubtypeId(c.getInt(2));
            interestpoint.setZoneId(c.getInt(3));
            interestpoint.setName(c.getString(4));
            interestpoint.setDescription(c.getString(5));
            interestpoint.setContact(c.getString(6));
            interestpoint.setAdditionalInfo(c.getString(7));
            interestpoint.setLogoUrl(c.getString(8));
            interestpoint.setLatitude(c.getDouble(9));
            interestpoint.setLongitude(c.getDouble(10));
            interestpoint.setNumberOfRatings(c.getInt(11));
            interestpoint.setRatingAverage(c.getFloat(12));
            interestpoint.setQrCode(c.getString(13));
            interestpoint.setOrder(c.getInt(14));
        }
        return interestpoint;
    }

}
