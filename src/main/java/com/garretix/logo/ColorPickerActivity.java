/*
 * Opens the colour picker for a result, passing in the current colour and a title resource, and
 * hands the screen to the controller once the layout is set.
 */
package com.garretix.logo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garretix.logo.controller.ExtendedColorPickerController;

/**
 * The colour picker screen, run by controller/ExtendedColorPickerController. It returns RESULT_OK
 * with the chosen colour in the "color" extra.
 */
public class ColorPickerActivity extends Activity {

    /**
     * The chosen colour comes back in the caller's onActivityResult under requestCode, so each
     * caller picks a code that it recognises there.
     */
    public static void startActivity(Activity activity, int color, int titleRes, int requestCode) {
        Intent intent = new Intent(activity, ColorPickerActivity.class);
        intent.putExtra("color", color);
        intent.putExtra("title_res", titleRes);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker_activity);
        // The controller is created after setContentView and no reference to it is kept here.
        new ExtendedColorPickerController(this);
    }
}
