/*
 * Draws a coloured outline around text by giving a TextElement a stroke background whose paint
 * carries this effect's colour and width; other element types are left alone. setSize keeps the
 * size in [1, 6], while the constructor stores it as given and sets the stroke width on its own
 * paint at once.
 */
package com.garretix.logo.model.element.effect;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.util.MathUtil;
import com.google.gson.annotations.SerializedName;

public class BorderEffect extends Effect {
    @SerializedName("size")
    private int mSize;
    @SerializedName("solidColorBackground")
    private SolidColorBackground mColorBackground;

    public static final int MIN_BORDER_SIZE_VALUE = 1;
    public static final int MAX_BORDER_SIZE_VALUE = 6;

    @Override
    public Type getEffectType() {
        return Type.BORDER;
    }

    public BorderEffect() {
    }

    public BorderEffect(int size, SolidColorBackground colorBackground) {
        this.mSize = size;
        this.mColorBackground = colorBackground;
        mColorBackground.getPaint().setStrokeWidth(mSize);
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        this.mSize = MathUtil.clamp(size, MIN_BORDER_SIZE_VALUE, MAX_BORDER_SIZE_VALUE);
    }

    public SolidColorBackground getColorBackground() {
        return mColorBackground;
    }

    public void setColorBackground(SolidColorBackground colorBackground) {
        this.mColorBackground = colorBackground;
    }

    @Override
    public void apply(Element element, boolean saveMode) {
        if (element instanceof TextElement) {
            TextElement textElement = (TextElement) element;
            if (isActive()) {
                // An existing stroke background is updated in place with this effect's colour and
                // width, so size or colour changes show on the next apply.
                if (textElement.getStrokeBackground() != null) {
                    textElement.getStrokeBackground().getPaint().setColor(mColorBackground.getColor());
                    textElement.getStrokeBackground().getPaint().setStrokeWidth(mSize);
                } else {
                    // With no stroke background, this effect's own background object is installed,
                    // so the element and the effect share one paint.
                    mColorBackground.getPaint().setStrokeWidth(mSize);
                    textElement.setStrokeBackground(mColorBackground); // when clear, set again
                }
            }
            else {
                // Deactivating removes the outline here in apply; removeEffect does nothing.
                textElement.setStrokeBackground(null);
            }
        }
    }

    @Override
    public void removeEffect(Element element) {
    }
}
