/*
 * Builds the app's fixed storage paths on external storage, with thumbnails nested inside the
 * images folder, and tells whether an image path lies inside that images folder.
 */
package com.garretix.logo.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    public static File getProjectRootFile() {
        return new File(Environment.getExternalStorageDirectory() + "/InstaLogo/Projects");
    }

    public static File getImageRootPathFile() {
        return new File(Environment.getExternalStorageDirectory() + "/InstaLogo/Images");
    }

    public static File getFontRootPathFile(Context ctx) {
        return new File(ctx.getApplicationInfo().dataDir);
    }

    public static File getThumbRootFile() {
        return new File(Environment.getExternalStorageDirectory() + "/InstaLogo/Images/Thumb");
    }

    public static String formatFolderName(File rootFolder, File folder) {
        // Root /sd/InstaLogo/Projects and folder /sd/InstaLogo/Projects/A give Projects/A; null
        // gives an empty string.
        return folder != null ? folder.getPath().replace(rootFolder.getParent(), "").substring(1) : "";
    }

    public static boolean isOwnImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                // Canonical paths resolve .. and links; the added separator keeps a sibling such
                // as Images2 from matching. Thumbnails count as own images.
                String rootPath = getImageRootPathFile().getCanonicalPath();
                String canonicalImagePath = new File(imagePath).getCanonicalPath();
                return canonicalImagePath.startsWith(rootPath + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

}
