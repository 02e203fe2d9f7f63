/*
 * Stores a line-spacing amount under the Gson key "spacing" and tags itself as Type.LINE_SPACING.
 */
package com.garretix.logo.model.element.transformation;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.util.MathUtil;
import com.google.gson.annotations.SerializedName;

public class LineSpacing extends Transformation {
    @SerializedName("spacing") private float mSpacing; // 0 to 1

    public LineSpacing(float spacing) {
        mSpacing = spacing;
    }

    public LineSpacing() {
    }

    @Override
    protected Type getTransformationType() {
        return Type.LINE_SPACING;
    }

    @Override
    public void apply(Element element) {
    }

    public float getSpacing() {
        return mSpacing;
    }

    public void setSpacing(float spacing) {
        // Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0; the constructor stores its argument
        // unclamped.
        mSpacing = MathUtil.clamp(spacing, 0f, 1f);
    }
}
