/*
 * Static bitmap helpers: measuring a resource without decoding its pixels, picking a power-of-two
 * sample size, drawing a drawable into a new bitmap, and a separable box blur. The bounds that
 * measureResource fills are the input calculateInSampleSize expects. blur copies the pixels into
 * an int array, blurs rows and then columns through blurLines, and writes the result to a new
 * ARGB_8888 bitmap, leaving the source unchanged.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmap decoding, drawing and blurring helpers.
 */
public class BitmapUtil {

    /**
     * Decodes only the bounds of a bitmap resource: outWidth and outHeight are set, no pixels are
     * loaded.
     */
    public static BitmapFactory.Options measureResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options;
    }

    /**
     * Draws the drawable at its intrinsic size.
     */
    public static Bitmap fromDrawable(Drawable drawable) {
        return fromDrawable(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap fromDrawable(Drawable drawable, int width, int height) {
        // Both sides are clamped to at least 1, so a drawable without an intrinsic size, which
        // reports -1, becomes a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size. For example,
     * 4000x3000 for 1000x700 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Halving stops before either side would fall below the request. For 4000x3000 at
        // 1000x700, a sample size of 2 gives 2000x1500 and 4 gives 1000x750. 8 would give 500
        // wide, so the loop stops at 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Returns a blurred copy: a box blur of the given radius in pixels, run across and then down.
     * A radius under one returns an unblurred copy.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copied with stride width, so the pixel at x, y sits at index y * width + x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is rounded to whole pixels, so 0.4 gives 0 and no blur, while 1.5 gives 2.
        int r = Math.round(radius);
        if (r > 0) {
            // First pass: height lines, each a row of width pixels. Rows start width apart, and
            // their pixels are adjacent.
            blurLines(pixels, height, width, width, 1, r);
            // Second pass, over the already blurred rows: width lines, each a column. Columns
            // start 1 apart, and their pixels are width apart.
            blurLines(pixels, width, height, 1, width, r);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of every line with its neighbours within r, channel by channel. Line l
     * starts at l * lineStep and its pixels are step apart.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int step, int r) {
        // Results go to a scratch line, so later averages still read the unblurred neighbours on
        // this line.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                int[] sum = new int[4];
                int from = Math.max(0, i - r);
                // The window is clipped at both ends, so edge pixels average fewer neighbours
                // rather than padding. With r = 2, pixel 0 averages pixels 0 to 2.
                int to = Math.min(length - 1, i + r);
                for (int k = from; k <= to; k++) {
                    int color = pixels[base + k * step];
                    for (int c = 0; c < 4; c++) {
                        // Shifts of 0, 8, 16 and 24 take the blue, green, red and alpha bytes in
                        // turn.
                        sum[c] += (color >>> (c * 8)) & 0xff;
                    }
                }
                int count = to - from + 1;
                line[i] = 0;
                for (int c = 0; c < 4; c++) {
                    // Integer division rounds each average down, and each channel goes back into
                    // its own byte.
                    line[i] |= (sum[c] / count) << (c * 8);
                }
            }
            for (int i = 0; i < length; i++) {
                pixels[base + i * step] = line[i];
            }
        }
    }
}
