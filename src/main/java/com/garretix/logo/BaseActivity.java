/*
 * Passes every activity result to the purchase controller first, so any screen built on this class
 * can start a purchase.
 */
package com.garretix.logo;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.garretix.logo.billing.purchase.PurchaseController;

/**
 * Base of the screens that can start a purchase: activity results go to the billing helper first.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results the controller does not claim (it returns false) reach the normal handling,
        // so subclasses still get their own request codes.
        if (!PurchaseController.getInstance(this).handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
