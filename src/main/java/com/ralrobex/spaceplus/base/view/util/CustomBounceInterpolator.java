/*
 * Eases from 0 to 1 with a decaying oscillation: 1 − e^(−t/mAmplitude)·cos(mFrequency·π·t).
 */
package com.ralrobex.spaceplus.base.view.util;

import android.view.animation.Interpolator;

public class CustomBounceInterpolator implements Interpolator {
    double mAmplitude = 0.4f;
    double mFrequency = 3.5;

    public CustomBounceInterpolator() {
    }

    public CustomBounceInterpolator(double f){
        mFrequency = f;
    }

    public float getInterpolation(float time) {
        // Forces an exact 1 at the end for any frequency; at t = 0.5 with the defaults the curve
        // gives about 0.80.
        if (time==1) {
            return 1;
        } else {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * Math.PI * time) + 1);
        }

    }
}
