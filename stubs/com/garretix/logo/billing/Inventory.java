/*
 * Keeps details and purchases in maps keyed by SKU; copy leaves out details unless they are asked
 * for.
 */
package com.garretix.logo.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing helper's inventory (see IabHelper): product details and purchases by
 * SKU.
 */
public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /**
     * Null when the SKU was not bought.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    /**
     * Details are part of the copy only when they were asked for.
     */
    Inventory copy(boolean withDetails) {
        Inventory copy = new Inventory();
        if (withDetails) {
            copy.mSkuMap.putAll(mSkuMap);
        }
        copy.mPurchaseMap.putAll(mPurchaseMap);
        return copy;
    }
}
