package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dark swirl the cleaned junk icons fly into; CleanAnimaFlameView scales and rotates it.
 */
public class BlackHoleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlackHoleView(Context context) {
        this(context, null);
    }

    public BlackHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        if (r <= 0) {
            return;
        }
        mPaint.setShader(new RadialGradient(cx, cy, r, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, mPaint);
    }
}
