/*
 * Static helpers that convert dp to pixels, read display sizes, hide the soft keyboard and tint
 * images from colour resources.
 */
package com.garretix.logo.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

/**
 * Display sizes, unit conversion and small view helpers.
 */
public class ViewUtil {

    /**
     * A null context falls back to the system display metrics, so models can convert before they
     * are attached to a view.
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // At xhdpi, density 2, 50dp becomes 100px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int getDisplayWidth() {
        // Takes the metrics from the system resources, so it needs no context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        // Uses the context's own resources, which may differ from the system metrics above.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token, and the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Tints the image with a colour resource. 0 removes the tint.
     */
    public static void setImageViewColor(ImageView imageView, int colorRes) {
        if (colorRes == 0) {
            imageView.clearColorFilter();
        } else {
            // colorRes is a resource id resolved against the view's context, not a colour value.
            imageView.setColorFilter(ContextCompat.getColor(imageView.getContext(), colorRes));
        }
    }
}
