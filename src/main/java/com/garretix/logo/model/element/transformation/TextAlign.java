/*
 * Tags itself as Type.TEXT_ALIGN and defines the codes 0, 1 and 2 for left, center and right; it
 * keeps no field holding one.
 */
package com.garretix.logo.model.element.transformation;

import com.garretix.logo.model.element.Element;

public class TextAlign extends Transformation {
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    @Override
    protected Type getTransformationType() {
        return Type.TEXT_ALIGN;
    }

    @Override
    public void apply(Element element) {
    }
}
