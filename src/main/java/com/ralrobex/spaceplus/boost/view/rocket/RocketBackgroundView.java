/*
 * Draws vertical line streaks that scroll downward without end, as a moving background. startMove
 * fills two groups of random lines and runs a repeating animator that feeds a vertical offset from
 * 0 to the view height into onDraw. One group is drawn at that offset and the other one full
 * height above it. At each repeat, the group that has slid off the bottom is refilled at random
 * positions and the roles swap. Sizes come from onMeasure, so they are 0 if startMove runs before
 * measuring.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.util.AnimatorReleaseUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class RocketBackgroundView extends View {
    public RocketBackgroundView(Context context) {
        this(context, null);
    }

    public RocketBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        // Seeded from the calling thread's CPU time in milliseconds rather than a fixed seed.
        mRandom = new Random(SystemClock.currentThreadTimeMillis());
        mPaint.setStyle(Paint.Style.FILL);
        // The line color is read from attributes in init, so init has to run before this line.
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(3);
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineMinLength;
    private int mLineColor;
    private int mLineNum;
    private int mMaxLineLength;
    private int mWidth;
    private int mHeight;
    /**
     * Current vertical offset, from 0 up to mHeight, written by the update listener on each
     * animation frame.
     */
    private int mTranslationY;
    /**
     * Divisor for the longest line: onMeasure sets mMaxLineLength to the height divided by this
     * value, so 2.0 on a 1000 px view gives 500 px.
     */
    private float mLineMaxLengthPer;
    private Random mRandom;
    /**
     * False means the first group sits at mTranslationY and the second one full height above it;
     * each animation repeat flips it.
     */
    private boolean isCurrentFirstGroup = false;
    private static final int DEFAULT_MIN_LINE_HEIGHT = 100;

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BoostEngineRocketBackgroundView);
        try {
            mLineNum = ta.getInt(R.styleable.BoostEngineRocketBackgroundView_rb_lineNum, 5);
            mLineColor = ta.getColor(R.styleable.BoostEngineRocketBackgroundView_rb_lineColor, Color.RED);
            mLineMinLength = ta.getDimensionPixelOffset(R.styleable.BoostEngineRocketBackgroundView_rb_lineMinLength, DEFAULT_MIN_LINE_HEIGHT);
            mLineMaxLengthPer = ta.getFloat(R.styleable.BoostEngineRocketBackgroundView_rb_lineMaxLengthPer, 2.0f);
            // Only sizes the arrays; their slots stay null until resetLines fills them in
            // startMove.
            initLineArray();
        } finally {
            ta.recycle();
        }
    }


    BackgroundLine[] mFirstBackgroundLines;
    /**
     * Holds twice as many lines as the first group, so streak density alternates as the groups
     * take turns scrolling through.
     */
    BackgroundLine[] mSecondBackgroundLines;

    private void initLineArray() {
        mFirstBackgroundLines = new BackgroundLine[mLineNum];
        mSecondBackgroundLines = new BackgroundLine[mLineNum * 2];
    }

    static class BackgroundLine {
        public BackgroundLine(float x, float y, float length) {
            this.x = x;
            this.y = y;
            this.length = length;
        }
        float x;
        float y;
        float length;
    }

    /**
     * Replaces every slot with a new random line: x anywhere across the width, length between
     * mLineMinLength and mMaxLineLength, and y chosen so that y + length stays below mHeight. For
     * a 1000 px view and a 300 px line, y falls between 0 and 700.
     */
    private void resetLines(BackgroundLine[] lines) {
        for (int i = 0; i < lines.length; i++) {
            float x = mRandom.nextFloat() * mWidth;
            float length = mLineMinLength + mRandom.nextFloat() * (mMaxLineLength - mLineMinLength);
            float y = mRandom.nextFloat() * (mHeight - length);
            lines[i] = new BackgroundLine(x, y, length);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is not cleared here, so a later startMove reuses this same animator object.
        AnimatorReleaseUtils.releaseAnimator(mValueAnimator);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns until startMove has filled the groups, because before that the slots are null.
        if (mFirstBackgroundLines == null || mFirstBackgroundLines[0] == null) {
            return;
        }
        if (!isCurrentFirstGroup) {
            canvas.save();
            canvas.translate(0, mTranslationY);
            drawLines(canvas, mFirstBackgroundLines);
            // Restoring first makes the next translate relative to the untranslated canvas instead
            // of adding to the first shift.
            canvas.restore();

            // The upper group sits one full height above the lower one. On a 1000 px view at
            // offset 300 it is drawn from -700, entering from the top. At offset 1000 it reaches
            // 0, exactly where the lower group started.
            canvas.translate(0, mTranslationY - mHeight);
            drawLines(canvas, mSecondBackgroundLines);
        } else {
            canvas.save();
            canvas.translate(0, mTranslationY);
            drawLines(canvas, mSecondBackgroundLines);
            canvas.restore();

            canvas.translate(0, mTranslationY - mHeight);
            drawLines(canvas, mFirstBackgroundLines);
        }
    }

    private void drawLines(Canvas canvas, BackgroundLine[] lines) {
        for (int i = 0; i < lines.length; i++) {
            canvas.drawLine(lines[i].x, lines[i].y, lines[i].x, lines[i].y + lines[i].length, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Longest allowed line is the height divided by mLineMaxLengthPer, truncated to int.
        mMaxLineLength = (int) (MeasureSpec.getSize(heightMeasureSpec) / mLineMaxLengthPer);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    ValueAnimator mValueAnimator;

    public void startMove() {
        if (mValueAnimator == null) {
            // The range is fixed from mHeight when the animator is first built. Each 800 ms cycle
            // moves the lines one full height, and the cycle repeats with no end.
            mValueAnimator = ValueAnimator.ofInt(0, mHeight);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.setDuration(800);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.addUpdateListener(new MyAnimatorUpdateListener(this));
            mValueAnimator.addListener(new MyAnimatorListenerAdapter(this));
        }
        resetLines(mFirstBackgroundLines);
        resetLines(mSecondBackgroundLines);
        mValueAnimator.start();
    }

    /**
     * At each repeat the offset jumps back to 0. The group that just slid off the bottom is
     * refilled and the flag is flipped, so the group that had reached offset 0 becomes the lower
     * one and the refilled group goes above it, keeping the picture continuous.
     */
    static class MyAnimatorListenerAdapter extends AnimatorListenerAdapter {
        /**
         * A weak reference, so the callbacks do nothing once the view has been collected.
         */
        private WeakReference<RocketBackgroundView>  viewRef;

        public MyAnimatorListenerAdapter(RocketBackgroundView view) {
            viewRef = new WeakReference<RocketBackgroundView>(view);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            final RocketBackgroundView view = viewRef.get();
            if(view == null){return;}

            if (view.isCurrentFirstGroup) {
                view.resetLines(view.mSecondBackgroundLines);
            } else {
                view.resetLines(view.mFirstBackgroundLines);
            }
            view.isCurrentFirstGroup = !view.isCurrentFirstGroup;
        }
    }

    /**
     * Copies each animated offset into the view and requests a redraw, which moves the lines
     * between frames.
     */
    static class MyAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener{
        private WeakReference<RocketBackgroundView>  viewRef;

        public MyAnimatorUpdateListener(RocketBackgroundView view) {
            viewRef = new WeakReference<RocketBackgroundView>(view);
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            final RocketBackgroundView view = viewRef.get();
            if(view == null){
                return;
            }
            view.mTranslationY = (int) animation.getAnimatedValue();
            view.invalidate();
        }
    }
}
