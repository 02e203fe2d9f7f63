/*
 * Product SKU strings for the logo category packs. Each category has its own constant.
 */
package com.garretix.logo.billing.purchase.Products;

public class LogoPack {
    public static final String ENTERTAINMENT_LOGOS_SKU  = "entertainment_logos";
    public static final String FASHION_LOGOS_SKU = "fashion_logos";
    public static final String FOOD_LOGOS_SKU = "food_logos";
    public static final String NATURE_LOGOS_SKU = "nature_logos";
    public static final String PEOPLE_LOGOS_SKU = "people_logos";
    public static final String SPORT_LOGOS_SKU = "sport_logos";
    public static final String TECHNOLOGY_LOGOS_SKU = "technology_logos";
    public static final String TOOLS_LOGO_SKU = "tools_logos";
    public static final String TRAVEL_LOGO_SKU = "travel_logos";

    /**
     * All nine logo SKUs, in the same order as the constants above, so code can check or query
     * every logo pack in one pass.
     */
    public static final String[] LOGO_PACK_SKUS = {ENTERTAINMENT_LOGOS_SKU, FASHION_LOGOS_SKU, FOOD_LOGOS_SKU, NATURE_LOGOS_SKU,
            PEOPLE_LOGOS_SKU,SPORT_LOGOS_SKU,TECHNOLOGY_LOGOS_SKU,TOOLS_LOGO_SKU,TRAVEL_LOGO_SKU};

}
