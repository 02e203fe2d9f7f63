package ly.kite.instagramphotopicker;

import android.content.Context;

/**
 * Stand-in for the Instagram photo picker's session keeper (see InstagramPhotoPickerActivity):
 * the access token lives in the picker's own preferences.
 */
public class InstagramAgent {

    private static final String PREFERENCES = "instagram_agent";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    public static void clearAccessToken(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_ACCESS_TOKEN).apply();
    }
}
