package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Android Image Cropper library's CropImageView, which no registry serves, with
 * only what the crop screen calls. It shows a bitmap fitted to the view under a crop rectangle; a
 * drag that starts near a corner moves that corner, one inside the rectangle moves it whole.
 */
public class CropImageView extends View {

    private Bitmap mBitmap;
    /** In bitmap pixels. */
    private final RectF mCrop = new RectF();
    /** Bitmap pixels to view pixels. */
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFixedAspectRatio;
    private int mAspectX = 1;
    private int mAspectY = 1;
    /** Dragged corner, clockwise from the top left; 4 moves the rectangle; -1 is no drag. */
    private int mDrag = -1;
    private float mLastX;
    private float mLastY;

    /**
     * Attributes from the layout are only passed on to View here, while the library's
     * CropImageView also reads its crop options, such as a fixed aspect ratio, from them.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * The crop starts as the whole bitmap, or the largest centred rectangle of a fixed ratio.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mCrop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        applyAspectRatio();
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        applyAspectRatio();
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        setFixedAspectRatio(true);
    }

    private void applyAspectRatio() {
        if (mBitmap != null && mFixedAspectRatio) {
            float width = Math.min(mBitmap.getWidth(), mBitmap.getHeight() * mAspectX / (float) mAspectY);
            float height = width * mAspectY / mAspectX;
            mCrop.set((mBitmap.getWidth() - width) / 2, (mBitmap.getHeight() - height) / 2,
                    (mBitmap.getWidth() + width) / 2, (mBitmap.getHeight() + height) / 2);
        }
        invalidate();
    }

    /**
     * The four corners of the crop in bitmap pixels, clockwise from the top left: x1, y1 ... x4, y4.
     */
    public float[] getCropPoints() {
        return new float[]{mCrop.left, mCrop.top, mCrop.right, mCrop.top,
                mCrop.right, mCrop.bottom, mCrop.left, mCrop.bottom};
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(mBitmap, Math.round(mCrop.left), Math.round(mCrop.top),
                Math.max(1, Math.round(mCrop.width())), Math.max(1, Math.round(mCrop.height())));
    }

    private void updateMatrix() {
        mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    /**
     * Only the fitted bitmap and a white outline are drawn, while the library's CropImageView also
     * darkens the area outside the crop.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            updateMatrix();
            canvas.drawBitmap(mBitmap, mMatrix, null);
            RectF crop = new RectF();
            mMatrix.mapRect(crop, mCrop);
            canvas.drawRect(crop, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        updateMatrix();
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrag = findDrag(point[0], point[1], inverse.mapRadius(24 * getResources().getDisplayMetrics().density));
                break;
            case MotionEvent.ACTION_MOVE:
                drag(point[0] - mLastX, point[1] - mLastY);
                invalidate();
                break;
            default:
                mDrag = -1;
        }
        mLastX = point[0];
        mLastY = point[1];
        return true;
    }

    private int findDrag(float x, float y, float reach) {
        float[] corners = getCropPoints();
        for (int i = 0; i < 4; i++) {
            if (Math.abs(corners[2 * i] - x) <= reach && Math.abs(corners[2 * i + 1] - y) <= reach) {
                return i;
            }
        }
        return mCrop.contains(x, y) ? 4 : -1;
    }

    /**
     * Keeps the rectangle on the bitmap, at least one pixel wide and high; a dragged corner keeps
     * a fixed ratio by deriving the height from the width.
     */
    private void drag(float dx, float dy) {
        RectF bitmap = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        if (mDrag == 4) {
            dx = Math.max(-mCrop.left, Math.min(bitmap.right - mCrop.right, dx));
            dy = Math.max(-mCrop.top, Math.min(bitmap.bottom - mCrop.bottom, dy));
            mCrop.offset(dx, dy);
        } else if (mDrag >= 0) {
            boolean left = mDrag == 0 || mDrag == 3;
            boolean top = mDrag < 2;
            RectF crop = new RectF(mCrop);
            if (left) crop.left = Math.min(crop.left + dx, crop.right - 1); else crop.right = Math.max(crop.right + dx, crop.left + 1);
            if (top) crop.top = Math.min(crop.top + dy, crop.bottom - 1); else crop.bottom = Math.max(crop.bottom + dy, crop.top + 1);
            if (mFixedAspectRatio) {
                float height = crop.width() * mAspectY / mAspectX;
                if (top) crop.top = crop.bottom - height; else crop.bottom = crop.top + height;
            }
            if (bitmap.contains(crop)) {
                mCrop.set(crop);
            }
        }
    }
}
