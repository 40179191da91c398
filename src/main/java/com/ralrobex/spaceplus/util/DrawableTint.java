/*
 * Builds a drawable whose tint follows the selected state. selectedTint puts the same drawable
 * into a StateListDrawable for the selected and default states and takes a fresh instance from its
 * constant state. It then wraps that instance for DrawableCompat and attaches a ColorStateList
 * built from the two resolved colours.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class DrawableTint {

    /**
     * Create drawable that support tint.
     *
     * @param drawableRes      res of drawable
     * @param colorSelectedRes res of color for selected state
     * @param colorNormalRes   res of color for normal state
     * @return Drawable with tint
     */
    public static Drawable selectedTint(Context context, @DrawableRes int drawableRes,
                                         @ColorRes int colorSelectedRes, @ColorRes int colorNormalRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);

        int[]color = {
                ContextCompat.getColor(context, colorSelectedRes),
                ContextCompat.getColor(context, colorNormalRes)
        };
        // Order matters: ColorStateList uses the first matching state set, and the empty set
        // matches every state, so state_selected must come first.
        int[][] states = new int[2][];
        states[0] = new int[] {android.R.attr.state_selected};
        states[1] = new int[] {};
        ColorStateList colors = new ColorStateList(states, color);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        Drawable.ConstantState constantState = stateListDrawable.getConstantState();
        Drawable wrappedDrawable = constantState != null ?
                constantState.newDrawable() : stateListDrawable;

        // mutate keeps the tint from spreading to other drawables that share this constant state.
        wrappedDrawable = DrawableCompat.wrap(wrappedDrawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }


}
