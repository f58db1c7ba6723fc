/*
 * Cubic ease-in-out timing, symmetric around the middle: 0.25 maps to 0.0625, 0.5 to 0.5 and 0.75
 * to 0.9375.
 */
package com.solnevik.calendarpro.core;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input < 0.5 ? (float) (4.0 * Math.pow(input, 3.0)) : (float) ((input - 1) * Math.pow(2 * input - 2, 2) + 1);
    }
}
