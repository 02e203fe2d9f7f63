/*
 * Product SKU strings for the font packs. Each single pack has its own constant, and
 * FONT_PACK_SKUS collects them so callers can loop over every font SKU.
 */
package com.garretix.logo.billing.purchase.Products;

public class FontPack {
    public static final String ALL_FONT_SKU  = "all_font";
    public static final String CHINESE_FONT_SKU = "chinese_font";
    public static final String JAPANESE_FONT_SKU = "japanese_font";
    public static final String RUSSIAN_FONT_SKU = "russian_font";
    public static final String STYLISH_FONT_SKU = "stylish_font";
    public static final String THAI_FONT_SKU = "thai_font";

    /**
     * All six font SKUs, with the combined pack ALL_FONT_SKU first.
     */
    public static final String[] FONT_PACK_SKUS = {ALL_FONT_SKU,CHINESE_FONT_SKU,JAPANESE_FONT_SKU,RUSSIAN_FONT_SKU,STYLISH_FONT_SKU,THAI_FONT_SKU};
}
