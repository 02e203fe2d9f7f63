/*
 * Image-backed editor element that draws one picture, taken from an original path or from a
 * cropped path when one is set, into its own off-screen bitmap. The ImageBackground supplies the
 * source bitmap, which is turned into mImageBitmap. A same-size ARGB_8888 mBitmap with its mCanvas
 * becomes the target that onDraw paints into. Bitmaps are transient, so Gson skips them and
 * onInitialize rebuilds them from the serialized paths. setCroppedImagePath swaps the source,
 * resets size and scale, reallocates the bitmaps and then runs update, which recomputes bounds,
 * selection area, translation, transformations and effects in that order.
 */
package com.garretix.logo.model.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;

import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.transformation.Transformation;
import com.garretix.logo.view.EditorView;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageElement extends Element {
    /**
     * Shared static list returned as is by getAvailableEffects, so the same mutable ArrayList
     * backs every ImageElement.
     */
    private static final List<Effect.Type> AVAILABLE_EFFECTS = new ArrayList<Effect.Type>(
            Arrays.asList(
                    Effect.Type.SHADOW,
                    Effect.Type.OPACITY
            )
    );
    private static final List<Transformation.Type> AVAILABLE_TRANSFORMATIONS =
            new ArrayList<Transformation.Type>(
                    Arrays.asList(
                            Transformation.Type.CROP,
                            Transformation.Type.FLIP,
                            Transformation.Type.ROTATION_3D
                    ));
    private transient DisplayImageOptions options;
    /**
     * Bitmap derived from mImage's bitmap; it is recycled and replaced in setCroppedImagePath and
     * recycled and nulled in release.
     */
    protected transient Bitmap mImageBitmap;
    @SerializedName("image")
    protected ImageBackground mImage;
    @SerializedName("imagePath")
    protected String mImagePath;
    /**
     * When non-empty this path wins over mImagePath as the image source.
     */
    @SerializedName("croppedImagePath")
    protected String mCroppedImagePath;

    @Override
    protected Type getElementType() {
        return Type.IMAGE;
    }

    public ImageElement() {
    }

    /**
     * The background is built from the original path and the cropped path stays null, so the
     * original image is shown.
     */
    public ImageElement(String imgPath) {
        mImagePath = imgPath;
        mImage = new ImageBackground(imgPath);
    }

    private void init() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    protected void onInitialize(Context context) {
        // Element restored without an image background: build it from the stored paths
        if (mImage == null) {
            // TextUtils.isEmpty treats null and "" alike, so a missing crop falls back to the
            // original path.
            if (TextUtils.isEmpty(mCroppedImagePath)) {
                mImage = new ImageBackground(mImagePath);
            } else {
                mImage = new ImageBackground(mCroppedImagePath);
            }
        }
        mImage.updatePaint();
        // The off-screen buffer takes the image's pixel size, e.g. a 400x300 image gives a 400x300
        // ARGB_8888 mBitmap that mCanvas wraps.
        mImageBitmap = Bitmap.createBitmap(mImage.getBitmap());
        mBitmap = Bitmap.createBitmap(mImageBitmap.getWidth(), mImageBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public String getCroppedImagePath() {
        return mCroppedImagePath;
    }

    /**
     * Resetting initial size and scale to 1 lets the bounds follow the new bitmap size rather than
     * the old crop's. An empty or null path restores the original image.
     */
    public void setCroppedImagePath(String croppedImagePath) {
        mCroppedImagePath = croppedImagePath;
        mInitialWidth = 0;
        mInitialHeight = 0;
        mScaleX = 1;
        mScaleY = 1;
        if (TextUtils.isEmpty(mCroppedImagePath)) {
            mImage.setPath(mImagePath);
        } else {
            mImage.setPath(mCroppedImagePath);
        }
        // The old bitmaps are recycled before their references are replaced; the bitmap is read
        // from mImage only after setPath.
        if (mImageBitmap != null) {
            mImageBitmap.recycle();
        }
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        mImageBitmap = Bitmap.createBitmap(mImage.getBitmap());
        mBitmap = Bitmap.createBitmap(mImageBitmap.getWidth(), mImageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        // Runs last so updateBounds sees the newly allocated mBitmap.
        update();
    }

    @Override
    public void update() {
        updateBounds();
        updateSelectionArea();
        initTranslation();
        updateTransformations();
        updateEffects();
    }

    @Override
    public void updateOnScale() {
        // Only transformations are reapplied on scale; bounds are not recomputed here.
        updateTransformations();
    }

    @Override
    public void release() {
        super.release();
        // References are nulled after recycling so a second release call skips them.
        if (mImageBitmap != null) {
            mImageBitmap.recycle();
            mImageBitmap = null;
        }
        if (mImage != null) {
            if (mImage.getBitmap() != null) {
                mImage.getBitmap().recycle();
                mImage.setBitmap(null);
            }
            if (mImage.getPaint() != null) {
                mImage.getPaint().reset();
                mImage.setPaint(null);
            }
        }
    }

    @Override
    public void updateBounds() {
        // Right and bottom are left/top plus bitmap size times scale, e.g. left 10, width 200,
        // mScaleX 1.5 gives right 310. mChanged marks the element for redraw.
        mBounds.right = mBounds.left + mBitmap.getWidth() * mScaleX;
        mBounds.bottom = mBounds.top + mBitmap.getHeight() * mScaleY;
        mChanged = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas argument is not used; the image is copied unscaled into the element's own
        // mCanvas.
        mCanvas.drawBitmap(mImageBitmap, IDENTITY_MATRIX, mBitmapPaint);
    }

    @Override
    public List<Effect.Type> getAvailableEffects() {
        return AVAILABLE_EFFECTS;
    }

    @Override
    public List<Transformation.Type> getAvailableTransformations() {
        return AVAILABLE_TRANSFORMATIONS;
    }

    public ImageBackground getImage() {
        return mImage;
    }


    /**
     * Factory that centers the new element in the editor view by its decoded size, e.g. view width
     * 1080 and outWidth 400 give x = 540 - 200 = 340 with integer division. Right and bottom start
     * at 0. A null view puts the element at the origin.
     */
    public static ImageElement createImageElement(String path, EditorView editorView) {
        ImageElement elem = new ImageElement(path);

        BitmapFactory.Options options = elem.getImage().getScaledOptions();

    // Center image in the editor view
        if (editorView != null) {
            int x = editorView.getWidth() / 2 - options.outWidth / 2;
            int y = editorView.getHeight() / 2 - options.outHeight / 2;

            elem.setBounds(new RectF(x, y, 0, 0));
        } else {
            elem.setBounds(new RectF(0, 0, 0, 0));
        }

        return elem;
    }
}
