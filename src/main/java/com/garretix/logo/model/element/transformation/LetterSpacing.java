/*
 * Stores a letter-spacing amount under the Gson key "spacing" and tags itself as
 * Type.LETTER_SPACING.
 */
package com.garretix.logo.model.element.transformation;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.util.MathUtil;
import com.google.gson.annotations.SerializedName;

public class LetterSpacing extends Transformation {
    @SerializedName("spacing") private float mSpacing; // -10 to 20

    public LetterSpacing(float spacing) {
        mSpacing = spacing;
    }

    public LetterSpacing() {
    }

    @Override
    protected Type getTransformationType() {
        return Type.LETTER_SPACING;
    }

    @Override
    public void apply(Element element) {
    }

    public float getSpacing() {
        return mSpacing;
    }

    public void setSpacing(float spacing) {
        // Clamps to -10..20, so -12 becomes -10 and 25 becomes 20; only this setter clamps, not
        // the constructor.
        mSpacing = MathUtil.clamp(spacing, -10f, 20f);
    }
}
