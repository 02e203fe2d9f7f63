/*
 * Enumerates font groups. Those with fromFile true name a JSON file to load; the rest carry a
 * plain identifier string with fromFile false.
 */
package com.garretix.logo.model;

public enum FontGroup {

    FONT_CHINESE( "ChineseFonts.json", true ),
    FONT_JAPENESE( "JapaneseFonts.json", true ),
    FONT_RUSSIAN( "RussianFonts.json", true ),
    FONT_STYLISH( "StylishFonts.json", true ),
    FONT_THAI( "ThaiFonts.json", true ),
    FONT_ASSETS( "assets", false ),
    ALL_FONTS( "all_fonts", false ),
    FAV_FONTS( "fav_fonts", false ),
    MY_FONTS( "my_fonts", false ),
    RECENT_FONTS( "recent_fonts", false );

    public final String filename;

    public final boolean fromFile;

    FontGroup( String filename, boolean fromFile ) {
        this.filename = filename;
        this.fromFile = fromFile;
    }
}
