package ly.kite.instagramphotopicker;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/*****************************************************
 *
 * InstagramPhotoPicker
 *
 *****************************************************/
public class InstagramPhotoPicker
  {
  private static final String LOG_TAG = "InstagramPhotoPicker";

  static public final String EXTRA_SELECTED_PHOTOS = "ly.kite.instagramphotopicker.EXTRA_SELECTED_PHOTOS";


  /*****************************************************
   *
   * Starts the photo picker.
   *
   *****************************************************/
  static public void startPhotoPickerForResult( Fragment fragment, String clientId, String redirectUri, int maxPhotos, int requestCode )
    {
    // Launch the instagram picker activity (for a result)
    InstagramPhotoPickerActivity.startForResult( fragment, clientId, redirectUri, maxPhotos, requestCode );
    }


  /*****************************************************
   *
   * Returns the selected photos from the result data.
   *
   *****************************************************/
  static public List<String> getResultPhotos( Intent resultData )
    {
    // The picker activity owns the result format, so reading it is left to that class. Pass the
    // data from the onActivityResult call that matches the request code used when starting the
    // picker.
    return ( InstagramPhotoPickerActivity.getImageURLListFromResult( resultData ) );
    }


  /*****************************************************
   *
   * Calling this method will end the current Instagram
   * user session in the app.
   *
   *****************************************************/
  static public void endCustomerSession( Context context )
    {
    // Ending the session only clears the stored access token; nothing else is reset here.
    InstagramAgent.clearAccessToken( context );
    }
  }
