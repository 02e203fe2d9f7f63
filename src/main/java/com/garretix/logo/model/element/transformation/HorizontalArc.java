/*
 * Stores an arc amount in degrees under the Gson key "degrees" and tags itself as
 * Type.HORIZONTAL_ARC.
 */
package com.garretix.logo.model.element.transformation;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.util.MathUtil;
import com.google.gson.annotations.SerializedName;

public class HorizontalArc extends Transformation {
    @SerializedName("degrees") private int mDegrees; // -180 to 180

    public HorizontalArc(int degrees) {
        mDegrees = degrees;
    }

    public HorizontalArc() {
    }

    @Override
    protected Type getTransformationType() {
        return Type.HORIZONTAL_ARC;
    }

    @Override
    public void apply(Element element) {
    }

    public int getDegrees() {
        return mDegrees;
    }

    public void setDegrees(int degrees) {
        // Clamps to -180..180, so 200 becomes 180; the constructor stores its argument without
        // clamping.
        mDegrees = MathUtil.clamp(degrees, -180, 180);
    }
}
