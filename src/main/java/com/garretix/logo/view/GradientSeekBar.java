/*
 * Draws a horizontal slider over a rounded gradient bar and stores the handle position in mPercent
 * as a fraction of the bar width. The bar shows either a hue spectrum (HSV mode) or a gradient
 * between two colours. The mode decides which of getHsvColor and getColor returns a colour.
 * onMeasure sets the bar rectangle and rebuilds the shader from it. Touches clamp the handle to
 * the bar, update mPercent, notify the listener and redraw, while the mode, colours and percent go
 * through instance state.
 */
package com.garretix.logo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garretix.logo.R;
import com.garretix.logo.util.BitmapUtil;
import com.garretix.logo.util.ColorUtil;
import com.garretix.logo.util.PaintUtil;
import com.garretix.logo.util.ViewUtil;

public class GradientSeekBar extends View {
    public interface OnChangedListener {
        public void onChanged(float percent);
    }

    private static final String STATE_START_COLOR = "startColor";
    private static final String STATE_END_COLOR = "endColor";
    private static final String STATE_PERCENT = "handleX";
    private static final String STATE_HSV = "hsv";

    private Paint mGradientPaint;
    private Paint mBitmapPaint;

    /**
     * Vertical inset of the bar inside the handle-high view, so the bar is thinner than the
     * handle.
     */
    private float mBackgroundPadding;

    private Bitmap mHandleBitmap;
    private int mHandleSize;
    /**
     * The handle's left edge divided by the bar width: 0 at the left end and 1 at the right.
     */
    private float mPercent;

    private float mRadius;
    private RectF mBackgroundRect;

    private int mStartColor;
    private int mEndColor;

    private boolean mHsv;

    private OnChangedListener mOnChangedListener;

    public GradientSeekBar(Context context) {
        super(context);
        init();
    }

    public GradientSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGradientPaint = PaintUtil.getBitmapPaint();
        mBitmapPaint = PaintUtil.getBitmapPaint();

        final BitmapFactory.Options options = BitmapUtil.measureResource(getContext(), R.drawable.handle_seekbar);
        mHandleSize = options.outWidth;
        mHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_seekbar);

        mRadius = ViewUtil.dpToPx(getContext(), 3.0f);

        mBackgroundRect = new RectF();
        mBackgroundPadding = ViewUtil.dpToPx(getContext(), 6.0f);

        // Built here with an empty rectangle; onMeasure rebuilds the shader once the bar's real
        // bounds are known.
        setHsvGradient();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // The bar is inset by half a handle on each side, so a handle centred on either end
            // still fits; e.g. width 440 and handle 40 give a bar from 20 to 420, 400 wide.
            mBackgroundRect.set(mHandleSize / 2, mBackgroundPadding, width - mHandleSize / 2, mHandleSize - mBackgroundPadding);
            setMeasuredDimension(width, mHandleSize);

            // The shader coordinates depend on mBackgroundRect, so the current gradient is rebuilt
            // for the new bounds.
            if (mHsv) {
                setHsvGradient();
            } else {
                setGradientColors(mStartColor, mEndColor);
            }
        } else {
            // Without an exact width the default measurement applies, and the bar rectangle keeps
            // its previous bounds.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
       canvas.drawRoundRect(mBackgroundRect, mRadius, mRadius, mGradientPaint);


        // The handle's left edge sits at mPercent times the bar width; with the example bar (left
        // 20, width 400), mPercent 0.5 draws it at 200 and centres it on 220.
        canvas.drawBitmap(mHandleBitmap, mPercent * mBackgroundRect.width(), 0, mBitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            // Falls through to ACTION_MOVE, so a press already moves the handle; the parent is
            // asked not to intercept the drag.
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

            case MotionEvent.ACTION_MOVE:
                float x = -1;
                if (event.getX() >= mBackgroundRect.left && event.getX() <= mBackgroundRect.right) {
                    // Touches are clamped to the bar's ends and shifted by half a handle to give
                    // the handle's left edge. With the bar at 20..420, a touch at 220 gives x 200
                    // and mPercent 0.5, and touches at or past the ends give 0 or 1.
                    x = event.getX() - mHandleSize / 2.0f;
                } else if (event.getX() < mBackgroundRect.left) {
                    x = mBackgroundRect.left - mHandleSize / 2.0f;
                } else if (event.getX() > mBackgroundRect.right) {
                    x = mBackgroundRect.right - mHandleSize / 2.0f;
                }

                // -1 marks that no branch set x, which leaves mPercent unchanged.
                if (x != -1) {
                    mPercent = x / mBackgroundRect.width();
                }

                // The listener is told on every down and move event, even when the percent did not
                // change.
                if (mOnChangedListener != null) {
                    mOnChangedListener.onChanged(mPercent);
                }

                invalidate();
                handled = true;
                break;

            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    public int getColor() {
        // In HSV mode no packed colour is produced and 0 is returned; otherwise ColorUtil blends
        // the two end colours at mPercent.
        return mHsv ? 0 : ColorUtil.interpolateColor(mStartColor, mEndColor, mPercent);
    }

    public float[] getHsvColor() {
        // Hue is mPercent times 360, with full saturation and value; e.g. 0.25 gives hue 90.
        // Outside HSV mode the result is null.
        return mHsv ? new float[] { mPercent * 360.0f, 1.0f, 1.0f} : null;
    }

    public void setPercent(float percent) {
        // Does not notify the listener, so only touch input fires onChanged.
        mPercent = percent;
        invalidate();
    }

    public float getPercent() {
        return mPercent;
    }

    public void setGradientColors(int startColor, int endColor) {
        mHsv = false;

        mStartColor = startColor;
        mEndColor = endColor;
        // Horizontal gradient across the bar's x range; CLAMP holds the end colours beyond it.
        mGradientPaint.setShader(new LinearGradient(mBackgroundRect.left, 0, mBackgroundRect.right,
                0, startColor, endColor, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setHsvGradient() {
        mHsv = true;

        mGradientPaint.setShader(new LinearGradient(mBackgroundRect.left, mBackgroundRect.top, mBackgroundRect.right,
                mBackgroundRect.bottom, ColorUtil.generateHsv(), null, Shader.TileMode.CLAMP));
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        mOnChangedListener = onChangedListener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt(STATE_START_COLOR, mStartColor);
        state.putInt(STATE_END_COLOR, mEndColor);
        state.putBoolean(STATE_HSV, mHsv);
        state.putFloat(STATE_PERCENT, mPercent);
        // Superclass state is nested under "super" and unwrapped again on restore.
        state.putParcelable("super", super.onSaveInstanceState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            mStartColor = bundle.getInt(STATE_START_COLOR);
            mEndColor = bundle.getInt(STATE_END_COLOR);
            mHsv = bundle.getBoolean(STATE_HSV);
            mPercent = bundle.getFloat(STATE_PERCENT);
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
