/*
 * Sets the info layout as its content once the base activity's onCreate has run. The activity does
 * nothing else.
 */
package com.garretix.logo.info;

import android.os.Bundle;

import com.garretix.logo.BaseActivity;
import com.garretix.logo.R;

/**
 * Hosts info/InfoFragment.
 */
public class InfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
    }
}
