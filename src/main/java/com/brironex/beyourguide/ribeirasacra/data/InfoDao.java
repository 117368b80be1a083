/*
 * Saves and loads info entries in the info table, each with an explicit id, a category id and
 * name, a title and a description. One compiled insert statement is reused for every save. Update,
 * delete and get all match on the caller's id, and getAll returns the entries sorted by title. The
 * buildInfoFromCursor helper maps rows by column position for both read methods.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.data.InfoTable.InfoColumns;
import com.brironex.beyourguide.ribeirasacra.model.Info;

import java.util.ArrayList;
import java.util.List;

public class InfoDao implements Dao<Info> {
    private SQLiteDatabase db;
    private SQLiteStatement insertStatement;

    /**
     * All five columns are bound, the id included, so the caller controls the primary key.
     */
    private static final String INSERT = "INSERT INTO info(id, catid, titleinfo, descriptioninfo, catname) VALUES (?, ?, ?, ?, ?)";

    public InfoDao(SQLiteDatabase db) {
        this.db = db;
        this.insertStatement = db.compileStatement(INSERT);
    }

    @Override
    public long save(Info entity) {
        // Resets the bindings so no value from the previous save stays bound.
        insertStatement.clearBindings();
        insertStatement.bindLong(1, entity.getId());
        insertStatement.bindLong(2, entity.getCatId());
        insertStatement.bindString(3, entity.getTitleInfo());
        insertStatement.bindString(4, entity.getDescriptionInfo());
        // bindString rejects null, so the title, description and category name must all be set.
        insertStatement.bindString(5, entity.getCatName());

        return insertStatement.executeInsert();
    }

    @Override
    public void update(Info entity) {
        ContentValues cv = new ContentValues();
        cv.put(InfoColumns.ID, entity.getId());
        cv.put(InfoColumns.CATID, entity.getCatId());
        cv.put(InfoColumns.TITLEINFO, entity.getTitleInfo());
        cv.put(InfoColumns.DESCRIPTIONINFO, entity.getDescriptionInfo());
        cv.put(InfoColumns.CATNAME, entity.getCatName());
        // Matches on the id column; if that row does not exist, nothing is updated.
        db.update(InfoTable.TABLE_NAME, cv, InfoColumns.ID + " = ?", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public void delete(Info entity) {
        if (entity.getId() > 0) {
            db.delete(InfoTable.TABLE_NAME, InfoColumns.ID + " = ?", new String[]{String.valueOf(entity.getId())});
        }
    }

    @Override
    public Info get(long id) {
        Info info = null;
        Cursor c = db.query(
                InfoTable.TABLE_NAME,
                new String[]{
                        InfoColumns.ID,
                        InfoColumns.CATID,
                        InfoColumns.TITLEINFO,
                        InfoColumns.DESCRIPTIONINFO,
                        InfoColumns.CATNAME
                },
                InfoColumns.ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1"
        );

        // An id that is not in the table leaves info null.
        if (c.moveToFirst()) {
            info = buildInfoFromCursor(c);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return info;
    }

    @Override
    public List<Info> getAll() {
        List<Info> infoList = new ArrayList<Info>();
        // Orders the rows by titleinfo ascending.
        Cursor c = db.query(
                InfoTable.TABLE_NAME,
                new String[]{
                        InfoColumns.ID,
                        InfoColumns.CATID,
                        InfoColumns.TITLEINFO,
                        InfoColumns.DESCRIPTIONINFO,
                        InfoColumns.CATNAME
                },
                null, null, null, null, InfoColumns.TITLEINFO, null
        );

        if (c.moveToFirst()) {
            do {
                Info info = buildInfoFromCursor(c);
                if (info != null) {
                    infoList.add(info);
                }
            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }

        return infoList;
    }

    /**
     * Indices 0 to 4 follow the projection order id, catid, titleinfo, descriptioninfo, catname.
     * Reordering either side breaks the mapping.
     */
    private Info buildInfoFromCursor(Cursor c) {
        Info info = null;
        if (c != null) {
            info = new Info();
            info.setId(c.getLong(0));
            info.setCatId(c.getInt(1));
            info.setTitleInfo(c.getString(2));
            info.setDescriptionInfo(c.getString(3));
            info.setCatName(c.getString(4));
        }
        return info;
    }

}
