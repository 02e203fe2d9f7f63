/*
 * Wraps the "data" SQLite database. open creates a DbHelper and stores its writable database in
 * the public db field, so open must be called before db is used. close releases that database
 * through the helper.
 */
package com.garretix.logo.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbCore {

    private static final String DB_NAME = "data";

    private DbHelper helper;
    public SQLiteDatabase db;

    private final Context context;

    public DbCore(Context ctx) {
        this.context = ctx;
    }

    // ---opens the database---
    public DbCore open() throws SQLException {
        helper = new DbHelper(context, DB_NAME);
        db = helper.open();
        return this;
    }

    // ---closes the database---
    public void close() {
        // Calling close before open does nothing, because helper is still null.
        if (helper != null)
            helper.close();
    }
}
