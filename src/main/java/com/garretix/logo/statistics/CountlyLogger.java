/*
 * Sends app analytics to Countly through a single, lazily created instance. The recordEvent
 * overloads forward straight to the shared Countly object, while the purchase methods translate
 * billing data. itemBought records the bought package and a revenue event, then updateItems
 * rewrites the user's custom fields from the Inventory. A SKU counts as owned when the inventory
 * has a Purchase for it with purchase state 0. Revenue is the sum of
 * CountlyConstants.skuToPriceMap over owned SKUs in the lite, logo and font pack lists.
 */
package com.garretix.logo.statistics;

import android.text.TextUtils;

import com.garretix.logo.billing.Inventory;
import com.garretix.logo.billing.Purchase;
import com.garretix.logo.billing.SkuDetails;
import com.garretix.logo.billing.purchase.Products.FontPack;
import com.garretix.logo.billing.purchase.Products.LitePack;
import com.garretix.logo.billing.purchase.Products.LogoPack;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

public class CountlyLogger {

    /**
     * Static field, filled by the private constructor from Countly.sharedInstance(); the
     * recordEvent overloads check it for null before use.
     */
    private static Countly countly;

    private static CountlyLogger instance;

    private CountlyLogger() {
        countly = Countly.sharedInstance();
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CountlyLogger getInstance() {
        if (instance == null) {
            instance = new CountlyLogger();
        }
        return instance;
    }

    public void recordEvent(String eventName) {
        if (countly != null) countly.recordEvent(eventName);
    }


    public void recordEvent(String eventName, int count) {
        if (countly != null) countly.recordEvent(eventName, count);
    }

    public void recordEvent(String eventName, int count, double sum) {
        if (countly != null) countly.recordEvent(eventName, count, sum);
    }

    public void recordEvent(String eventName, Map<String, String> segmentation, int count) {
        if (countly != null) countly.recordEvent(eventName, segmentation, count);
    }

    public void recordEvent(String eventName, Map<String, String> segmentation, int count, double sum) {
        if (countly != null) countly.recordEvent(eventName, segmentation, count, sum);
    }

    public void recordEvent(final String eventName, final Map<String, String> segmentation,
                            final int count, final double sum, final double duration) {
        if (countly != null) countly.recordEvent(eventName, segmentation, count, sum, duration);
    }
    
    /**
     * Wraps the type string in a one-entry segmentation map under the key type and records a
     * single occurrence.
     */
    public void recordEventWithType(String event, String eventType) {
        final Map<String, String> segmentation = new HashMap<>(1);
        segmentation.put("type", eventType);
        if (countly != null) countly.recordEvent(event, segmentation, 1);
    }

    /**
     * Looks the SKU up in skuToEvent. An unknown SKU yields null, which TextUtils.isEmpty treats
     * as empty, so nothing is recorded.
     */
    public void recordPurchaseRequested(final String sku) {
        final String event = CountlyConstants.skuToEvent.get(sku);
        if (!TextUtils.isEmpty(event)) {
            countly.recordEvent(event);
        }
    }

    /**
     * A null purchase returns before anything is recorded. Otherwise the SKU details are read from
     * the inventory, so the inventory must already hold details for that SKU.
     */
    public void itemBought(final Purchase purchase, final Inventory inventory) {
        if (purchase == null) return;
        final SkuDetails skuDetails = inventory.getSkuDetails(purchase.getSku());
        saveBoughtItemName(skuDetails);
        final HashMap<String,String> segmentation = new HashMap<>(3);
        segmentation.put("package", skuDetails.getSku());
        segmentation.put("price", skuDetails.getPrice());
        segmentation.put("currency", skuDetails.getPriceCurrencyCode());
        // The sum is the running total over every owned SKU, not this purchase alone. For example,
        // two owned logo packs at 2 each give 4, provided both are listed in
        // LogoPack.LOGO_PACK_SKUS.
        countly.recordEvent(CountlyConstants.DAT_REVENUE, segmentation, 1, getTotalRevenue(inventory));

        updateItems(inventory);
    }

    private void saveBoughtItemName(final SkuDetails skuDetails) {
        final HashMap<String,String> segmentation = new HashMap<>(3);
        segmentation.put("PackageName", skuDetails.getSku());
        countly.recordEvent(CountlyConstants.DAT_PACKAGES, segmentation, 1);
    }

    /**
     * Sets the Yes/No ownership fields first, then the revenue total and the owned count. Each of
     * those two saves on its own through logUserData, and the final save covers anything still
     * pending.
     */
    public void updateItems(final Inventory inventory) {
        Countly.userData.setCustomUserData(getCustomFieldsLite(inventory));
        calculateRevenue(inventory);
        setOwnedPackages(inventory);
        Countly.userData.save();
    }

    private void setOwnedPackages(final Inventory inventory) {
        // Counts owned SKUs across the three pack lists; a SKU that appears in more than one list
        // is counted once per list.
        int all = getOwnedSum(inventory, LitePack.LITE_PACK_SKUS);
        all += getOwnedSum(inventory, LogoPack.LOGO_PACK_SKUS);
        all += getOwnedSum(inventory, FontPack.FONT_PACK_SKUS);
        logUserData(CountlyConstants.USR_OBJECT_PACK, all + "");
    }

    private int getOwnedSum(final Inventory inventory, final String[] skus) {
        int counter = 0;
        for (final String sku : skus) {
            if (isOwned(inventory.getPurchase(sku))) counter++;
        }
        return counter;
    }

    private void calculateRevenue(final Inventory inventory) {
        final int sum = getTotalRevenue(inventory);
        // Stored as a string because the custom user data is passed as a map of strings.
        logUserData("USR_iap_revenue_st", sum + "");
    }

    private int getTotalRevenue(final Inventory inventory) {
        int revenue = getSumFor(inventory,LitePack.LITE_PACK_SKUS);
        revenue += getSumFor(inventory, LogoPack.LOGO_PACK_SKUS);
        revenue += getSumFor(inventory, FontPack.FONT_PACK_SKUS);
        return revenue;
    }

    /**
     * The varargs parameter lets callers pass the pack arrays directly. Each owned SKU adds its
     * price, and an owned SKU missing from skuToPriceMap adds 0.
     */
    private int getSumFor(final Inventory inventory, final String ... skus) {
        int res=0;
        for (final String sku : skus) {
            if (isOwned(inventory.getPurchase(sku))) {
                final Integer price = CountlyConstants.skuToPriceMap.get(sku);
                if (price!=null) res+=price;
            }
        }
        return res;
    }

    @SuppressWarnings("unused")
    private Map<String, String> getCustomFieldsFull(final Inventory inventory) {
        final Map<String, String> fields = new HashMap<>();
        addToField(inventory, fields, "travel_logos", CountlyConstants.USR_TRAVEL_PACK);
        addToField(inventory, fields, "tools_logos", CountlyConstants.USR_TOOLS_PACK);
        addToField(inventory, fields, "sport_logos", CountlyConstants.USR_SPORT_PACK);
        fields.put(CountlyConstants.USR_ENTERTAINEMENT_PACK, "Yes");
        return fields;
    }

    /**
     * Writes one key through setCustomUserData and saves immediately, so each call triggers its
     * own save.
     */
    public void logUserData(final String key, final String value) {
        final Map<String, String> userData = new HashMap<>(1);
        userData.put(key, value);
        Countly.userData.setCustomUserData(userData);
        Countly.userData.save();
    }

    /**
     * Each addToField call writes Yes or No for one SKU under the given user-data key.
     */
    private Map<String, String> getCustomFieldsLite(final Inventory inventory) {
        final Map<String, String> fields = new HashMap<>();
        fields.put(CountlyConstants.USR_COMMUNICATION_PACK, "Yes");

        addToField(inventory, fields, "watermark_remove", CountlyConstants.USR_TRAVEL_PACK);
        addToField(inventory, fields, "travel_logos", CountlyConstants.USR_TRAVEL_PACK);
        addToField(inventory, fields, "tools_logos", CountlyConstants.USR_TOOLS_PACK);
        addToField(inventory, fields, "sport_logos", CountlyConstants.USR_SPORT_PACK);

        addToField(inventory, fields, "entertainment_logos", CountlyConstants.USR_ENTERTAINEMENT_PACK);
        addToField(inventory, fields, "fashion_logos", CountlyConstants.USR_FASHION_PACK);
        addToField(inventory, fields, "food_logos", CountlyConstants.USR_FOOD_PACK);
        addToField(inventory, fields, "nature_logos", CountlyConstants.USR_NATURE_PACK);
        addToField(inventory, fields, "people_logos", CountlyConstants.USR_PEOPLE_PACK);
        addToField(inventory, fields, "technology_logos", CountlyConstants.USR_TECHNOLOGY_PACK);

        addToField(inventory, fields, "watermark_remove", CountlyConstants.USR_IAP_WATERMARK);
        addToField(inventory, fields, "color_wheel", CountlyConstants.USR_IAP_COLORWHEEL);
        addToField(inventory, fields, "stylish_font", CountlyConstants.USR_IAP_STYLISH);
        addToField(inventory, fields, "thai_font", CountlyConstants.USR_IAP_THAIFONTS);
        addToField(inventory, fields, "japanese_font", CountlyConstants.USR_IAP_JAPANESEFONTS);
        addToField(inventory, fields, "russian_font", CountlyConstants.USR_IAP_RUSSIANFONTS);
        addToField(inventory, fields, "chinese_font", CountlyConstants.USR_IAP_CHINESEFONTS);
        addToField(inventory, fields, "all_font", CountlyConstants.USR_IAP_ALLFONTS);

        return fields;
    }

    private void addToField(final Inventory inventory, final Map<String, String> fields,
                            final String sku, final String placeInMap) {
        final Purchase purchase = inventory.getPurchase(sku);
        fields.put(placeInMap, isOwned(purchase) ? "Yes" : "No");
    }

    /**
     * A missing purchase is not owned, and purchase state 0 is the only state counted as owned.
     */
    private boolean isOwned(final Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == 0;
    }
}
