/*
 * Interpolates packed ARGB colors for property animations. It hands the work to the platform
 * evaluator when getNewInstance attached one, and otherwise blends each channel itself.
 */
package com.garretix.logo.util;

import android.animation.TypeEvaluator;
import android.os.Build;

public class ArgbEvaluator implements TypeEvaluator {

    private android.animation.ArgbEvaluator mDelegate;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        if (mDelegate != null) {
            return mDelegate.evaluate(fraction, startValue, endValue);
        }
        // Each channel is shifted down and masked with 0xff, so a negative packed int still yields
        // alpha in the range 0 to 255.
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Channels blend linearly and the float product is truncated. With alpha 0x00 to 0xFF at
        // fraction 0.5, alpha becomes 0 + (int) 127.5 = 127.
        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                ((startB + (int) (fraction * (endB - startB))));
    }

    public static ArgbEvaluator getNewInstance() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                new ArgbEvaluator().withDelegate(new android.animation.ArgbEvaluator()) : new ArgbEvaluator());
    }

    private ArgbEvaluator withDelegate(android.animation.ArgbEvaluator delegate) {
        this.mDelegate = delegate;
        return this;
    }
}
