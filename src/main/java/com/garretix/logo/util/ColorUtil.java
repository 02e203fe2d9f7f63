/*
 * Converts between packed colour ints and the double HSV triples used elsewhere, narrowing to or
 * widening from the float arrays Android's Color takes, and builds hue stops and blends.
 */
package com.garretix.logo.util;

import android.graphics.Color;

/**
 * HSV colours as doubles: hue in degrees 0-360, saturation and value 0-1.
 */
public class ColorUtil {

    public static int HSVToColor(double[] hsv) {
        return Color.HSVToColor(new float[]{(float) hsv[0], (float) hsv[1], (float) hsv[2]});
    }

    /**
     * hsv needs at least three slots and is overwritten in place.
     */
    public static void colorToHSV(int color, double[] hsv) {
        float[] result = new float[3];
        Color.colorToHSV(color, result);
        for (int i = 0; i < 3; i++) {
            hsv[i] = result[i];
        }
    }

    /**
     * The full saturated hue circle, red to red in 60 degree steps, for a gradient shader.
     */
    public static int[] generateHsv() {
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            // At i = 6, 360 % 360 wraps back to hue 0.
            colors[i] = HSVToColor(new double[]{i * 60 % 360, 1, 1});
        }
        return colors;
    }

    public static int interpolateColor(int startColor, int endColor, float fraction) {
        return (Integer) ArgbEvaluator.getNewInstance().evaluate(fraction, startColor, endColor);
    }
}
