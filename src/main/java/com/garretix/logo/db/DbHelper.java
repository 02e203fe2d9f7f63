/*
 * SQLiteOpenHelper for the font table at schema version 1. onCreate runs the CREATE statement, and
 * onUpgrade drops the table and recreates it, which discards every stored row. open keeps the
 * writable database it obtains so that close can close it.
 */
package com.garretix.logo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private Context context;

    private static int dbVersion = 1;
    private SQLiteDatabase db = null;

    public DbHelper(Context context, String name) {
        super(context, name, null, dbVersion);
        this.context = context;
    }

    public SQLiteDatabase open() {
        // With a null context, open skips getWritableDatabase and returns the stored value, which
        // is null on the first call.
        if (context != null)
            db = getWritableDatabase();
        return db;
    }

    @Override
    public void close() {
        if (db != null)
            db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FONT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DBConstans.FONT_TABLE);
        onCreate(db);
    }

    /**
     * font_filename is the primary key, so inserting a second row with the same name fails, and
     * SQLiteDatabase.insert then returns -1.
     */
    private static final String CREATE_FONT_TABLE =
            "CREATE TABLE " + DBConstans.FONT_TABLE + "("
                    + DBConstans.FONT_NAME + " TEXT PRIMARY KEY, "
                    + DBConstans.FONT_LOADED + " INTEGER, "
                    + DBConstans.FONT_FAV + " INTEGER, "
                    + DBConstans.FONT_RECENT + " INTEGER, "
                    + DBConstans.FONT_GROUP + " TEXT"
                    + ")";
}
