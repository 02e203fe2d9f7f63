/*
 * Base for element transformations, each naming its kind from Type and acting on an Element
 * through apply.
 */
package com.garretix.logo.model.element.transformation;

import com.garretix.logo.model.element.Element;
import com.google.gson.annotations.SerializedName;

public abstract class Transformation {
    public enum Type {
        FLIP,
        CROP,
        ROTATION_3D,
        ROTATION_2D,
        LETTER_SPACING,
        LINE_SPACING,
        HORIZONTAL_ARC,
        TEXT_ALIGN
    }

    /**
     * Filled by calling the subclass override during base construction, before subclass fields are
     * assigned, so overrides return constants.
     */
    @SerializedName("transformationType") protected Type mTransformationType = getTransformationType();

    // Abstract

    protected abstract Type getTransformationType();

    public abstract void apply(Element element);
}
