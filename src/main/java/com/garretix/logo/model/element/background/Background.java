package com.garretix.logo.model.element.background;

import android.graphics.Bitmap;
import android.text.TextPaint;

import com.google.gson.annotations.SerializedName;

/**
 * Abstract (base) class of backgrounds:
 * -gradient color background,
 * -solid color background,
 * -image background
 */

public abstract class Background {
    /**
     * Defines the color, the gradient and shader of the drawing
     */
    protected transient TextPaint mPaint;
    /**
     * Enum values depend of which class extends it
     */
    @SerializedName("backgroundType")
    protected Type mBackgroundType = getBackgroundType();
    /**
     * mBackgroundType is filled in during base construction from the subclass override. That
     * override must therefore return a constant and must not read any subclass field, because
     * those fields are not set yet.
     */
    public enum Type {
        GRADIENT_COLOR, IMAGE, SOLID_COLOR
    }

    public Background() {
    }

    /**
     * Returns the paint
     */
    public TextPaint getPaint() {
        return mPaint;
    }

    /**
     * Sets the paint
     */
    public void setPaint(TextPaint paint) {
        this.mPaint = paint;
    }

    /**
     * Returns the background type
     */
    protected abstract Background.Type getBackgroundType();

    /**
     * Updates paint
     */
    public abstract void updatePaint();

    /**
     * Release all resources
     */
    public void release() {
        // Image backgrounds also recycle their bitmap. The paint is reset but kept, not set to
        // null.
        if (this instanceof ImageBackground) {
            ImageBackground imageBackground = (ImageBackground) this;
            Bitmap bitmap = imageBackground.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (mPaint != null) {
            mPaint.reset();
        }
    }
}
