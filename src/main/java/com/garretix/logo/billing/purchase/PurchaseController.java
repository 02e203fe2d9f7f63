/*
 * Tracks in-app purchases for the font, logo and lite product groups through an IabHelper and
 * saves the results in Settings. Other code can then ask about ownership and prices without
 * waiting for the billing service. A single instance is created lazily; its constructor builds the
 * sku list, prepares the purchase callback and starts billing setup. Once setup succeeds, the
 * controller registers for the purchases-updated broadcast and queries inventory; each successful
 * query or purchase saves details and owned flags, then notifies listeners on the main thread.
 * Owning all five single font skus marks "all_font" owned, and buying "all_font" marks every font
 * pack sku owned.
 */
package com.garretix.logo.billing.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.garretix.logo.billing.IabBroadcastReceiver;
import com.garretix.logo.billing.IabException;
import com.garretix.logo.billing.IabHelper;
import com.garretix.logo.billing.IabResult;
import com.garretix.logo.billing.Inventory;
import com.garretix.logo.billing.Purchase;
import com.garretix.logo.billing.SkuDetails;
import com.garretix.logo.billing.purchase.Products.FontPack;
import com.garretix.logo.billing.purchase.Products.LitePack;
import com.garretix.logo.billing.purchase.Products.LogoPack;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseController implements IabBroadcastReceiver.IabBroadcastListener {
   /**
    * Purchase state that storeInventory counts as owned.
    */
   public static final int PURCHASED = 0;
   public static interface PurchaseSuccessListener {
      void purchaseCompleted(Purchase purchase);
      void inventoryUpdated();
   }
   /**
    * Request code passed when the purchase flow starts; handleActivityResult hands results back to
    * the helper.
    */
   static final int RC_REQUEST = 10001; // request code for the purchase flow
   private String base64EncodedPublicKeyFull = "YOUR_BASE64_ENCODED_PUBLIC_KEY_FULL";
   private String base64EncodedPublicKeyLite = "YOUR_BASE64_ENCODED_PUBLIC_KEY_LITE";
   private static volatile PurchaseController mInstance;
   /**
    * Static, and rebuilt in the constructor. Every inventory query and storeInventory iterate over
    * this list.
    */
   private static List<String> SKUS;
   private IabHelper mIabHelper;
   private Settings settings;
   private IabBroadcastReceiver mBroadcastReceiver;
   /**
    * Set to true only after billing setup succeeds, and never set back.
    */
   boolean isReady;
   private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
   private List<PurchaseSuccessListener> listeners;

   private PurchaseController(Context context) {
      // Holds the font, logo and lite pack skus, in that order. The capacity of 2 only sets the
      // starting size; the list grows as items are added.
      SKUS = new ArrayList<>(2);
      SKUS.addAll(Arrays.asList(FontPack.FONT_PACK_SKUS));
      SKUS.addAll(Arrays.asList(LogoPack.LOGO_PACK_SKUS));
      SKUS.addAll(Arrays.asList(LitePack.LITE_PACK_SKUS));

      mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
         public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Nothing is recorded when the helper field is null or the purchase failed.
            if (mIabHelper == null) return;

            if (result.isFailure()) {
               return;
            } else {
               // Ownership is saved before listeners are notified, so isOwned already returns true
               // when they run.
               saveSku(purchase.getSku());
               notifyListeners(purchase);

               try {
                  // queryInventory runs synchronously here. An IabException skips only the
                  // analytics call, because the purchase is already saved.
                  CountlyLogger.getInstance().itemBought(purchase,mIabHelper.queryInventory());
               } catch (IabException e) {
               }
            }
         }
      };

      listeners = new ArrayList<>();

      init(context);
   }

   private void notifyListeners(final Purchase purchase) {
      // Posting to the main looper runs listeners on the UI thread, after this method has
      // returned, whatever thread the billing callback used.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            for (PurchaseController.PurchaseSuccessListener listener : listeners) {
               listener.purchaseCompleted(purchase);
            }
         }
      });
   }

   private void notifyInvUpdated() {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            for (PurchaseController.PurchaseSuccessListener listener : listeners) {
               listener.inventoryUpdated();
            }
         }
      });
   }

   /**
    * Listeners stay registered until removed, and notifications iterate this list on the main
    * thread.
    */
   public void addPurchaseListener(PurchaseController.PurchaseSuccessListener listener) {
      listeners.add(listener);
   }

   public void removePurchaseListener(PurchaseController.PurchaseSuccessListener listener) {
      listeners.remove(listener);
   }

   /**
    * Returns whether the helper consumed the activity result.
    */
   public boolean handleActivityResult (int requestCode, int resultCode, Intent data) {
      return mIabHelper.handleActivityResult(requestCode, resultCode, data);
   }

   /**
    * Double-checked locking on a volatile field, with Settings.class as the lock. Only the first
    * caller's context is used, and only through its application context.
    */
   public static PurchaseController getInstance(Context context) {
      if (mInstance == null) {
         synchronized (Settings.class) {
            if (mInstance == null) {
               mInstance = new PurchaseController(context.getApplicationContext());
            }
         }
      }
      return mInstance;
   }

   private void init(final Context context) {
      settings = Settings.init(context);
      // The helper is built with the key from getKey, which is the lite key.
      mIabHelper = new IabHelper(context, getKey());

      mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
         public void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {

               return;
            }

            if (mIabHelper == null) return;

            isReady = true;
            mBroadcastReceiver = new IabBroadcastReceiver(PurchaseController.this);
            // The receiver is registered on the application context. Each purchases-updated
            // broadcast reaches receivedBroadcast, which starts a fresh inventory query.
            IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            context.registerReceiver(mBroadcastReceiver, broadcastFilter);

            updateInventoryAsync();
         }
      });
   }

   private String getKey() {
      return base64EncodedPublicKeyLite;
   }

   @Override
   public void receivedBroadcast() {
      updateInventoryAsync();
   }

   public boolean isReady() {
      return isReady;
   }

   /**
    * Starts an asynchronous query with details for every known sku. A failed result, or an
    * exception while starting the query, leaves saved data unchanged.
    */
   public void updateInventoryAsync() {
      try {
         mIabHelper.queryInventoryAsync(true, SKUS, null, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
               if (result.isSuccess()) {
                  storeInventory(inv);
               }
            }
         });
      } catch (Exception e) {

      }
   }

   private void storeInventory(Inventory inv) {
      // For each known sku, saves its product details under the sku_info_ key when present and
      // marks it owned when the inventory holds a purchase in PURCHASED state. A sku without a
      // purchase keeps any flag saved earlier.
      for (String sku : SKUS) {
         if (inv.hasDetails(sku)) {
            SkuDetails skuDetails = inv.getSkuDetails(sku);
            settings.saveObject(PurchaseKeyFactory.createSkuInfo(sku), skuDetails);
         }
         if (inv.hasPurchase(sku) && inv.getPurchase(sku).getPurchaseState() == PURCHASED) {
            saveSku(sku);
         }
      }

      CountlyLogger.getInstance().updateItems(inv);
      notifyInvUpdated();
   }

   /**
    * Example: saving "thai_font" sets its flag. Then, if "all_font" is not yet owned and all five
    * single font skus are, "all_font" is saved as owned too.
    */
   private void saveSku(String sku) {
      if (sku.equals("all_font")) {
         setAllFontToOwned();
      } else {
         settings.saveBoolean(PurchaseKeyFactory.createPurchaseInfo(sku), true);
         if (allFontImplicitlyOwned()) {
            settings.saveBoolean(PurchaseKeyFactory.createPurchaseInfo("all_font"), true);
         }
      }
   }

   // the full font pack counts as owned once every single font pack is owned
   private boolean allFontImplicitlyOwned() {
      // Short-circuits once "all_font" is already owned, so the five single font flags are read
      // only when it is not.
      return !isOwned("all_font")
            && isFontsOwned("chinese_font", "stylish_font", "russian_font", "japanese_font", "thai_font");
   }

   /**
    * True only if every given sku is owned, and true for an empty argument list. After one miss
    * the loop still runs, but the result stays false.
    */
   private boolean isFontsOwned (String... skus) {
      boolean isOwned = true;
      for (String sku : skus) {
         if (isOwned && isOwned(sku)) {
            isOwned = true;
         } else {
            isOwned = false;
         }
      }
      return isOwned;
   }

   private void setAllFontToOwned() {
      for (String sku : FontPack.FONT_PACK_SKUS) {
         settings.saveBoolean(PurchaseKeyFactory.createPurchaseInfo(sku), true);
      }
   }

   /**
    * Blocking counterpart of updateInventoryAsync; the helper's IabException reaches the caller.
    */
   public void updateInventory() throws IabException {
      storeInventory(mIabHelper.queryInventory(true, SKUS, null));
   }

   /**
    * Reads the saved flag and returns false for any sku that was never saved.
    */
   public boolean isOwned(String sku) {
      return settings.getBoolean(PurchaseKeyFactory.createPurchaseInfo(sku), false);
   }

   public SkuInfo getInfo(String sku) {
      return settings.getObject(PurchaseKeyFactory.createSkuInfo(sku), SkuInfo.class);
   }

   public void buy(Activity activity, String sku) {
      String payload = "";
      try {
         mIabHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
         // Logged only when launching did not throw. If a flow is already running, this request is
         // dropped.
         CountlyLogger.getInstance().recordPurchaseRequested(sku);
      } catch (IabHelper.IabAsyncInProgressException e) {
         // already running
      }
   }
}
