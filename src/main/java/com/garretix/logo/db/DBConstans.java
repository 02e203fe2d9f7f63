/*
 * Holds the table and column names of the font table, shared by DbHelper's schema and
 * FontsDbHandler's queries.
 */
package com.garretix.logo.db;

public class DBConstans {

    // Font table
    public static String FONT_TABLE = "myfonts";
    public static String FONT_NAME = "font_filename";
    public static String FONT_LOADED = "downloaded";
    public static String FONT_GROUP = "groupname";
    public static String FONT_FAV = "font_fav";
    public static String FONT_RECENT = "recent_date";

}
