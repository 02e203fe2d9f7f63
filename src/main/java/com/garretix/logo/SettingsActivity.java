/*
 * Sets the settings layout as its content, but only after the base activity's own onCreate has
 * run.
 */
package com.garretix.logo;

import android.os.Bundle;

/**
 * Hosts fragment/SettingsListFragment.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
    }
}
