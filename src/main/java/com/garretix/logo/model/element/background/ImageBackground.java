/*
 * Holds an image used as a background, with its pan offset, zoom factors, opacity and pending
 * flips. Gson saves these values, while the decoded bitmap and the reference sizes are transient
 * and rebuilt. updatePaint loads the file when no bitmap is held, resolving content URIs through
 * MediaStore. It then applies EXIF rotation once, rescales to reference size times zoom, applies
 * pending flips, and installs the bitmap on the paint as a repeating shader with alpha. scale
 * changes only the zoom factors during a gesture, and onFinishedScaling re-decodes the file at the
 * current bitmap size and replays rotation and flips; both need a bitmap already loaded.
 */
package com.garretix.logo.model.element.background;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;

import com.garretix.logo.InstaLogoApplication;
import com.garretix.logo.util.BitmapUtil;
import com.garretix.logo.util.ViewUtil;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;

public class ImageBackground extends Background {
    @SerializedName("path")
    private String mPath;
    @SerializedName("offsetX")
    private float mOffsetX;
    @SerializedName("offsetY")
    private float mOffsetY;
    @SerializedName("imageScaleX")
    private float mImageScaleX;
    @SerializedName("imageScaleY")
    private float mImageScaleY;
    @SerializedName("opacity")
    private int opacity;
    @SerializedName("horizontalFlip")
    private boolean horizontalFlipRequest;
    @SerializedName("verticalFlip")
    private boolean verticalFlipRequest;

    /**
     * Decoded image behind the shader; null until updatePaint loads it, and null again after
     * setPath recycles it.
     */
    private transient Bitmap mBitmap;
    /**
     * Reference width that the zoom factors multiply; a zero from any constructor is replaced in
     * init by half the display width, and initialHeight likewise by half the display height.
     * updatePaint may recompute initialHeight from the bitmap's aspect ratio.
     */
    private transient int initialWidth;
    private transient int initialHeight;
    private transient DisplayImageOptions options;
    private transient boolean mChanged = false;
    /**
     * Set only when rotateBitmap actually applies a matrix, so EXIF orientation is applied once
     * per loaded image; with normal or unknown orientation it stays false and the orientation is
     * re-read on each updatePaint with no effect.
     */
    private transient boolean rotated = false;
    /**
     * Parity of the flips already baked into mBitmap, toggled each time a request is applied, so
     * onFinishedScaling can redo them on a freshly decoded file.
     */
    private transient boolean horizontallyFlipped;
    private transient boolean verticallyFlipped;

    @Override
    protected Type getBackgroundType() {
        return Type.IMAGE;
    }

    /**
     * Also the constructor Gson uses; Gson fills the serialized fields after init has run, so
     * stored zoom values replace the defaults of 1.
     */
    public ImageBackground() {
        init();
    }

    public ImageBackground(String path) {
        mPath = path;
        init();
    }

    public ImageBackground(String path, int initialWidth) {
        mPath = path;
        this.initialWidth = initialWidth;
        init();
    }

    public ImageBackground(String path, int initialWidth, int initialHeight) {
        mPath = path;
        this.initialWidth = initialWidth;
        this.initialHeight = initialHeight;
        init();
    }

    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        // A zero reference size would make every zoom target zero, so half the display serves as
        // the fallback.
        if (initialWidth == 0)
            initialWidth = ViewUtil.getDisplayWidth() / 2;
        if (initialHeight == 0)
            initialHeight = ViewUtil.getDisplayHeight() / 2;

        // Shared by both loadImageSync calls: results are cached in memory but not on disk, and
        // decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // An unset zoom of 0 becomes 1, the unzoomed state that updatePaint skips rescaling for
        // and the lower bound that scale enforces.
        if (mImageScaleX == 0)
            mImageScaleX = 1;

        if (mImageScaleY == 0)
            mImageScaleY = 1;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Recycling and clearing the bitmap makes the next updatePaint load from the new path instead
     * of reusing the old image, with the new image's own EXIF rotation.
     */
    public void setPath(String path) {
        mPath = path;
        rotated = false;

        // re-load image
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        updatePaint();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
    }

