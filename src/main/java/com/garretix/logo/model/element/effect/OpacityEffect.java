/*
 * Sets an element's bitmap paint alpha from a percentage, without consulting the active flag.
 */
package com.garretix.logo.model.element.effect;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.util.MathUtil;
import com.google.gson.annotations.SerializedName;

public class OpacityEffect extends Effect {
    @SerializedName("percent")
    private int mPercent;

    @Override
    public Type getEffectType() {
        return Type.OPACITY;
    }

    public OpacityEffect() {
        mPercent = 100;
    }

    public OpacityEffect(int percent) {
        this.mPercent = percent;
    }

    public int getPercent() {
        return mPercent;
    }

    public void setPercent(int percent) {
        this.mPercent = MathUtil.clamp(percent, 0, 100);
    }

    @Override
    public void apply(Element element, boolean saveMode) {
        element.getBitmapPaint().setAlpha(getAlphaValue());
    }

    @Override
    public void removeEffect(Element element) {
        // do nothing
    }

    /**
     * Example: 50 percent gives 255 * 50 / 100 = 127.5, truncated to 127; the default 100 gives
     * 255, fully opaque. The percent constructor does not clamp, unlike setPercent.
     */
    public int getAlphaValue() {
        // percent mapped to 0-255
        return (int) (255.0f * mPercent / 100.0f);
    }
}
