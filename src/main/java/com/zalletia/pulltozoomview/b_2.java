package com.zalletia.pulltozoomview;

import android.view.animation.Interpolator;

/**
 * Decelerating curve: fast at first, flattening toward 1 (quintic ease-out). Past 1 it keeps
 * rising, so a late frame still ends the shrink animation.
 */
public class b_2 implements Interpolator {

    public b_2() {
    }

    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0F;
        return 1.0F + t * t * t * t * t;
    }
}
