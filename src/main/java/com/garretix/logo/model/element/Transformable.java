package com.garretix.logo.model.element;

import android.graphics.RectF;

/**
 * Model implements this interface must support
 * transformations
 */
public interface Transformable {
    /**
     * Scale drawable
     */
    void scaleBy(float x, float y);

    /**
     * Moves model by dx, dy
     */
    void moveBy(float dx, float dy);

    /**
     * Moves model to x, y
     */
    void moveTo(float x, float y);

    /**
     * Rotate model z angle
     */
    void rotateZBy(float deltaAngle);

    /**
     * Rotate model x angle
     */
    void rotateXBy(float deltaAngle);

    /**
     * Rotate model y angle
     */
    void rotateYBy(float deltaAngle);

    /**
     * Scale at center
     */
    void scaleCenterBy(float x, float y);

    /**
     * Toolbar variant of scaleCenterBy. The multi selection version also refreshes each element
     * and its erase paths.
     */
    void scaleCenterByFromToolbar(float x, float y);

    /**
     * Get rectangle around model
     */
    RectF getBounds();

    /**
     * For a multi selection this is true if any member is touched.
     */
    boolean isCircleTouch(float x, float y);

    boolean is3dRotated();

    /**
     * The setRotation methods set an absolute angle. The rotateBy methods add to the current one.
     */
    void setRotationZ(float rotationZ);

    void setRotationX(float rotationX);

    void setRotationY(float rotationY);
}
