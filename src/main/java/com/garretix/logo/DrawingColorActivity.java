/*
 * Adds a fixed title to the colour picker when it is launched without one.
 */
package com.garretix.logo;

import android.os.Bundle;

/**
 * The colour picker for the drawing pen. The drawing toolbar starts it without extras, so it
 * supplies the title the picker shows.
 */
public class DrawingColorActivity extends ColorPickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the launching intent before super.onCreate, so the extra is already there
        // when the picker's controller is created.
        getIntent().putExtra("title_res", R.string.color_picker);
        super.onCreate(savedInstanceState);
    }
}
