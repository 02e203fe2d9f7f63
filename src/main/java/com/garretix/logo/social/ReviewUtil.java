/*
 * Starts a view intent on the market URI for this app's package. If no activity can handle that
 * URI, it opens the web URL of the same listing instead.
 */
package com.garretix.logo.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, where the user can write a review: the store app when there is one,
 * the web page otherwise.
 */
public class ReviewUtil {

    public static void writeReview(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