    /**
     * Panning is ignored until a bitmap is loaded, so offsets only accumulate while an image is
     * shown.
     */
    public void offset(float dx, float dy) {
        if (mBitmap != null) {
            mOffsetX += dx;
            mOffsetY += dy;
        }
    }

    /**
     * Simple scale of bitmap
     */
    public void scale(float dx, float dy) {
        // negative diff --> bigger scale; the horizontal diff is used for both axes
        dx = -dx;

        // Example: bitmap 540 wide, initialWidth 540, drag dx = -60 becomes +60, so scaleX = 600 /
        // 540 ≈ 1.11, and the height target grows by the same 60 pixels. mBitmap must be loaded,
        // since its current size is the base.
        float scaleHorizontalValue = mBitmap.getWidth() + dx;
        float scaleVerticalValue = mBitmap.getHeight() + dx;

        mImageScaleX = scaleHorizontalValue / initialWidth;
        mImageScaleY = scaleVerticalValue / initialHeight;

        // Both factors are clamped to [1, 3] independently, so the image never shrinks below its
        // reference size or grows past three times it.
        if (mImageScaleX > 3)
            mImageScaleX = 3;
        if (mImageScaleX < 1)
            mImageScaleX = 1;

        if (mImageScaleY > 3)
            mImageScaleY = 3;
        if (mImageScaleY < 1)
            mImageScaleY = 1;
    }

