/*
 * Shows the licence layout and marks the fragment it declares under R.id.fragment as retained
 * across configuration changes.
 */
package com.garretix.logo.info;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.garretix.logo.BaseActivity;
import com.garretix.logo.R;

public class LicenceActivity extends BaseActivity {

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licence_layout);

        // Assumes the layout declares a fragment with this id; if the lookup returns null, this
        // call throws.
        getSupportFragmentManager().findFragmentById(R.id.fragment).setRetainInstance( true );
    }
}
