/*
 * Fills with one stored colour. setColor pushes the colour to the paint at once; after the
 * no-argument constructor, which Gson also uses, the paint keeps its default colour until
 * updatePaint copies mColor into it.
 */
package com.garretix.logo.model.element.background;

import android.graphics.Paint;
import android.text.TextPaint;

import com.garretix.logo.util.PaintUtil;
import com.google.gson.annotations.SerializedName;

public class SolidColorBackground extends Background {
    @SerializedName("color")
    private int mColor;

    @Override
    protected Type getBackgroundType() {
        return Type.SOLID_COLOR;
    }

    public SolidColorBackground() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFilterBitmap(true);
    }

    public SolidColorBackground(int color) {
        mPaint = PaintUtil.getTextPaint(color);
        mPaint.setFilterBitmap(true);
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        updatePaint();
    }

    @Override
    public void updatePaint() {
        mPaint.setColor(mColor);
    }
}