    @Override
    public void updatePaint() {
        // Loads only when no bitmap is held, so repeated repaints reuse the decoded image; mPath
        // must be non-null here.
        if (mBitmap == null) {
            // content URI, e.g. from the gallery
            if (mPath.startsWith("content:")) {
                // The content URI is replaced in mPath by a file path, so the file URI built below
                // and the ExifInterface in getOrientation both read the real file.
                mPath = getRealPathFromURI(Uri.parse(mPath));
            }

            mBitmap = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(mPath)).toString(), options);
        }

        if (mBitmap != null) {
            // Rotation comes before rescaling, so the initialHeight recomputed below follows the
            // upright aspect ratio.
            if (!rotated)
                mBitmap = rotateBitmap(mBitmap, getOrientation());

            // avoid re-scaling original image with scaling again and again
            // when user, for ex. just switch between active elements
            if (mImageScaleX != 1 && mImageScaleY != 1 &&
                    (mBitmap.getWidth() != (int) (initialWidth * mImageScaleX) ||
                     mBitmap.getHeight() != (int) (initialHeight * mImageScaleY))) {

                // recalculate initial height, if user load the other image
                // with different size like initial --> avoid to scale by rapport with previous image
                initialHeight = (initialWidth * mBitmap.getHeight()) / mBitmap.getWidth();
                // Runs only when both factors differ from 1 and the size is off target. Example:
                // initialWidth 540, upright bitmap 1000 x 500, both factors 1.5: initialHeight
                // becomes 540 * 500 / 1000 = 270 and the new bitmap is 810 x 405, scaled without
                // filtering.
                mBitmap = Bitmap.createScaledBitmap(mBitmap,
                        (int)(initialWidth * mImageScaleX),
                        (int)(initialHeight * mImageScaleY), false);
            }


            // Each flip request is cleared once applied, so later repaints don't flip the image
            // back. The applied flips are kept for reloads from the file.
            if (horizontalFlipRequest) {
                // Each flip replaces mBitmap with a mirrored copy of the current, already rotated
                // and scaled, image.
                mBitmap = flipBitmapHorizontal(mBitmap);
                horizontalFlipRequest = false;
                horizontallyFlipped = !horizontallyFlipped;
            }
            if (verticalFlipRequest) {
                mBitmap = flipBitmapVertical(mBitmap);
                verticalFlipRequest = false;
                verticallyFlipped = !verticallyFlipped;
            }

            // Alpha falls as opacity rises: 0 gives 255 (opaque), 40 gives 255 - 102 = 153, 100
            // gives 0.
            mPaint.setAlpha((int) (255 - (2.55 * opacity)));
            // REPEAT tiles the image in both directions where the painted area exceeds the bitmap;
            // the shader is rebuilt on each call so it follows the latest mBitmap.
            BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            mPaint.setShader(shader);
        }
    }

    /**
     * Reads the DATA column of the first row returned for the URI. The cursor is closed on every
     * path. With no row the URI's text is kept, and the image then fails to load.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = InstaLogoApplication.getApplication().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return contentUri.toString();
            }
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(columnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the input unchanged for normal or unknown orientation, otherwise a new bitmap drawn
     * through the matrix, setting rotated as a side effect.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Bitmap rotatedBitmap;
        Matrix matrix = new Matrix();

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // Rotating 180 degrees then mirroring horizontally gives a vertical mirror; the
                // transpose and transverse cases below pair a quarter turn with a mirror the same
                // way.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }

        // The filter flag smooths the transformed pixels; the source bitmap is not recycled here.
        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        rotated = true;
        return rotatedBitmap;
    }

    /**
     * Reads EXIF orientation from mPath, so a content URI must already be resolved; an unreadable
     * file logs the error and returns 0, which rotateBitmap leaves unchanged.
     */
    public int getOrientation() {
        int orientation = 0;
        try {
            ExifInterface ei = new ExifInterface(mPath);
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Reloads the image at the current bitmap size after scaling.
     */
    public void onFinishedScaling() {
        if (mPath.startsWith("content:")) {
            mPath = getRealPathFromURI(Uri.parse(mPath));
        }

        // load the bitmap again at the scaled size, then apply the exif rotation
        mBitmap = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(mPath)).toString(),
                new ImageSize(mBitmap.getWidth(), mBitmap.getHeight()), options);
        // A freshly decoded file carries no rotation or flip, so EXIF rotation is applied here
        // whatever rotated says, and the flips applied so far again.
        mBitmap = rotateBitmap(mBitmap, getOrientation());
        if (horizontallyFlipped) {
            mBitmap = flipBitmapHorizontal(mBitmap);
        }
        if (verticallyFlipped) {
            mBitmap = flipBitmapVertical(mBitmap);
        }
    }

    private Bitmap getResizedBitmap() {
        // load the bitmap
        BitmapFactory.Options options = getScaledOptions();
        // getScaledOptions leaves inJustDecodeBounds set, so it is cleared here to decode real
        // pixels at the computed sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(mPath, options);
    }

    public BitmapFactory.Options getScaledOptions() {
        // decode bounds only
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Target size is the reference size times the zoom factors; BitmapUtil derives
        // inSampleSize from it and from the bounds read by the first decode.
        int reqWidth = (int)(initialWidth * mImageScaleX);
        int reqHeight = (int)(initialHeight * mImageScaleY);

        BitmapFactory.decodeFile(mPath, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
        BitmapFactory.decodeFile(mPath, options);
        return options;
    }

    private Bitmap flipBitmapHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        // Mirrors about the bitmap's centre; createBitmap moves the result back to the origin, so
        // width and height stay the same.
        matrix.postScale(-1, 1, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private Bitmap flipBitmapVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1, source.getWidth() / 2, source.getHeight() / 2);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void flipHorizontally() {
        // Toggles a pending request instead of flipping now; two calls before the next updatePaint
        // cancel out.
        horizontalFlipRequest = !horizontalFlipRequest;
    }

    public void flipVertically() {
        verticalFlipRequest = !verticalFlipRequest;
    }

    // percent, 0-100
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }

    public float getImageScaleX() {
        return mImageScaleX;
    }

    public float getImageScaleY() {
        return mImageScaleY;
    }

    public int getWidth() {
        // Before any bitmap is loaded the reference size stands in, so callers still get a nonzero
        // size.
        return (getBitmap() == null ? initialWidth : getBitmap().getWidth());
    }

    public int getHeight() {
        return (getBitmap() == null ? initialHeight : getBitmap().getHeight());
    }
}
