/*
 * Maps input 0 to 1 onto a triangle: a linear rise to 1 at reachmax, then a linear fall back to 0
 * at input 1.
 */
package com.ralrobex.spaceplus.boost.view.newview;

import android.view.animation.Interpolator;

/**
 * First grow up, then decline
 * 先变大，再变小
 */

public class FirstBigLaterSmall implements Interpolator{
    float reachmax =  0.3f;
    float scale = 0;
    float scale2 = 0;
    public FirstBigLaterSmall(float reachmax){
        this.reachmax = reachmax;
        // With reachmax 0.3, input 0.15 gives 0.5, and input 0.65 gives 1 - 0.35/0.7 = 0.5.
        scale = 1/this.reachmax;
        scale2 = 1/(1-this.reachmax);
    }
    @Override
    public float getInterpolation(float input) {
        float out = 0;
        if (input > reachmax){
            out = 1 - (input - reachmax) * scale2;
        } else {
            out = input * scale;
        }
        return out;
    }
}
