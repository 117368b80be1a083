/*
 * Maps help entries (id, title, description, image URL and an image stored as a blob) to and from
 * the help table. Callers supply the id, which is inserted explicitly and serves as the key for
 * update, delete and get. Images pass through UtilsJava, turned into bytes on write and back into
 * a bitmap on read. A failed conversion stores NULL instead of stopping the write.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brironex.beyourguide.ribeirasacra.data.HelpTable.HelpColumns;
import com.brironex.beyourguide.ribeirasacra.model.Help;
import com.brironex.beyourguide.ribeirasacra.util.UtilsJava;

import java.util.ArrayList;
import java.util.List;

public class HelpDao implements Dao<Help> {
    private SQLiteDatabase db;
    private SQLiteStatement insertStatement;

    /**
     * The id is bound from the entity, so inserting an id that already exists violates the table's
     * primary key.
     */
    private static final String INSERT = "INSERT INTO help(id, title, description, imageurl, imagebitmap) VALUES (?, ?, ?, ?, ?)";

    public HelpDao(SQLiteDatabase db) {
        this.db = db;
        this.insertStatement = db.compileStatement(INSERT);
    }

    @Override
    public long save(Help entity) {
        insertStatement.clearBindings();
        insertStatement.bindLong(1, entity.getId());
        insertStatement.bindString(2, entity.getTitle());
        insertStatement.bindString(3, entity.getDescription());
        insertStatement.bindString(4, entity.getImageUrl());

        // If the conversion throws any exception, the blob column is left NULL and the text fields
        // are still saved.
        try {
            insertStatement.bindBlob(5, UtilsJava.bitmap2byteArray(entity.getImageBitmap()));
        } catch (Exception e) {
            insertStatement.bindNull(5);
        }

        return insertStatement.executeInsert();
    }

    @Override
    public void update(Help entity) {
        ContentValues cv = new ContentValues();
        // The id is written back onto itself, and the where clause matches the row by that same
        // value.
        cv.put(HelpColumns.ID, entity.getId());
        cv.put(HelpColumns.TITLE, entity.getTitle());
        cv.put(HelpColumns.DESCRIPTION, entity.getDescription());
        cv.put(HelpColumns.IMAGEURL, entity.getImageUrl());

        try {
            // Works like the fallback in save: a failed conversion clears the stored image instead
            // of keeping the old one.
            cv.put(HelpColumns.IMAGEBITMAP, UtilsJava.bitmap2byteArray(entity.getImageBitmap()));
        } catch (Exception e) {
            cv.putNull(HelpColumns.IMAGEBITMAP);
        }

        db.update(HelpTable.TABLE_NAME, cv, HelpColumns.ID + " = ?", new String[]{String.valueOf(entity.getId())});
    }

    @Override
    public void delete(Help entity) {
        // Zero or negative ids are ignored, so calling delete on them does nothing.
        if (entity.getId() > 0) {
            db.delete(HelpTable.TABLE_NAME, HelpColumns.ID + " = ?", new String[]{String.valueOf(entity.getId())});
        }
    }

    @Override
    public Help get(long id) {
        Help help = null;
        Cursor c = db.query(
                HelpTable.TABLE_NAME,
                new String[]{
                        HelpColumns.ID,
                        HelpColumns.TITLE,
                        HelpColumns.DESCRIPTION,
                        HelpColumns.IMAGEURL,
                        HelpColumns.IMAGEBITMAP
                },
                HelpColumns.ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, "1"
        );

        if (c.moveToFirst()) {
            help = buildHelpFromCursor(c);
        }

        if (!c.isClosed()) {
            c.close();
        }

        return help;
    }

    @Override
    public List<Help> getAll() {
        List<Help> helps = new ArrayList<Help>();
        // Orders the rows by title ascending, so getAll returns help entries sorted by title.
        Cursor c = db.query(
                HelpTable.TABLE_NAME,
                new String[]{
                        HelpColumns.ID,
                        HelpColumns.TITLE,
                        HelpColumns.DESCRIPTION,
                        HelpColumns.IMAGEURL,
                        HelpColumns.IMAGEBITMAP
                },
                null, null, null, null, HelpColumns.TITLE, null
        );

        if (c.moveToFirst()) {
            do {
                Help help = buildHelpFromCursor(c);
                if (help != null) {
                    helps.add(help);
                }
            } while (c.moveToNext());
        }

        if (!c.isClosed()) {
            c.close();
        }

        return helps;
    }

    /**
     * Column positions 0 to 4 must match the projections in get and getAll; the blob at index 4
     * goes to UtilsJava for decoding.
     */
    private Help buildHelpFromCursor(Cursor c) {
        Help help = null;
        if (c != null) {
            help = new Help();
            help.setId(c.getLong(0));
            help.setTitle(c.getString(1));
            help.setDescription(c.getString(2));
            help.setImageUrl(c.getString(3));
            help.setImageBitmap(UtilsJava.byteArray2bitmap(c.getBlob(4)));
        }
        return help;
    }
}
