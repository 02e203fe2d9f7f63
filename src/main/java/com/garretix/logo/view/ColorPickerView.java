/*
 * Draws an HSV colour wheel with a draggable pointer and keeps the chosen colour in mColor as hue
 * in degrees plus saturation and value in 0..1. onSizeChanged sizes the wheel and renders it once
 * into a bitmap. onDraw then draws that bitmap, lays a black circle over it that grows more opaque
 * as value falls, and draws the pointer. Touches turn a position into hue (from the angle) and
 * saturation (from the distance over the radius), then notify the listener and redraw; setColor
 * works the other way, placing the pointer through refreshPointer. mColor is the one shared piece
 * of state, and it is saved and restored through a Bundle.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretix.logo.R;
import com.garretix.logo.util.BitmapUtil;
import com.garretix.logo.util.ColorUtil;
import com.garretix.logo.util.MathUtil;
import com.garretix.logo.util.PaintUtil;

import java.util.Arrays;

public class ColorPickerView extends View {

    /**
     * Receives the packed colour and the view's own mColor array, not a copy, so a listener that
     * keeps or edits the array sees or changes the view's state.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color, double[] hsv);
    }

    private Paint mColorWheelPaint;
    private Paint mBitmapPaint;
    private Bitmap mColorWheelBitmap;
    private Paint mValuePaint;

    private Bitmap mPointerBitmap;
    /**
     * Half the handle bitmap's width; it is also the inset between the wheel and the view edge, so
     * a pointer drawn at the rim stays inside the view.
     */
    private int mPointerRadius;
    private int mInnerPadding;

    private int mCenterX;
    private int mCenterY;
    private int mMaxRadius;

    private int mColorWheelRadius;

    /**
     * Top-left corner at which the pointer bitmap is drawn, that is, the pointer centre minus
     * mPointerRadius on each axis.
     */
    private float mPointerX;
    private float mPointerY;

    private double[] mColor = {0,0,1}; // H[0:360], S[0:1], V[0:1]

    private OnColorChangedListener mOnColorChangedListener;
    /**
     * Reused output buffer for the rim intersection, so dragging outside the wheel allocates
     * nothing per event.
     */
    private float[] mPerimeterCoordinate = new float[2];

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mColorWheelPaint = new Paint();
        mColorWheelPaint.setAntiAlias(true);
        mColorWheelPaint.setDither(true);

        mBitmapPaint = PaintUtil.getBitmapPaint();

        mValuePaint = PaintUtil.getSolidFillPaint(Color.BLACK);

        // Only the handle's width is read here, and it fixes mPointerRadius and mInnerPadding
        // before any layout happens.
        final BitmapFactory.Options options = BitmapUtil.measureResource(getContext(), R.drawable.handle);
        int handleSize = options.outWidth;

        mPointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle);

        mPointerRadius = handleSize / 2;
        mInnerPadding = mPointerRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int chosenWidth = MeasureSpec.getSize(widthMeasureSpec);
      int chosenHeight = MeasureSpec.getSize(heightMeasureSpec);
      // The view is always square and takes the smaller of the two offered sizes, so the wheel
      // fits both ways.
      int chosenDimension = Math.min(chosenWidth, chosenHeight);

      setMeasuredDimension(chosenDimension, chosenDimension);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The wheel bitmap is 2r by 2r, so offsetting it by r from the centre lines it up with the
        // overlay circle drawn next.
        canvas.drawBitmap(mColorWheelBitmap, mCenterX - mColorWheelRadius, mCenterY - mColorWheelRadius, mBitmapPaint);

        // The black overlay darkens the wheel as the value falls.
        mValuePaint.setAlpha((int) ((1 - mColor[2]) * 255));
        // With V at 1 the alpha is 0 and the circle is invisible; with V at 0.5 the alpha is 127,
        // about half black.
        canvas.drawCircle(mCenterX, mCenterY, mColorWheelRadius, mValuePaint);

        canvas.drawBitmap(mPointerBitmap, mPointerX, mPointerY, mBitmapPaint);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        mCenterX = width / 2;
        mCenterY = height / 2;
        mMaxRadius = width / 2;
        // The wheel leaves mInnerPadding free on each side; e.g. a 400 px view with a 40 px handle
        // gives mMaxRadius 200 and a wheel radius of 180.
        mColorWheelRadius = mMaxRadius - mInnerPadding;

        if (mPointerX == 0 && mPointerY == 0) {
            mPointerX = mColorWheelRadius;
            mPointerY = mColorWheelRadius;
        }

        // The old wheel's pixels are released before a bitmap for the new size replaces it.
        if (mColorWheelBitmap != null) {
            mColorWheelBitmap.recycle();
        }
        mColorWheelBitmap = initColorWheel(mColorWheelRadius * 2, mColorWheelRadius * 2);
        // Places the pointer for the current colour at the new centre and radius.
        refreshPointer();
    }

    private Bitmap initColorWheel(int width, int height) {
      Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int sections = 12;
        // Twelve sections put a colour stop every 30 degrees of hue.
        int colorStepDegree = 360 / sections;

        int[] colors = new int[sections + 1];
        double[] hsv = {0,1,1};
        for (int i=0; i < colors.length; ++i) {
            // Hues start at 180, so the gradient's 0-degree direction (the positive x axis) holds
            // hue 180. This matches the +180 offset in onTouchEvent and the negated cos and sin in
            // refreshPointer. The stops run 180, 210, ..., 330, 0, 30, ..., 180.
            hsv[0] = (i*colorStepDegree + 180) % 360;
            colors[i] = ColorUtil.HSVToColor(hsv);
        }
        // The extra last stop repeats the first, so the sweep closes without a seam where it wraps
        // back to 0 degrees.
        colors[sections] = colors[0];

        SweepGradient sweepShader = new SweepGradient(width / 2, height / 2, colors, null);
        // Fades from opaque white at the centre to transparent white at the rim. Drawn over the
        // hue sweep, this gives saturation 0 in the middle, rising to full at the edge.
        RadialGradient radialShader = new RadialGradient(
                width / 2,
                height / 2,
                mColorWheelRadius,
                0xFFFFFFFF,
                0x00FFFFFF,
                Shader.TileMode.CLAMP);

        ComposeShader composeShader = new ComposeShader(sweepShader, radialShader, PorterDuff.Mode.SRC_OVER);
        mColorWheelPaint.setShader(composeShader);

        Canvas canvas = new Canvas(result);
        canvas.drawCircle(width / 2, height / 2, mColorWheelRadius, mColorWheelPaint);

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
      // ACTION_DOWN has no break and falls through to the move handling, so the first touch
      // already picks a colour; it also asks the parent not to intercept the gesture.
      switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();

                float translatedX = x - mCenterX;
                float translatedY = y - mCenterY;

                // Squared distance from the centre, compared against the squared radius so no
                // square root is needed.
                double length = translatedX * translatedX + translatedY * translatedY;

                // Limit pointer to color wheel
                if (length > mColorWheelRadius * mColorWheelRadius) {
                    // A touch beyond the rim is moved to where the line from the centre to the
                    // touch crosses the circle, and length is set to r squared so saturation comes
                    // out as 1.
                    MathUtil.findCircleCenterLineIntersection(mCenterX, mCenterY, mColorWheelRadius, x, y, mPerimeterCoordinate);
                    x = mPerimeterCoordinate[0];
                    y = mPerimeterCoordinate[1];
                    length = mColorWheelRadius * mColorWheelRadius;
                }

                if (length <= mColorWheelRadius * mColorWheelRadius) {
                    // atan2 yields -180..180 degrees, so adding 180 maps hue into 0..360. E.g. a
                    // touch half the radius to the right of the centre gives atan2 0, hue 180 and
                    // saturation 0.5, and refreshPointer puts the pointer back at the same spot
                    // for those values.
                    mColor[0] = Math.toDegrees(Math.atan2(translatedY, translatedX)) + 180;
                    // Distance over radius, as refreshPointer places it, so a touch halfway out
                    // gives 0.5.
                    mColor[1] = Math.max(0, Math.min(1, Math.sqrt(length) / mColorWheelRadius));
                    if (mOnColorChangedListener != null) {
                        mOnColorChangedListener.onColorChanged(ColorUtil.HSVToColor(mColor), mColor);
                    }
                    invalidate();
                } else if (x >= getWidth() / 2 && length >= mMaxRadius * mMaxRadius) {
                    mColor[2] = Math.max(0, Math.min(1, Math.atan2(translatedY, translatedX) / Math.PI + 0.5));
                    if (mOnColorChangedListener != null) {
                        mOnColorChangedListener.onColorChanged(ColorUtil.HSVToColor(mColor), mColor);
                    }
                    invalidate();
                }

                // The pointer follows the touch point, clamped to the rim if needed, and is
                // centred on it by subtracting the handle's half-width.
                mPointerX = x - mPointerRadius;
                mPointerY = y - mPointerRadius;
                handled = true;
                break;

            default:
                // Other actions, such as ACTION_UP, get the default View handling.
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    public void setColor(int color) {
        // Converts the packed colour into mColor in place; the array overload then repositions the
        // pointer and redraws.
        ColorUtil.colorToHSV(color, mColor);
        setColor(mColor);
    }

    public void setColor(double[] hsvColor) {
        mColor[0] = hsvColor[0];
        mColor[1] = hsvColor[1];
        mColor[2] = hsvColor[2];
        refreshPointer();
        invalidate();
    }
    
    public int getColor() {
        return ColorUtil.HSVToColor(mColor);
    }

    public double[] getHsvColor() {
        // Returns a copy, so callers can change the view's colour only through setColor.
        return Arrays.copyOf(mColor, 3);
    }

    private void refreshPointer() {
        double rad = Math.toRadians(mColor[0]);
        // The negated cos and sin undo the +180-degree hue offset from onTouchEvent; e.g. hue 0
        // with saturation 1 places the pointer centre at the wheel's left edge, centre x minus the
        // radius.
        int x = (int)(-Math.cos(rad) * mColor[1] * mColorWheelRadius) + mCenterX;
        int y = (int)(-Math.sin(rad) * mColor[1] * mColorWheelRadius) + mCenterY;
        mPointerX = x - mPointerRadius;
        mPointerY = y - mPointerRadius;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // Only the HSV array is stored, with the superclass state nested under "super".
        state.putDoubleArray("color", mColor);
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // The saved array replaces mColor as a whole, so arrays handed to listeners earlier no
            // longer follow the view.
            mColor = bundle.getDoubleArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            // A state that is not a Bundle goes straight to the superclass.
            super.onRestoreInstanceState(state);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        mOnColorChangedListener = onColorChangedListener;
    }
}
