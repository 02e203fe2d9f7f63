package com.garretix.logo.billing;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the billing helper's product details (see IabHelper). It is stored with Gson and
 * read back as billing.purchase.SkuInfo, which uses the same field names.
 */
public class SkuDetails {

    @SerializedName("productId")
    private final String mSku;
    @SerializedName("price")
    private final String mPrice;
    @SerializedName("price_amount_micros")
    private final long mPriceAmountMicros;
    @SerializedName("price_currency_code")
    private final String mPriceCurrencyCode;

    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        mSku = sku;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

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
