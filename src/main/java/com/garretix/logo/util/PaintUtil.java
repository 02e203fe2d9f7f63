/*
 * Builds a fresh anti-aliased paint on each call, for bitmaps, fills, strokes or text, so callers
 * may change each one freely.
 */
package com.garretix.logo.util;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Factories for the anti-aliased paints the views and models draw with. Each call returns a new
 * paint.
 */
public class PaintUtil {

    public static Paint getBitmapPaint() {
        // Filtering smooths bitmaps drawn scaled, and dithering softens banding when colours are
        // reduced.
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public static Paint getSolidFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint getSolidStrokePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        return paint;
    }

    public static Paint getSolidStrokePaint(int color, float width) {
        // Builds on the one-argument version and only adds the width.
        Paint paint = getSolidStrokePaint(color);
        paint.setStrokeWidth(width);
        return paint;
    }

    public static TextPaint getTextPaint(int color) {
        // A TextPaint, so text layout classes can take it directly.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }
}
