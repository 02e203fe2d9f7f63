/*
 * Builds the Settings keys for a sku's saved product details and owned flag by adding a prefix,
 * e.g. "thai_font" gives "sku_info_thai_font".
 */
package com.garretix.logo.billing.purchase;

public class PurchaseKeyFactory {
   public static String KEY_SKU_INFO = "sku_info_";
   public static String KEY_PURCHASE_INFO = "purchase_info_";

   public static String createSkuInfo(String sku) {
      return KEY_SKU_INFO + sku;
   }

   public static String createPurchaseInfo(String sku) {
      return KEY_PURCHASE_INFO + sku;
   }
}
