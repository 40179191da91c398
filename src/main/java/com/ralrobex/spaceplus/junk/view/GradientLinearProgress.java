package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 渐变色的横向扫描进度条；每次进度变化回调 onProgressListener
 */
public class GradientLinearProgress extends View {
    private int mMax = 100;
    private int mPercent;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onProgressListener mListener;

    public interface onProgressListener {
        void onCurrentProgress(int process);
    }

    public GradientLinearProgress(Context context) {
        this(context, null);
    }

    public GradientLinearProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(0x33FFFFFF);
    }

    public void setMax(int max) {
        mMax = max;
    }

    /**
     * Clamped to 0..max; the listener hears every change.
     */
    public void setPercent(int percent) {
        int p = Math.max(0, Math.min(percent, mMax));
        if (p == mPercent) {
            return;
        }
        mPercent = p;
        if (mListener != null) {
            mListener.onCurrentProgress(mPercent);
        }
        invalidate();
    }

    public int getPercent() {
        return mPercent;
    }

    public void setOnProgressListener(onProgressListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBgPaint);
        if (mMax <= 0 || w == 0) {
            return;
        }
        float right = w * (float) mPercent / mMax;
        mPaint.setShader(new LinearGradient(0, 0, right, 0, 0x80FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, h, mPaint);
    }
}
