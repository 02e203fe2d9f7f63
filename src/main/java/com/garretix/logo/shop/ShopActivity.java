/*
 * Hosts the shop fragment and routes the back key through it before the default handling.
 */
package com.garretix.logo.shop;

import android.os.Bundle;

import com.garretix.logo.BaseActivity;
import com.garretix.logo.R;

public class ShopActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop_activity);
    }

    @Override
    public void onBackPressed() {
        // Looked up by id on each press; the fragment logs its cancel event before the default
        // back handling runs.
        final ShopFragment shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        shopFragment.onBackPressed();

        super.onBackPressed();
    }
}
