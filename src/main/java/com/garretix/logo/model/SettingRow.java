/*
 * Holds one settings row: a text string resource, a summary string, an icon resource and an
 * optional in-app product sku. The sku is null unless the four-argument constructor is used, and
 * it has no setter.
 */
package com.garretix.logo.model;

public class SettingRow {

    private int textId;
    /**
     * Stores a String, unlike the int resource ids beside it.
     */
    private String summaryId;

    private int logoId;

    private String sku;

    public SettingRow( int textId, String summaryId, int logoId ) {
        this.textId = textId;
        this.summaryId = summaryId;
        this.logoId = logoId;
    }

    public SettingRow( int textId, String summaryId, int logoId, String inappSku ) {
        this.textId = textId;
        this.summaryId = summaryId;
        this.logoId = logoId;
        this.sku = inappSku;
    }

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public String getSku() {
        return sku;
    }
}
