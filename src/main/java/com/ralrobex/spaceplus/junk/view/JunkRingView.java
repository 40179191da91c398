/*
 * Draws a spinning gradient arc on top of the view's own content. An endlessly repeating 600 ms
 * linear animator starts on attach and is cancelled and dropped on detach. It moves startAngle
 * from -360 to 0 each cycle and invalidates on every tick. draw rotates a sweep gradient by that
 * angle and strokes a 320-degree arc inset by half the stroke width. onSizeChanged rebuilds the
 * gradient and the arc bounds, and no arc is drawn until it has run.
 */
package com.ralrobex.spaceplus.junk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrobex.spaceplus.junk.R;
import com.ralrobex.spaceplus.util.ResUtil;

public class JunkRingView extends View
{

    private Paint                   mPaint;
    private RectF                   mRingRect;
    private Matrix                  mMatrix;
    private final long              durationMillis   = 600;  //动画持续时间 ms
    private float                   startAngle       = 0;
    /** 圆环的内边距，为环宽的一半 */
    private float                    ringPadding = 0.0F;


    public JunkRingView(Context context)
    {
        super(context);
        mMatrix = new Matrix();
        initView();
    }

    public JunkRingView(Context context, @NonNull AttributeSet attrs)
    {
        super(context, attrs);
        mMatrix = new Matrix();
        initView();
    }

    public JunkRingView(Context context, @NonNull AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        initView();
    }

    /**
     * 初始化圆环画笔
     */
    private void initView()
    {
        // The stroke is centred on the arc's path, so insetting by half its width keeps the whole
        // ring inside the view; an 8px ring is inset 4px.
        int w = ResUtil.getDimensionPixelOffset(R.dimen.junk_systemcache_clean_ring_width);
        ringPadding = w /2.0F;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(w);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    //开始动画
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        startRingAnim();
    }

    //无限循环的旋转动画
    private ValueAnimator    anim;

    private void startRingAnim()
    {
        // Reuses an existing animator; after a detach it is null, so the next attach builds a
        // fresh one.
        if (anim == null)
        {
            anim = ValueAnimator.ofInt(-360, 0);
            anim.setDuration(durationMillis);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // The animator is built with ofInt, so the animated value is an Integer.
                    startAngle = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        anim.start();
    }

    //在内容之上绘制圆环
    @Override
    public void draw(Canvas canvas)
    {
        // Drawing after super.draw puts the ring above the background, content and children.
        super.draw(canvas);
        drawRing(canvas);
    }

    //画圆环
    SweepGradient mSweepGradient;
    private void drawRing(Canvas canvas)
    {
        mMatrix.reset();
        float centerX = getRingCenterX();
        float centerY = getRingCenterY();
        if (mMatrix != null)
        {
            // Rotating the gradient by the same angle as the arc keeps the colour stops fixed
            // relative to the arc while it spins.
            mMatrix.setRotate(startAngle, centerX, centerY);
        }
        if (mSweepGradient != null)
        {
            mSweepGradient.setLocalMatrix(mMatrix);
            mPaint.setShader(mSweepGradient);
        }
        if (mRingRect != null)
        {
            // With evenly spaced stops at 0, 180 and 360 degrees past startAngle, the arc's head
            // at startAngle-5 lies 355 degrees in and is nearly opaque. Its tail at startAngle-325
            // lies 35 degrees in and is nearly transparent, and a 40-degree gap remains.
            canvas.drawArc(mRingRect, startAngle - 5, -320, false, mPaint); // 绘制圆弧
        }
    }

    public float getRingCenterX()
    {
        return getWidth() / 2;
    }

    public float getRingCenterY()
    {
        return getHeight() / 2;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        stopRingAnim();
    }

    private void stopRingAnim()
    {
        if (anim != null)
        {
            anim.cancel();
            anim = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        float centerX = getRingCenterX();
        float centerY = getRingCenterY();
        // The gradient depends on the centre, so it is rebuilt whenever the size changes.
        mSweepGradient = new SweepGradient(centerX, centerY,
                new int[] {Color.argb(0, 255, 255, 255), Color.argb(65, 255, 255, 255),Color.argb(255, 255, 255, 255)}, null);
        mRingRect = new RectF(ringPadding, ringPadding, getWidth() - ringPadding, getHeight() - ringPadding);
    }
}
