/*
 * Base for element effects, serialized with a type tag and an active flag.
 */
package com.garretix.logo.model.element.effect;

import com.garretix.logo.model.element.Element;
import com.google.gson.annotations.SerializedName;

public abstract class Effect {
    @SerializedName("effectType")
    protected Type mEffectType = getEffectType();
    @SerializedName("isActive")
    protected boolean mActive;


    public enum Type {
        BORDER,
        SHADOW,
        OPACITY
    }

    public abstract Type getEffectType();

    public void setActive(boolean isActive) {
        this.mActive = isActive;
    }

    public abstract void apply(Element element, boolean saveMode);

    public abstract void removeEffect(Element element);

    public boolean isActive() {
        return mActive;
    }
}
