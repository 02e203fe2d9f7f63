package com.garretix.logo.billing;

/**
 * Stand-in for the billing helper's purchase record (see IabHelper). State 0 is purchased.
 */
public class Purchase {

    private final String mSku;
    private final int mPurchaseState;

    public Purchase(String sku, int purchaseState) {
        mSku = sku;
        mPurchaseState = purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}
