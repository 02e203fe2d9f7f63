/*
 * Immutable row for a font group list, either a header or an item with an icon resource. It has an
 * optional sku that stays null unless the four-argument constructor is used.
 */
package com.garretix.logo.model;

public class FontGroupItem {

    private int iconId;
    private String text;
    private boolean isHeader = false;

    private String sku;

    public FontGroupItem(int id, String text, boolean isHeader, String sku ) {
        this.iconId = id;
        this.text = text;
        this.isHeader = isHeader;
        this.sku = sku;
    }

    public FontGroupItem(int id, String text, boolean isHeader ) {
        this( id, text, isHeader, null );
    }

    /**
     * Text-only rows get icon id 0.
     */
    public FontGroupItem( String text, boolean isHeader ) {
        this( 0, text, isHeader, null );
    }

    public int getIconId() {
        return iconId;
    }

    public String getText() {
        return text;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getSku() {
        return sku;
    }
}
