/*
 * TextView whose text paint can be given a top-to-bottom two-color linear gradient.
 * setGradientTextView sets the text and rebuilds the shader only when the colors differ from the
 * last ones used.
 */
package com.ralrobex.spaceplus.main.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    private int mStartColor;
    private int mEndColor;
    private Shader mOriginShader;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginShader = getPaint().getShader();
    }

    /**
     * The gradient spans the view's current height, so call this after layout. Both stored colors
     * start at 0, so a first call with two zero colors leaves the paint's shader unchanged.
     */
    public void setGradientTextView(String text, int startColor, int endColor) {
        setText(text);
        if (mStartColor != startColor || mEndColor != endColor) {
            mStartColor = startColor;
            mEndColor = endColor;
            getPaint().setShader(new LinearGradient(getWidth() / 2, 0, getWidth() / 2, getHeight(), mStartColor, mEndColor, Shader.TileMode.CLAMP));
        }
    }
}
