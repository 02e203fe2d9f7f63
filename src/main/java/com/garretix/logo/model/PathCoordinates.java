/*
 * A mutable x, y pair that Gson saves and reads under the keys x and y.
 */
package com.garretix.logo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a freehand stroke, saved with it.
 */
public class PathCoordinates {

    /**
     * The key is fixed by the annotation, so renaming the field keeps saved data readable.
     */
    @SerializedName("x")
    private float mX;
    @SerializedName("y")
    private float mY;

    public PathCoordinates(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }
}
