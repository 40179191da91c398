/*
 * Draws a row of dots where a highlighted dot stretches into a bar toward its neighbour and then
 * retracts into it, so the highlight walks back and forth. onMeasure sizes the view and creates,
 * once, an endlessly repeating ValueAnimator from 0 to one dot-plus-gap width. Each frame stores
 * the value in mDotOffset and redraws. Each repeat flips isSingleEnd and, every second repeat,
 * moves mCurrentDotIndex one step, reversing at either end. Because the animator exists only after
 * the first measure, an earlier loading() just sets mLoading and the global-layout listener starts
 * it later.
 */
package com.ralrobex.spaceplus.junk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.hawk.framework.util.RandomUtil;

public class CustomLoading extends View {

    private static final int DEFAULT_GAP = 3;
    private static final int DEFAULT_DOT_SIZE = 3;
    private static final int DEFAULT_DOTS_NUM = 3;
    /**
     * 动画方向
     */
    private static final int DIRECTION_RIGHT = 1;
    private static final int DIRECTION_LEFT = 2;
    int bgColor;
    int fgColor;
    private int mDotsNum;//点的数量
    private float mDotSize;//点的大小
    private float mGapWidth;//点的间隔
    private int mCurrentDotIndex;//当前点
    private int mDirection = DIRECTION_RIGHT;//当前方向
    /**
     * Distance between neighbouring dot centres, mGapWidth + mDotSize, and the animator's end
     * value, so one pass moves the bar's end from one dot exactly onto the next.
     */
    private float mOneGroupWidth;//一个滑动单元宽度
    private Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCircleRadius;
    private float mTotalWidth;
    private float x1;
    private float y;
    private float mDotOffset;
    /**
     * 单点还是双点？
     */
    private boolean isSingleEnd = true;
    ValueAnimator valueAnimator;
    private boolean mLoading = false;
    private final ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mDotOffset = (float) animation.getAnimatedValue();
            postInvalidate();
        }
    };

    public CustomLoading(Context context) {
        this(context, null);
    }

    /**
     * Removing before adding keeps a single registration. Re-adding is needed because stop()
     * strips every update listener. isStarted keeps a running animation from restarting.
     */
    public void loading() {
        if (valueAnimator != null) {
            if (!valueAnimator.isStarted()) {
                valueAnimator.removeUpdateListener(mUpdateListener);
                valueAnimator.addUpdateListener(mUpdateListener);
                valueAnimator.start();
            }
        } else {
            mLoading = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example with group 12 px, offset 6 px, index 1 moving right: background dots at 0, 1 and
        // 2, a front dot on dot 1 and another 6 px right of it, joined by a stroke as thick as a
        // dot.
        if (isSingleEnd) {//绘制单个点
            for (int i = 0; i < mDotsNum; i++) {
                canvas.drawCircle(x1 + i * mOneGroupWidth
                        , y
                        , mCircleRadius
                        , mBackgroundPaint);
            }
            canvas.drawCircle(x1 + mCurrentDotIndex * mOneGroupWidth
                    , y
                    , mCircleRadius
                    , mFrontPaint);
            if (mDirection == DIRECTION_RIGHT) {
                canvas.drawCircle(x1 + mCurrentDotIndex * mOneGroupWidth + mDotOffset
                        , y
                        , mCircleRadius
                        , mFrontPaint);
                canvas.drawLine(x1 + mCurrentDotIndex * mOneGroupWidth, y, x1 + mCurrentDotIndex * mOneGroupWidth + mDotOffset, y, mPathPaint);
            } else {
                canvas.drawCircle(x1 + mCurrentDotIndex * mOneGroupWidth - mDotOffset
                        , y
                        , mCircleRadius
                        , mFrontPaint);
                canvas.drawLine(x1 + mCurrentDotIndex * mOneGroupWidth, y, x1 + mCurrentDotIndex * mOneGroupWidth - mDotOffset, y, mPathPaint);
            }
        } else {//绘制双点
            for (int i = 0; i < mDotsNum; i++) {
                if (i != mCurrentDotIndex) {
                    canvas.drawCircle(x1 + i * mOneGroupWidth
                            , y
                            , mCircleRadius
                            , mBackgroundPaint);
                }
            }


            // The bar runs from startX, which moves mDotOffset away from the current dot, to the
            // fixed neighbour endX, so both ends meet on the neighbour at the end of the pass. The
            // loop skips the current slot's background dot; going right it is drawn at endX -
            // mDotOffset only from the halfway offset on, sliding from the midpoint back to the
            // current slot.
            float startX = x1 + mCurrentDotIndex * mOneGroupWidth;
            float endX;
            if (mDirection == DIRECTION_RIGHT) {
                endX = x1 + (mCurrentDotIndex + 1) * mOneGroupWidth;
                startX = startX + mDotOffset;
                if (mDotOffset >= mOneGroupWidth / 2) {
                    canvas.drawCircle(endX - mDotOffset
                            , y
                            , mCircleRadius
                            , mBackgroundPaint);
                }
            } else {
                endX = x1 + (mCurrentDotIndex - 1) * mOneGroupWidth;
                startX = startX - mDotOffset;
                canvas.drawCircle(endX + mDotOffset
                        , y
                        , mCircleRadius
                        , mBackgroundPaint);
            }


            canvas.drawCircle(endX
                    , y
                    , mCircleRadius
                    , mFrontPaint);

            canvas.drawCircle(startX
                    , y
                    , mCircleRadius
                    , mFrontPaint);
            canvas.drawLine(startX, y, endX, y, mPathPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 3 dots of 6 px with 6 px gaps give 3*6 + 2*6 = 30 px wide plus padding, and 6
        // px high plus padding. The parent's measure specs are overridden by setMeasuredDimension.
        mTotalWidth = mDotsNum * mDotSize + (mDotsNum - 1) * mGapWidth;
        setMeasuredDimension((int) mTotalWidth + getPaddingLeft() + getPaddingRight()
                , (int) mDotSize + getPaddingTop() + getPaddingBottom());
        mOneGroupWidth = mGapWidth + mDotSize;
        mPathPaint.setStrokeWidth(mDotSize);
        mCircleRadius = mDotSize / 2f;
        x1 = getPaddingLeft() + mDotSize / 2f;
        y = getPaddingTop() + mDotSize / 2f;
        // Built only on the first measure, so this range stays even if dot size or gap change
        // later. Each pass lasts 500 ms, after a start delay from RandomUtil.randInt(500).
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0, mOneGroupWidth);
            valueAnimator.setDuration(500);
            valueAnimator.setStartDelay(RandomUtil.randInt(500));
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(mUpdateListener);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Trace with 3 dots, starting at index 0 facing right: double phase, index 1,
                    // double, index 2 and turn left, double, index 1, double, index 0 and turn
                    // right. Each step takes two 500 ms passes.
                    isSingleEnd = !isSingleEnd;
                    if (isSingleEnd) {
                        if (mDirection == DIRECTION_LEFT) {
                            mCurrentDotIndex--;
                            if (mCurrentDotIndex == 0) {
                                mDirection = DIRECTION_RIGHT;
                            }
                        } else {
                            mCurrentDotIndex++;
                            if (mCurrentDotIndex == mDotsNum - 1) {
                                mDirection = DIRECTION_LEFT;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called on detach; because the update listeners are stripped here, loading() re-adds its
     * listener before restarting.
     */
    public void stop() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
        }
    }

    public CustomLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.Base_Dot_loading);
        try {
            // The dot count falls back to 3. Sizes fall back to 3 dp via dp2px, and
            // getDimensionPixelOffset truncates them to whole pixels.
            mDotsNum = t.getInt(R.styleable.Base_Dot_loading_dl_dot_num, DEFAULT_DOTS_NUM);
            mCurrentDotIndex = 0;
            mGapWidth = t.getDimensionPixelOffset(R.styleable.Base_Dot_loading_dl_gap_width, DisplayUtil.dp2px(context, DEFAULT_GAP));
            mDotSize = t.getDimensionPixelOffset(R.styleable.Base_Dot_loading_dl_dot_size, DisplayUtil.dp2px(context, DEFAULT_DOT_SIZE));

            mFrontPaint.setStyle(Paint.Style.FILL);
            bgColor = t.getColor(R.styleable.Base_Dot_loading_dl_bg_color, ResUtil.getColor(R.color.base_junk_list_group_loading_bg));
            fgColor = t.getColor(R.styleable.Base_Dot_loading_dl_fg_color, ResUtil.getColor(R.color.base_junk_list_group_loading_fg));

            mFrontPaint.setColor(fgColor);
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            mBackgroundPaint.setColor(bgColor);
            mPathPaint.setStyle(Paint.Style.FILL);
            mPathPaint.setColor(fgColor);
        } finally {
            t.recycle(); //释放资源
        }
        // onMeasure has created the animator by the time a layout pass fires, so a loading()
        // request stored in mLoading is replayed here.
        ScrollUtils.addOnGlobalLayoutListener(this, new Runnable() {
            public void run() {
                if (mLoading) {
                    loading();
                }
            }
        });
    }
}
