package com.ralrobex.spaceplus.boost.view.newview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base of the boost animation items: each draws itself at (x, y) with progress v (0..1).
 */
public abstract class BoostAnimator {
    protected abstract void onDraw(Canvas canvas, Paint paint, float x, float y, float v);
}
