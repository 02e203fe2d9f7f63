/*
 * Stateless numeric helpers for clamping, distance, linear range mapping and a point on a circle's
 * edge.
 */
package com.garretix.logo.util;

/**
 * Small numeric helpers shared by the models and views.
 */
public class MathUtil {

    public static int clamp(int value, int min, int max) {
        // With min above max the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Maps value from the old range onto the new one, linearly and without clamping. For example,
     * 500 of 0..1000 onto 0.2..2.6 gives 1.4.
     */
    public static float scaleValue(float newMin, float newMax, float oldMin, float oldMax, float value) {
        // Equal oldMin and oldMax divide by zero, giving an infinite or NaN float.
        return newMin + (value - oldMin) * (newMax - newMin) / (oldMax - oldMin);
    }

    /**
     * Writes into result the point where the line from the circle's centre towards (x, y) crosses
     * the circle.
     */
    public static void findCircleCenterLineIntersection(float centerX, float centerY, float radius,
                                                        float x, float y, float[] result) {
        float length = distance(centerX, centerY, x, y);
        // Scales the offset to the radius: centre (0, 0), radius 10 and point (3, 4) give length 5
        // and the result (6, 8); a point on the centre gives NaN.
        result[0] = centerX + (x - centerX) * radius / length;
        result[1] = centerY + (y - centerY) * radius / length;
    }
}
