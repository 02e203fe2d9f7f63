/*
 * Runs once per process before any screen. It stores the instance for static access, initialises
 * Settings, applies the saved language, and then starts analytics and the image loader.
 */
package com.garretix.logo;

import android.app.Application;
import android.content.res.Configuration;

import com.garretix.logo.util.Settings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * Sets up what every screen relies on: Settings, the saved language, the Countly SDK (server and
 * app key are settings in res/values/settings.xml) and Universal Image Loader.
 */
public class InstaLogoApplication extends Application {

    private static InstaLogoApplication sApplication;

    public static InstaLogoApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this line has run.
        sApplication = this;
        // Settings has to be ready before applyLanguage, which reads the language code from it.
        Settings.init(this);
        applyLanguage();
        // Countly gets the app key and server URL from string resources; the image loader then
        // gets its default configuration.
        Countly.sharedInstance().init(new CountlyConfig(this, getString(R.string.countly_app_key),
                getString(R.string.countly_server_url)));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * The same locale switch as LanguageSelectorFragment.setLanguage makes.
     */
    private void applyLanguage() {
        Locale locale = new Locale(Settings.getLanguage());
        // Both the default Locale and the resource configuration change, so formatting and string
        // lookup use the same language.
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
