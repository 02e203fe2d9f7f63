/*
 * Turns two flags into a mirror matrix on an element. apply builds a scale about the element's
 * half width and half height for each set flag, then passes the matrix to setFlipMatrix, or passes
 * null when neither flag is set. Gson maps the flags to "vertical" and "horizontal".
 */
package com.garretix.logo.model.element.transformation;

import android.graphics.Matrix;

import com.garretix.logo.model.element.Element;
import com.google.gson.annotations.SerializedName;

public class Flip extends Transformation {
    @SerializedName("vertical") private boolean mVertical;
    @SerializedName("horizontal") private boolean mHorizontal;

    public Flip(boolean vertical, boolean horizontal) {
        mVertical = vertical;
        mHorizontal = horizontal;
    }

    public Flip() {
    }

    @Override
    protected Type getTransformationType() {
        return Type.FLIP;
    }

    @Override
    public void apply(Element element) {
        final Matrix flipMatrix = new Matrix();
        boolean flip = false;
        if (isVertical()) {
            // The pivot is (width/2, height/2) of the element's bounds; for bounds 100 by 40 that
            // is (50, 20), so y maps to 40 - y.
            flipMatrix.preScale(1f, -1f, element.getBounds().width() / 2f, element.getBounds().height() / 2f);
            flip = true;
        }
        if (isHorizontal()) {
            // With both flags set, the two pre-scales combine to (-1, -1) about the same point,
            // which is a half turn.
            flipMatrix.preScale(-1f, 1f, element.getBounds().width() / 2f, element.getBounds().height() / 2f);
            flip = true;
        }

        if (flip) {
            element.setFlipMatrix(flipMatrix);
        } else {
            // Null rather than an identity matrix when no flag is set.
            element.setFlipMatrix(null);
        }
    }

    public boolean isVertical() {
        return mVertical;
    }

    public void setVertical(boolean vertical) {
        mVertical = vertical;
    }

    public boolean isHorizontal() {
        return mHorizontal;
    }

    public void setHorizontal(boolean horizontal) {
        mHorizontal = horizontal;
    }
}
