/*
 * Draws a filled circle centred in the view that fades in and then grows, and can run the same
 * steps in reverse. getRocketAnim and getRocketCloseAnim build their AnimatorSets once and return
 * them; the caller starts them. Their update listeners write the circle color and the scale ratio
 * into fields that onDraw reads. A flag shows an outline ring only after the grow step has
 * finished. The close set cancels the open set first, then shrinks the circle before fading it
 * out.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.util.AnimatorReleaseUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;

public class RocketCircleView extends View {
    public RocketCircleView(Context context) {
        this(context, null);
    }

    public RocketCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(mCircleFrameColor);
    }

    // 圆圈大小放缩率
    private static final float CIRCLE_SCALE_FACTOR = 2.6f;

    private static final int mCircleEndColor = Color.parseColor("#404660");
    /**
     * This start color has a 00 alpha byte, so the circle begins fully transparent and fades into
     * mCircleEndColor.
     */
    private static final int mCircleStartColor = Color.parseColor("#00121f32");
    private static final int mCircleFrameColor = Color.parseColor("#aab2d4");
    /**
     * Fill color for onDraw; it stays 0, which is fully transparent, until a color animator runs.
     */
    private int mCurrentCircleColor;

    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Point mCircleCenterPoint = new Point();
    private int mCircleRadius;
    /**
     * Scale applied in onDraw: 1.0 at rest and up to CIRCLE_SCALE_FACTOR once grown.
     */
    private float mCircleRatio = 1.0f;
    /**
     * Set when the grow step ends and cleared when the shrink step starts; onDraw draws the
     * outline ring only while it is true.
     */
    private boolean isSizeAnimEnd = false;

    /**
     * Returns the same set on every call and builds it only once. The set is a 500 ms color fade
     * from transparent to the end color, then a 250 ms grow from scale 1.0 to 2.6. It is not
     * started here.
     */
    public AnimatorSet getRocketAnim() {
        if (mCircleAnimatorSet == null) {
            ValueAnimator normalAnim = ValueAnimator.ofInt(mCircleStartColor, mCircleEndColor);
            normalAnim.setDuration(500);
            normalAnim.setInterpolator(new LinearInterpolator());
            // ArgbEvaluator blends each of the four color channels separately; plain integer
            // interpolation of the packed colors would pass through unrelated colors.
            normalAnim.setEvaluator(new ArgbEvaluator());
            normalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentCircleColor = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });

            ValueAnimator circleSizeAnim = ValueAnimator.ofFloat(1.0f, CIRCLE_SCALE_FACTOR);
            circleSizeAnim.setDuration(250);
            circleSizeAnim.setInterpolator(new LinearInterpolator());
            circleSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCircleRatio = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            circleSizeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Once the circle has grown, the outline ring appears on the next draw.
                    isSizeAnimEnd = true;
                }
            });

            mCircleAnimatorSet = new AnimatorSet();
            // 依次运行两个动画
            mCircleAnimatorSet.playSequentially(normalAnim, circleSizeAnim);
        }
        return mCircleAnimatorSet;
    }

    private AnimatorSet mCircleAnimatorSet;
    private AnimatorSet mCircleCloseAnimatorSet;

    /**
     * Cancels the open set if one exists, then returns a reverse set that is built only once. The
     * set is a 250 ms shrink from 2.6 to 1.0, followed by a 500 ms fade back to transparent. The
     * caller starts it.
     */
    public AnimatorSet getRocketCloseAnim() {
        if (mCircleAnimatorSet != null) {
            mCircleAnimatorSet.cancel();
        }
        if (mCircleCloseAnimatorSet == null) {
            ValueAnimator closeNormalAnim = ValueAnimator.ofInt(mCircleEndColor, mCircleStartColor);
            closeNormalAnim.setDuration(500);
            closeNormalAnim.setInterpolator(new LinearInterpolator());
            closeNormalAnim.setEvaluator(new ArgbEvaluator());
            closeNormalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentCircleColor = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });

            ValueAnimator closeCircleSizeAnim = ValueAnimator.ofFloat(CIRCLE_SCALE_FACTOR, 1.0f);
            closeCircleSizeAnim.setDuration(250);
            closeCircleSizeAnim.setInterpolator(new LinearInterpolator());
            closeCircleSizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCircleRatio = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            closeCircleSizeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Hides the outline ring as soon as shrinking begins, so the ring is not drawn
                    // while the circle shrinks.
                    isSizeAnimEnd = false;
                }
            });

            mCircleCloseAnimatorSet = new AnimatorSet();
            // 依次运行两个动画
            mCircleCloseAnimatorSet.playSequentially(closeCircleSizeAnim, closeNormalAnim);
        }
        return mCircleCloseAnimatorSet;
    }

    /**
     * Radius the circle reaches at full scale, whatever the current animation state: a 20 px
     * radius times 2.6 gives 52 px.
     */
    public float getScaleCircleRadius() {
        return mCircleRadius * CIRCLE_SCALE_FACTOR;
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BoostEngineRocketBackgroundView);
        try {
            // Base radius in pixels, with a default of 10 dp passed through DisplayUtil.dp2px.
            mCircleRadius = ta.getDimensionPixelOffset(R.styleable.BoostEngineRocketBackgroundView_rb_lineNum
                    , DisplayUtil.dp2px(context, 10.0f));
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both sets are handed over on detach, but the fields keep their references, so the
        // getters later return the same objects instead of building new ones.
        AnimatorReleaseUtils.releaseAnimator(mCircleAnimatorSet);
        AnimatorReleaseUtils.releaseAnimator(mCircleCloseAnimatorSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is set on every frame, because the animators only change the field.
        mCirclePaint.setColor(mCurrentCircleColor);
        canvas.save();
        final float scale = mCircleRatio;
        // The pivot sits half a radius above the center (by integer division), so growing pushes
        // the circle slightly downward. With center (100, 100), radius 20 and scale 2.6, the pivot
        // is (100, 90). The drawn center moves to 90 + 10 × 2.6 = 116, and the radius becomes 52.
        canvas.scale(scale, scale, mCircleCenterPoint.x, mCircleCenterPoint.y - mCircleRadius + mCircleRadius / 2);
        canvas.drawCircle(mCircleCenterPoint.x, mCircleCenterPoint.y, mCircleRadius, mCirclePaint);
        if (isSizeAnimEnd) {
            // The ring is drawn one pixel inside the fill radius with the 3 px stroke, and it is
            // scaled together with the fill.
            canvas.drawCircle(mCircleCenterPoint.x, mCircleCenterPoint.y, mCircleRadius - 1, mFramePaint);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The center is half the measured size, integer-divided, and is updated only on layout.
        mCircleCenterPoint.x = getMeasuredWidth() / 2;
        mCircleCenterPoint.y = getMeasuredHeight() / 2;
    }

    /**
     * Changes the base radius; any current scale still multiplies it at draw time.
     */
    public void setCircleRadius(int radius) {
        mCircleRadius = radius;
        invalidate();
    }
}
