/*
 * Product SKU strings for the lite pack, which has two items, gathered in LITE_PACK_SKUS.
 */
package com.garretix.logo.billing.purchase.Products;

public class LitePack {
    public static final String COLOR_WHEEL_SKU  = "color_wheel";
    public static final String WATERMARK_REMOVE_SKU = "watermark_remove";

    public static final String[] LITE_PACK_SKUS = {COLOR_WHEEL_SKU,WATERMARK_REMOVE_SKU};
}
