/*
 * Static helpers that read and write Font rows on a database that is already open. Writes map Font
 * fields to columns through createContentValues. Reads run a filtered query and hand the cursor to
 * getList, which builds Font objects and closes the cursor. A group is stored as its enum name and
 * mapped back by getFontGroup.
 */
package com.garretix.logo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;

import java.util.ArrayList;

public class FontsDbHandler {

    public static long addFont(SQLiteDatabase db, Font font) {
        return db.insert(DBConstans.FONT_TABLE, null, createContentValues(font));
    }

    public static long updateFont(SQLiteDatabase db, Font font) {
        String where = DBConstans.FONT_NAME + "=?";
        // Matches on the primary key fontName and returns the number of rows changed, which is 0
        // when no row has that name.
        return db.update(DBConstans.FONT_TABLE, createContentValues(font), where, new String[] { font.fontName });
    }

    private static ContentValues createContentValues(Font font) {
        ContentValues content = new ContentValues();
        content.put(DBConstans.FONT_NAME, font.fontName);
        content.put(DBConstans.FONT_GROUP, font.group.name());
        content.put(DBConstans.FONT_LOADED, font.isDownloaded);
        content.put(DBConstans.FONT_FAV, font.isFav);
        // A recentDate of zero or less leaves the column out. On insert the column then stays
        // NULL, so the font is excluded from the recent list; on update the stored date is kept.
        if (font.recentDate > 0)
            content.put(DBConstans.FONT_RECENT, font.recentDate);
        return content;
    }

    public static void addFonts(SQLiteDatabase db, ArrayList<Font> list) {
        // Return values are ignored, so a font whose name already exists is not inserted and the
        // loop simply continues.
        for (Font font : list)
            addFont(db, font);
    }

    public static boolean isEmptyFontTable(SQLiteDatabase db) {
        boolean isEmpty = true;

        // COUNT(*) always returns one row; if the cursor cannot move to it, isEmpty stays true.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + DBConstans.FONT_TABLE, null);
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            if (count == 0)
                isEmpty = true;
            else
                isEmpty = false;
        }
        cursor.close();
        return isEmpty;
    }

    public static ArrayList<Font> getAllFontList(SQLiteDatabase db) {
        // Returns only rows whose downloaded flag is 1.
        String where = DBConstans.FONT_LOADED + "=1";
        Cursor cursor = db.query(DBConstans.FONT_TABLE, null, where, null, null, null, null, null);
        return getList(cursor);
    }

    public static ArrayList<Font> getFavFontList(SQLiteDatabase db) {
        String where = DBConstans.FONT_FAV + "=1";
        Cursor cursor = db.query(DBConstans.FONT_TABLE, null, where, null, null, null, null, null);
        return getList(cursor);
    }

    public static ArrayList<Font> getRecentFontList(SQLiteDatabase db) {
        String where = DBConstans.FONT_RECENT + " IS NOT NULL";
        String orderBy = DBConstans.FONT_RECENT + " DESC";
        // Only fonts with a recorded date are returned, newest first, and at most 10 of them.
        Cursor cursor = db.query(DBConstans.FONT_TABLE, null, where, null, null, null, orderBy,
                "10");
        return getList(cursor);
    }

    public static ArrayList<Font> getFontListGroup(SQLiteDatabase db, FontGroup group) {
        // Within the group, fonts with a downloaded flag of 1 come before those with 0.
        String orderBy = DBConstans.FONT_LOADED + " DESC";
        // The group is compared by its string form. For an enum that does not override toString,
        // this string equals the name() written by createContentValues.
        String where = DBConstans.FONT_GROUP + "='" + group + "'";
        Cursor cursor = db.query(DBConstans.FONT_TABLE, null, where, null, null, null, orderBy,
                null);
        return getList(cursor);
    }

    private static ArrayList<Font> getList(Cursor cursor) {
        ArrayList<Font> list = new ArrayList<Font>();
        if (cursor != null && cursor.moveToFirst()) {
            // Iterates getCount() times and moves to the next row after each Font is built.
            for (int i = 0; i < cursor.getCount(); i++) {
                Font font = new Font();
                font.fontName = cursor.getString(cursor.getColumnIndex(DBConstans.FONT_NAME));
                font.isDownloaded = cursor.getInt(cursor.getColumnIndex(DBConstans.FONT_LOADED));
                font.group = getFontGroup(cursor.getString(cursor
                        .getColumnIndex(DBConstans.FONT_GROUP)));
                font.isFav = cursor.getInt(cursor.getColumnIndex(DBConstans.FONT_FAV));
                font.recentDate = cursor.getLong(cursor.getColumnIndex(DBConstans.FONT_RECENT));
                list.add(font);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Compares the stored name against each known group in turn; a name matching none of them
     * gives null.
     */
    private static FontGroup getFontGroup(String value) {
        return value.equals(FontGroup.FONT_CHINESE.name()) ? FontGroup.FONT_CHINESE : value
                .equals(FontGroup.FONT_ASSETS.name()) ? FontGroup.FONT_ASSETS : value
                .equals(FontGroup.FONT_JAPENESE.name()) ? FontGroup.FONT_JAPENESE : value
                .equals(FontGroup.FONT_RUSSIAN.name()) ? FontGroup.FONT_RUSSIAN : value
                .equals(FontGroup.FONT_STYLISH.name()) ? FontGroup.FONT_STYLISH : value
                .equals(FontGroup.MY_FONTS.name()) ? FontGroup.MY_FONTS : value
                .equals(FontGroup.FONT_THAI.name()) ? FontGroup.FONT_THAI : null;
    }
}
