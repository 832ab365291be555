package com.game.idiomhero.util;

import android.view.animation.Interpolator;

/**
 * An overshoot: runs a little past the end, then settles on it.
 */
public class ScaleInterpolator implements Interpolator {
    private static final float TENSION = 1.5f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
