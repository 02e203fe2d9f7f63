/*
 * Shows the language list layout; as a BaseActivity, its activity results still reach the purchase
 * controller first.
 */
package com.garretix.logo;

import android.os.Bundle;

/**
 * Hosts fragment/LanguageSelectorFragment.
 */
public class LanguageSelectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_selector_activity);
    }
}
