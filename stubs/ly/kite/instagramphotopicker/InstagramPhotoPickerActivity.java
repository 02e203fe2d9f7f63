package ly.kite.instagramphotopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Instagram photo picker's screen, which no registry serves; Instagram sign-in
 * is not rebuilt. With no Instagram account here it finishes at once with an empty selection.
 */
public class InstagramPhotoPickerActivity extends Activity {

    /**
     * clientId, redirectUri and maxPhotos go unused here, while the library uses them for
     * Instagram sign-in and its photo limit.
     */
    public static void startForResult(Fragment fragment, String clientId, String redirectUri, int maxPhotos, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), InstagramPhotoPickerActivity.class), requestCode);
    }

    public static List<String> getImageURLListFromResult(Intent data) {
        return data.getStringArrayListExtra(InstagramPhotoPicker.EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(InstagramPhotoPicker.EXTRA_SELECTED_PHOTOS, new ArrayList<String>()));
        finish();
    }
}
