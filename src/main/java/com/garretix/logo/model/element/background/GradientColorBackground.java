/*
 * Holds two ARGB colors and a start and end point, serialized under fixed names, and turns them
 * into a clamped LinearGradient shader on the inherited TextPaint. Both color constructors and
 * every setter rebuild the shader at once. The no-argument constructor creates the paint without a
 * shader, so updatePaint has to run before the gradient appears. initialBounds is stored and
 * serialized only and plays no part in the shader.
 */
package com.garretix.logo.model.element.background;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a gradient color background
 */
public class GradientColorBackground extends Background {
    /**
     * Packed ARGB ints as LinearGradient expects.
     */
    @SerializedName("startColor")
    private int mStartColor;
    @SerializedName("endColor")
    private int mEndColor;
    /**
     * Endpoints of the gradient line in the paint's drawing coordinates.
     */
    @SerializedName("startX")
    private float mStartX;
    @SerializedName("startY")
    private float mStartY;
    @SerializedName("endX")
    private float mEndX;
    @SerializedName("endY")
    private float mEndY;
    /**
     * Not read by updatePaint; changing it leaves the shader as is.
     */
    @SerializedName("initialBounds")
    private RectF mInitialBounds;

    @Override
    protected Type getBackgroundType() {
        return Type.GRADIENT_COLOR;
    }

    public GradientColorBackground() {
        // Paint gets anti-aliasing, dithering and bitmap filtering; colors and points stay 0 until
        // set.
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
    }

    /**
     * Constructor from colors
     */
    public GradientColorBackground(int startColor, int endColor, float startX, float startY, float endX, float endY) {
        mStartColor = startColor;
        mEndColor = endColor;
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;

        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        updatePaint();
    }

    /**
     * Constructor from colors
     */
    public GradientColorBackground(int startColor, int endColor, float startX, float startY, float endX, float endY, RectF initialBounds) {
        // Same as the six-argument constructor, with the bounds also stored.
        mInitialBounds = initialBounds;
        mStartColor = startColor;
        mEndColor = endColor;
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;

        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        updatePaint();
    }

    public int getStartColor() {
        return mStartColor;
    }

    public void setStartColor(int startColor) {
        // Each setter rebuilds the shader, so changing all four coordinates creates four shaders.
        this.mStartColor = startColor;
        updatePaint();
    }

    public int getEndColor() {
        return mEndColor;
    }

    public void setEndColor(int endColor) {
        this.mEndColor = endColor;
        updatePaint();
    }

    public float getStartX() {
        return mStartX;
    }

    public void setStartX(float startX) {
        this.mStartX = startX;
        updatePaint();
    }

    public float getStartY() {
        return mStartY;
    }

    public void setStartY(float startY) {
        this.mStartY = startY;
        updatePaint();
    }

    public float getEndX() {
        return mEndX;
    }

    public void setEndX(float endX) {
        this.mEndX = endX;
        updatePaint();
    }

    public float getEndY() {
        return mEndY;
    }

    public void setEndY(float endY) {
        this.mEndY = endY;
        updatePaint();
    }

    public RectF getInitialBounds() {
        return mInitialBounds;
    }

    public void setInitialBounds(RectF initialBounds) {
        this.mInitialBounds = initialBounds;
    }

    /**
     * Updates paint
     * Recreate the shader
     */
    @Override
    public void updatePaint() {
        // CLAMP extends the end colors past the endpoints, e.g. start (0,0) red and end (100,0)
        // blue give a mix at x=50 and pure blue at x=150.
        Shader shader = new LinearGradient(mStartX, mStartY, mEndX, mEndY, mStartColor, mEndColor, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
    }
}
