/*
 * Gson fills the fields from stored JSON by the annotated keys. The class offers getters only and
 * no way to set a price in code.
 */
package com.garretix.logo.billing.purchase;

import com.google.gson.annotations.SerializedName;

/**
 * Price details of a SKU as PurchaseController stored them: the JSON of the billing helper's
 * SkuDetails, read back under the same field names.
 */
public class SkuInfo {

    @SerializedName("price")
    private String mPrice;
    /**
     * Millionths of the currency unit, so 1990000 stands for 1.99.
     */
    @SerializedName("price_amount_micros")
    private long mPriceAmountMicros;
    @SerializedName("price_currency_code")
    private String mPriceCurrencyCode;

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
