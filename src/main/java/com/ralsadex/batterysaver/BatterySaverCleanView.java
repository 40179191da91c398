package com.ralsadex.batterysaver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery saving animation: a battery outline fills up over DURATION ms, then the listener's
 * batterySaverFinish is called once.
 */
public class BatterySaverCleanView extends View {
    public static final long DURATION = 3000;

    public interface BatterySaverFinishListener {
        void batterySaverFinish();
    }

    private final Paint mOutline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;
    private BatterySaverFinishListener mListener;

    public BatterySaverCleanView(Context context) {
        this(context, null);
    }

    public BatterySaverCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOutline.setStyle(Paint.Style.STROKE);
        mOutline.setStrokeWidth(6);
        mOutline.setColor(0xFFFFFFFF);
        mFill.setColor(0xFF7CFC00);
    }

    public void start(BatterySaverFinishListener listener) {
        mListener = listener;
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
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
                    mListener.batterySaverFinish();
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
        float w = getWidth() / 4f;
        float h = getHeight() / 3f;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        mRect.set(left, top + h * (1 - mProgress), left + w, top + h);
        canvas.drawRect(mRect, mFill);
        mRect.set(left, top, left + w, top + h);
        canvas.drawRect(mRect, mOutline);
    }
}
