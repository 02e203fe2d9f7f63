/*
 * Describes one font by file name and group, with favourite, recent-use and download fields stored
 * as plain ints and a long. Equality and hashing use only name and group, so the same file under
 * two groups counts as two fonts.
 */
package com.garretix.logo.model;

public class Font {

    public String fontName;
    public FontGroup group;
    public int isFav;
    public long recentDate;
    public int isDownloaded;

    public boolean downloading = false;

    public Font(String fontName, FontGroup group, int isDownloadedInt ) {
        this.fontName = fontName;
        this.group = group;
        this.isDownloaded = isDownloadedInt;
    }

    public Font() {
    }

    @Override
    public boolean equals( Object v ) {
        boolean retVal = false;

        if (v instanceof Font ){
            Font font = (Font) v;
            if( this == font ) return true;
            if( this.getClass() != font.getClass() ) return false;
            // Ignores isFav, recentDate, isDownloaded and downloading, so fonts differing only in
            // those fields compare equal; hashCode uses the same two fields to stay consistent.
            retVal = ( fontName != null ? fontName.equals(font.fontName) : font.fontName == null ) && group == font.group;
        }

        return retVal;
    }

    @Override
    public int hashCode() {
        int hash = fontName != null ? fontName.hashCode() : 0;
        hash = 31 * hash + (group != null ? group.hashCode() : 0);
        return hash;
    }

    public String getNameWithoutExtension() {
        // Keeps the text before the first dot: "Lato.Bold.ttf" gives "Lato". A null or empty name
        // gives "".
        return fontName != null && !fontName.isEmpty() ? fontName.split("\\.")[ 0 ] : "";
    }
}
