/*
 * Stores and reads file records attached to points of interest in the file table, each holding a
 * poi id, a type id, a name, a description and an optional byte blob. Inserts reuse one compiled
 * statement, and updates and deletes match on id. Every entity read projects the same six columns,
 * so one positional builder turns each row into a PoiFile. Lookups return one file by id, all
 * files, only the ids, or the files of one poi, optionally narrowed to one file type.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.model.PoiFile;

import java.util.ArrayList;
import java.util.List;

public class PoiFileDao implements Dao<PoiFile> {
    /**
     * save fills the placeholders by position 1 to 6, matching this column order.
     */
    private static final String INSERT = "INSERT INTO "
            + PoiFileTable.TABLE_NAME + "(" + PoiFileTable.PoiFileColumns.ID
            + ", " + PoiFileTable.PoiFileColumns.POIID + ", "
            + PoiFileTable.PoiFileColumns.FILETYPE + ", "
            + PoiFileTable.PoiFileColumns.NAME + ", "
            + PoiFileTable.PoiFileColumns.DESCRIPTION + ", "
            + PoiFileTable.PoiFileColumns.BYTEARRAY + ") VALUES (?, ?, ?, ?, ?, ?)";

    private SQLiteDatabase db;
    private SQLiteStatement insertStatement;

    public PoiFileDao(SQLiteDatabase db) {
        this.db = db;
        // The file table must already exist here, or compiling the insert fails.
        this.insertStatement = db.compileStatement(INSERT);
    }

    @Override
    public long save(PoiFile entity) {
        // Clears any values left from the previous save on this shared statement.
        this.insertStatement.clearBindings();
        this.insertStatement.bindLong(1, entity.getId());
        // The posId value goes into the poiid column, which getAllByPosId later matches.
        this.insertStatement.bindLong(2, entity.getPosId());
        // Stores only the numeric id of the file type, so getFileType must not return null.
        this.insertStatement.bindLong(3, entity.getFileType().getTypeId());
        this.insertStatement.bindString(4, entity.getName());
        this.insertStatement.bindString(5, entity.getDescription());
        // A missing byte array is stored as NULL in the blob column.
        if (entity.getByteArray() != null) {
            this.insertStatement.bindBlob(6, entity.getByteArray());
        } else {
            this.insertStatement.bindNull(6);
        }

        // Returns the new row id, which equals the bound id because id is the table's INTEGER
        // PRIMARY KEY, or -1 on failure.
        return this.insertStatement.executeInsert();
    }

    @Override
    public void update(PoiFile entity) {
        ContentValues values = new ContentValues();
        // Every column is rewritten, so a null byte array below clears any blob already stored.
        values.put(PoiFileTable.PoiFileColumns.ID, entity.getId());
        values.put(PoiFileTable.PoiFileColumns.POIID, entity.getPosId());
        values.put(PoiFileTable.PoiFileColumns.FILETYPE, entity.getFileType()
                .getTypeId());
        values.put(PoiFileTable.PoiFileColumns.NAME, entity.getName());
        values.put(PoiFileTable.PoiFileColumns.DESCRIPTION,
                entity.getDescription());
        if (entity.getByteArray() != null) {
            values.put(PoiFileTable.PoiFileColumns.BYTEARRAY,
                    entity.getByteArray());
        } else {
            values.putNull(PoiFileTable.PoiFileColumns.BYTEARRAY);
        }

        // Nothing changes if no row has this id.
        db.update(PoiFileTable.TABLE_NAME, values,
                PoiFileTable.PoiFileColumns.ID + " = ?",
                new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public void delete(PoiFile entity) {
        // Ids of zero or below are skipped without running a query.
        if (entity.getId() > 0) {
            db.delete(PoiFileTable.TABLE_NAME,
                    PoiFileTable.PoiFileColumns.ID + " = ?",
                    new String[]{String.valueOf(entity.getId())});
        }
    }

    @Override
    public PoiFile get(long id) {
        PoiFile file = null;
        // A limit of one returns at most the first matching row; the result stays null when no row
        // matches.
        Cursor c = db.query(PoiFileTable.TABLE_NAME, new String[]{
                        PoiFileTable.PoiFileColumns.ID,
                        PoiFileTable.PoiFileColumns.POIID,
                        PoiFileTable.PoiFileColumns.FILETYPE,
                        PoiFileTable.PoiFileColumns.NAME,
                        PoiFileTable.PoiFileColumns.DESCRIPTION,
                        PoiFileTable.PoiFileColumns.BYTEARRAY},
                PoiFileTable.PoiFileColumns.ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        if (c.moveToFirst()) {
            file = buildFileFromCursor(c);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return file;
    }

    @Override
    public List<PoiFile> getAll() {
        List<PoiFile> list = new ArrayList<PoiFile>();
        // Loads every file including its blob, ordered by id; an empty table gives an empty list.
        Cursor c = db.query(PoiFileTable.TABLE_NAME, new String[]{
                        PoiFileTable.PoiFileColumns.ID,
                        PoiFileTable.PoiFileColumns.POIID,
                        PoiFileTable.PoiFileColumns.FILETYPE,
                        PoiFileTable.PoiFileColumns.NAME,
                        PoiFileTable.PoiFileColumns.DESCRIPTION,
                        PoiFileTable.PoiFileColumns.BYTEARRAY}, null, null, null,
                null, PoiFileTable.PoiFileColumns.ID, null);
        if (c.moveToFirst()) {
            do {
                PoiFile file = buildFileFromCursor(c);
                if (file != null) {
                    list.add(file);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Reads only the id column, in ascending order, so no blobs are loaded; each id is read with
     * getInt.
     */
    public List<Integer> getAllIds() {
        List<Integer> list = new ArrayList<Integer>();
        Cursor c = db.query(PoiFileTable.TABLE_NAME, new String[]{
                        PoiFileTable.PoiFileColumns.ID}, null, null, null, null,
                PoiFileTable.PoiFileColumns.ID, null);
        if (c.moveToFirst()) {
            do {
                list.add(c.getInt(0));
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Returns the files whose poiid equals posId, ordered by id, or an empty list if there are
     * none.
     */
    public List<PoiFile> getAllByPosId(long posId) {
        List<PoiFile> list = new ArrayList<PoiFile>();
        Cursor c = db.query(PoiFileTable.TABLE_NAME, new String[]{
                        PoiFileTable.PoiFileColumns.ID,
                        PoiFileTable.PoiFileColumns.POIID,
                        PoiFileTable.PoiFileColumns.FILETYPE,
                        PoiFileTable.PoiFileColumns.NAME,
                        PoiFileTable.PoiFileColumns.DESCRIPTION,
                        PoiFileTable.PoiFileColumns.BYTEARRAY},
                PoiFileTable.PoiFileColumns.POIID + " = ?",
                new String[]{String.valueOf(posId)}, null, null,
                PoiFileTable.PoiFileColumns.ID, null);
        if (c.moveToFirst()) {
            do {
                PoiFile file = buildFileFromCursor(c);
                if (file != null) {
                    list.add(file);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Both conditions must hold. For posId 7 and fileTypeId 2, the arguments are "7" and "2",
     * bound in the order the placeholders appear.
     */
    public List<PoiFile> getAllByPosIdAndTypeId(long posId, int fileTypeId) {
        List<PoiFile> list = new ArrayList<PoiFile>();
        Cursor c = db.query(PoiFileTable.TABLE_NAME, new String[]{
                        PoiFileTable.PoiFileColumns.ID,
                        PoiFileTable.PoiFileColumns.POIID,
                        PoiFileTable.PoiFileColumns.FILETYPE,
                        PoiFileTable.PoiFileColumns.NAME,
                        PoiFileTable.PoiFileColumns.DESCRIPTION,
                        PoiFileTable.PoiFileColumns.BYTEARRAY},
                PoiFileTable.PoiFileColumns.POIID + " = ? AND "
                        + PoiFileTable.PoiFileColumns.FILETYPE + " = ?",
                new String[]{String.valueOf(posId), String.valueOf(fileTypeId)},
                null, null, PoiFileTable.PoiFileColumns.ID, null);
        if (c.moveToFirst()) {
            do {
                PoiFile file = buildFileFromCursor(c);
                if (file != null) {
                    list.add(file);
                }
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return list;
    }

    /**
     * Maps a row by position in the six-column order that every entity query here uses, passing
     * the stored type id to setFileTypeId. Each of these projections has six columns, so the blob
     * at index 5 is always read, and it may be null.
     */
    private PoiFile buildFileFromCursor(Cursor c) {
        PoiFile file = null;
        if (c != null) {
            file = new PoiFile();
            file.setId(c.getLong(0));
            file.setPosId(c.getLong(1));
            file.setFileTypeId(c.getInt(2));
            file.setName(c.getString(3));
            file.setDescription(c.getString(4));
            if (c.getColumnCount() > 4) {
                file.setByteArray(c.getBlob(5));
            }
        }
        return file;
    }

}
