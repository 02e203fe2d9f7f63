/*
 * Holds crop settings, a bounds rectangle and a scale, which Gson maps to the keys "bounds" and
 * "scale"; the base class tags it as Type.CROP.
 */
package com.garretix.logo.model.element.transformation;

import android.graphics.RectF;

import com.garretix.logo.model.element.Element;
import com.google.gson.annotations.SerializedName;

public class Crop extends Transformation {
    /**
     * Kept by reference, not copied, so later changes to the passed RectF show through here; null
     * after the empty constructor.
     */
    @SerializedName("bounds") private RectF mBounds;
    @SerializedName("scale") private float mScale;

    public Crop(RectF bounds, float scale) {
        mBounds = bounds;
        mScale = scale;
    }

    public Crop() {
    }

    @Override
    protected Type getTransformationType() {
        return Type.CROP;
    }

    @Override
    public void apply(Element element) {
    }

    public RectF getBounds() {
        return mBounds;
    }

    public void setBounds(RectF bounds) {
        mBounds = bounds;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }
}
