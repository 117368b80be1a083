/*
 * Opens the app's SQLite database "bygribeirasacra" at schema version 1 and leaves table setup to
 * each table class. When the database is first created, onCreate calls each table class's create
 * step. onUpgrade passes the old and new versions to each table class's onUpdate.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {

    /**
     * Package-private, so only classes in the data package can construct it.
     */
    OpenHelper(Context context) {
        // null selects the default cursor factory; raising the version number is what makes
        // SQLiteOpenHelper call onUpgrade.
        super(context, "bygribeirasacra", null, 1);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        PoiFileTable.onCreate(db);
        HelpTable.onCreate(db);
        InfoTable.onCreate(db);
        PoiTable.onCreate(db);
        RatingTable.onCreate(db);
        PoiTypeTable.onCreate(db);
        GoogleRouteTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PoiFileTable.onUpdate(db, oldVersion, newVersion);
        HelpTable.onUpdate(db, oldVersion, newVersion);
        InfoTable.onUpdate(db, oldVersion, newVersion);
        PoiTable.onUpdate(db, oldVersion, newVersion);
        RatingTable.onUpdate(db, oldVersion, newVersion);
        PoiTypeTable.onUpdate(db, oldVersion, newVersion);
        GoogleRouteTable.onUpdate(db, oldVersion, newVersion);
    }

}
