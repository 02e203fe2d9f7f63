/*
 * Stores a shadow's offset, colour and blur strength and hands them to the element, which draws or
 * removes the shadow itself. apply passes saveMode through unchanged, and removeEffect asks the
 * element to drop the shadow.
 */
package com.garretix.logo.model.element.effect;

import android.graphics.Color;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.util.MathUtil;
import com.google.gson.annotations.SerializedName;

public class ShadowEffect extends Effect {
    @SerializedName(value = "solidColorBackground")
    private SolidColorBackground mColorBackground;
    /**
     * Shadow offset along x and y, passed to the element unchanged.
     */
    @SerializedName("alignmentX")
    private float mAlignmentX;
    @SerializedName("alignmentY")
    private float mAlignmentY;
    @SerializedName("blurPercent")
    private int mBlurPercent;

    /**
     * Preset black shadow colours that differ only in alpha: 255, 170, 112 and 32.
     */
    public static final int BLACK        = Color.argb(255,   0,   0,   0);
    public static final int DARK_SHADOW  = Color.argb(170,   0,   0,   0);
    public static final int MEDIUM_SHADOW = Color.argb(112,   0,   0,   0);
    public static final int LIGHT_SHADOW = Color.argb(32,   0,   0,   0);

    public ShadowEffect() {
    }

    public ShadowEffect(SolidColorBackground colorBackground, float alignmentX, float alignmentY, int blurPercent) {
        this.mColorBackground = colorBackground;
        this.mAlignmentX = alignmentX;
        this.mAlignmentY = alignmentY;
        this.mBlurPercent = blurPercent;
    }

    @Override
    public Type getEffectType() {
        return Type.SHADOW;
    }

    public SolidColorBackground getColorBackground() {
        return mColorBackground;
    }

    public void setColorBackground(SolidColorBackground colorBackground) {
        this.mColorBackground = colorBackground;
    }

    public float getAlignmentX() {
        return mAlignmentX;
    }

    public void setAlignmentX(float alignmentX) {
        this.mAlignmentX = alignmentX;
    }

    public float getAlignmentY() {
        return mAlignmentY;
    }

    public void setAlignmentY(float alignmentY) {
        this.mAlignmentY = alignmentY;
    }

    public int getBlurPercent() {
        return mBlurPercent;
    }

    public void setBlurPercent(int blurPercent) {
        // Only this setter clamps to [0, 100]; the constructor stores blurPercent as given.
        this.mBlurPercent = MathUtil.clamp(blurPercent, 0, 100);
    }

    @Override
    public void apply(Element element, boolean saveMode) {
        // Blur percent maps linearly onto 0 to 25, so 40 percent gives 25 * 0.4 = 10. A colour
        // background must already be set, either by the constructor or by setColorBackground.
        element.updateShadow(mAlignmentX, mAlignmentY, mColorBackground.getColor(), 25.0f * ((float) mBlurPercent /  100), saveMode);
    }

    @Override
    public void removeEffect(Element element) {
        element.removeShadow();
    }
}
