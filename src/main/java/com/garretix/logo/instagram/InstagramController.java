/*
 * Drives an icon that, on its first tap, shows InstagramInfoPopup and stores a flag in default
 * SharedPreferences. Every later tap opens the profile page in a browser and records follow
 * events. A small indicator view stays visible until that flag exists. The flag is the only state,
 * so it survives restarts and is shared by every controller instance.
 */
package com.garretix.logo.instagram;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.garretix.logo.R;
import com.garretix.logo.callbacks.SafeOnClickListener;
import com.garretix.logo.statistics.CountlyLogger;

public class InstagramController {

    /**
     * The stored boolean value is never read; only the key's presence counts, via popupShown.
     */
    public static final String KEY_INSTA_SHOWN = "Twitter_Shown";

    private final SharedPreferences prefs;

    private ImageView instagramButton;
    private View indicator;

    private FragmentActivity activity;

    public InstagramController( FragmentActivity activity, View view ) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext() );
        this.activity = activity;
        setView( view );
    }

    /**
     * A null parent leaves both views null. showInsta is then never reachable, since no listener
     * is set, and updateIndicator skips the indicator.
     */
    private void setView( View parent ) {
        if ( parent != null ) {
            instagramButton = (ImageView) parent.findViewById(R.id.instagram_ico );
            instagramButton.setOnClickListener(new SafeOnClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    showInsta();
                }
            });

            indicator = parent.findViewById(R.id.indicator);
            indicator.setVisibility( popupShown() ? View.GONE : View.VISIBLE );

        } else {
            instagramButton = null;
            indicator = null;
        }
    }

    private void showInsta() {
        if ( popupShown() ) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/"));
            activity.startActivity(browserIntent);

            CountlyLogger countly = CountlyLogger.getInstance();
            countly.recordEvent( "ACT_instagram_redirect" );
            countly.logUserData("USR_followerInstagram", "Yes" );
            countly.recordEventWithType( "DAT_like_redirect", "instagram" );

        } else {
            // commitAllowingStateLoss lets the popup be added even after the activity has saved
            // its state, where commit would throw. commit writes the flag synchronously, so the
            // updateIndicator call below already sees it and hides the indicator.
            activity.getSupportFragmentManager().beginTransaction().add( InstagramInfoPopup.newInstance(), "insta" ).commitAllowingStateLoss();
            prefs.edit().putBoolean( KEY_INSTA_SHOWN, true ).commit();
        }

        updateIndicator();
    }

    private void updateIndicator() {
        if ( indicator != null ) {
            indicator.setVisibility( popupShown() ? View.GONE : View.VISIBLE );
        }
    }

    /**
     * Presence test only, so even a stored false counts as shown.
     */
    private boolean popupShown() {
        return prefs.contains( KEY_INSTA_SHOWN );
    }
}
