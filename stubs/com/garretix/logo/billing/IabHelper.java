/*
 * Answers every call at once from one static inventory shared by all instances, which only the
 * test hooks fill or clear. Setup always succeeds, queries return copies of that inventory, and
 * every purchase flow fails.
 */
package com.garretix.logo.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the store's in-app billing helper: the store's billing service is not rebuilt
 * here. It answers unpaid: setup succeeds, inventories hold no purchase and no price, and every
 * purchase flow ends in a failure. Only a test's own call to addTestPurchase or
 * addTestSkuDetails puts something into what the store reports.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static Inventory sStore = new Inventory();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test hooks: what the store reports from now on. clearTestStore empties it again.
     */
    public static void addTestPurchase(String sku) {
        sStore.addPurchase(new Purchase(sku, 0));
    }

    public static void addTestSkuDetails(SkuDetails details) {
        sStore.addSkuDetails(details);
    }

    public static void clearTestStore() {
        sStore = new Inventory();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public Inventory queryInventory() throws IabException {
        return queryInventory(false, null, null);
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        // The extra SKU lists are ignored, and details come back only when querySkuDetails is
        // true.
        return sStore.copy(querySkuDetails);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException, IabException {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus));
    }

    /**
     * Nothing can be bought here, so the flow ends at once with a failure and no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                "The store cannot be reached: " + sku + " was not bought."), null);
    }

    /**
     * No flow is ever left waiting for a result, so no activity result is the store's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
