package com.ralsadex.cpu.cooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * The cool-down animation: snow flakes fall across the view for DURATION ms, then the
 * listener's coolDownFinish is called once.
 */
public class SnowAnimationView extends View {
    public static final long DURATION = 3000;
    private static final int FLAKES = 40;

    public interface CoolDownListener {
        void coolDownFinish();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mX = new float[FLAKES];
    private final float[] mSpeed = new float[FLAKES];
    private final float[] mRadius = new float[FLAKES];
    private float mProgress;
    private ValueAnimator mAnimator;
    private CoolDownListener mListener;

    public SnowAnimationView(Context context) {
        this(context, null);
    }

    public SnowAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
        Random random = new Random();
        for (int i = 0; i < FLAKES; i++) {
            mX[i] = random.nextFloat();
            mSpeed[i] = 0.5f + random.nextFloat();
            mRadius[i] = 2 + random.nextFloat() * 4;
        }
    }

    public void start(CoolDownListener listener) {
        mListener = listener;
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mListener != null) {
                    mListener.coolDownFinish();
                }
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i < FLAKES; i++) {
            float y = (mProgress * mSpeed[i] * h * 2) % (h + 1);
            canvas.drawCircle(mX[i] * w, y, mRadius[i], mPaint);
        }
    }
}
