/*
 * Draws and drives a two-state slide switch: a rounded background track with a square block that
 * the user drags or taps. onMeasure calls initDrawingVal to rebuild the rectangles and the block's
 * left limits from the measured size. onDraw paints the track, then the block, from frontRect_left
 * and isOpen, while onTouchEvent moves frontRect_left during a drag and passes the release to
 * moveToDest. moveToDest animates the block to one end; only when that animation ends does it
 * update isOpen, notify the SlideListener and reset frontRect_left_begin, the anchor for the next
 * drag. setState jumps to a state without animation, and isOpen survives instance save and
 * restore.
 */
package com.ralrobex.spaceplus.setting.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.util.DisplayUtil;

/*
 * 自定义的滑动开关:
 */
public class SlideSwitch extends View {

    private static final int RIM_SIZE = 6;
    /**
     * Length in milliseconds of every animation started by moveToDest, however far the block has
     * to travel.
     */
    private static final int DURATION = 300;

    private Rect backRect;
    private RectF backCircleRect;
    private Rect frontRect;
    private RectF frontCircleRect;

    private int frontRect_left; // frontRect当前的位置
    /**
     * Block position where the current drag started; initDrawingVal replaces the initial 6, and it
     * is updated again at drag release and at animation end.
     */
    private int frontRect_left_begin = 6;
    private int min_left; // frontRect在关状态的位置
    private int max_left; // frontRect在开状态的位置
    /**
     * Raw screen x of ACTION_DOWN; raw coordinates keep the drag distance independent of where the
     * view itself sits.
     */
    private int eventStartX;
    private int eventLastX;
    private int diffX = 0; // eventLastX-eventStartX

    /**
     * initDrawingVal sets it to 0 or 255, and during movement it is 255*frontRect_left/max_left.
     */
    private int alpha;
    /**
     * Copied from the measured size in initDrawingVal; the block's side is mWiewHeight minus twice
     * mCirclePaddingTop.
     */
    int mWiewHeight;
    int mWiewWidth;

    /* 标示输入滑块的形状 */
    public static final int SHAPE_RECT = 1; // 长方形，默认值
    private boolean slideable = true;
    /* 标示该slideSwitch处于何种状态 */
    private boolean isOpen;
    private boolean isBlockShadow = false;
    private Paint blockPaint;
    /* 标示该slideSwitch的滑块形状 */
    private int shape;
    private int mSlideBgOpenColor;
    private int mSlidebgcloseColor;
    private int mSlideBlockOpenColor;
    private int mSlideBlockCloseColor;
    private int mSlideBlokcOpenShadowColor;
    private int mSlideBlokcCloseShadowColor;
    /**
     * These defaults are overwritten in the constructor by attribute values or by dp-converted
     * defaults.
     */
    private int mBgPaddingLeft = 4;
    private int mBgPaddingTop = 6;
    private int mCirclePaddingTop = 3;

    private static final int DEFAULT_COLOR_THEME = Color.parseColor("#ff00ee00");
    /* 动画事件的监听器 */
    private SlideListener listener = null;

    private Paint slideBgpaint = new Paint();

    /**
     * The constructors chain down to the three-argument one, which reads all the styled
     * attributes.
     */
    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on every measure so the geometry follows the latest size; this also puts the
        // block back at the end that matches isOpen.
        initDrawingVal();
    }

    public void initDrawingVal() {
        mWiewWidth = getMeasuredWidth();
        mWiewHeight = getMeasuredHeight();
        backCircleRect = new RectF();
        // The track is inset by mBgPaddingLeft on each side and by mBgPaddingTop at top and
        // bottom.
        backRect = new Rect(mBgPaddingLeft, mBgPaddingTop, mWiewWidth - mBgPaddingLeft, mWiewHeight - mBgPaddingTop);
        frontCircleRect = new RectF();
        frontRect = new Rect();

        min_left = mBgPaddingLeft;
        // The rightmost block position leaves mBgPaddingLeft free at the right. Example: width
        // 100, height 40, padding 4, circle padding 3 gives a block side of 34 and max_left =
        // 100-4-34 = 62.
        max_left = mWiewWidth - mBgPaddingLeft - (mWiewHeight - mCirclePaddingTop*2);

        if (isOpen) {
            frontRect_left = max_left;
            alpha = 255;
        } else {
            frontRect_left = min_left;
            alpha = 0;
        }
        // A drag starts from this resting position.
        frontRect_left_begin = frontRect_left;
    }

    /**
     * Colours fall back to DEFAULT_COLOR_THEME, and paddings to 4, 6 and 3 dp converted to pixels;
     * isOpen defaults to closed.
     */
    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slideBgpaint.setAntiAlias(true);
        blockPaint = new Paint();
        blockPaint.setAntiAlias(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Base_Slide_Switch);
        mSlideBgOpenColor = ta.getColor(R.styleable.Base_Slide_Switch_slide_bg_open_color, DEFAULT_COLOR_THEME);
        mSlidebgcloseColor = ta.getColor(R.styleable.Base_Slide_Switch_slide_bg_close_color, DEFAULT_COLOR_THEME);
        mSlideBlockOpenColor = ta.getColor(R.styleable.Base_Slide_Switch_slide_block_open_color, DEFAULT_COLOR_THEME);
        mSlideBlockCloseColor = ta.getColor(R.styleable.Base_Slide_Switch_slide_block_close_color, DEFAULT_COLOR_THEME);
        mSlideBlokcOpenShadowColor = ta.getColor(R.styleable.Base_Slide_Switch_slide_block_open_shadow_color, DEFAULT_COLOR_THEME);
        mSlideBlokcCloseShadowColor = ta.getColor(R.styleable.Base_Slide_Switch_slide_block_close_shadow_color, DEFAULT_COLOR_THEME);
        mBgPaddingLeft = ta.getDimensionPixelOffset(R.styleable.Base_Slide_Switch_padding_left, DisplayUtil.dp2px(context, 4));
        mBgPaddingTop = ta.getDimensionPixelOffset(R.styleable.Base_Slide_Switch_padding_top, DisplayUtil.dp2px(context, 6));
        mCirclePaddingTop = ta.getDimensionPixelOffset(R.styleable.Base_Slide_Switch_corcle_padding_top, DisplayUtil.dp2px(context, 3));

        isOpen = ta.getBoolean(R.styleable.Base_Slide_Switch_isOpen, false);
        shape = ta.getInt(R.styleable.Base_Slide_Switch_shape, 1);
        // The hasValue guard keeps isBlockShadow false unless the attribute is actually set.
        if (ta.hasValue(R.styleable.Base_Slide_Switch_isBlockShadow)) {
            isBlockShadow = ta.getBoolean(R.styleable.Base_Slide_Switch_isBlockShadow, true);
        }
        // Recycled only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBgRect(canvas);
        drawBlock(canvas);

    }

    // 画圆角的矩形
    private void drawBgRect(Canvas canvas) {

        // A corner radius of half the track height makes both ends semicircular.
        int rx = backRect.height() / 2;
        backCircleRect.set(backRect);

        // isOpen changes only when an animation ends or in setState, so the colour switches after
        // the block arrives, not during a drag.
        if (isOpen) {
            slideBgpaint.setColor(mSlideBgOpenColor);
        } else {
            slideBgpaint.setColor(mSlidebgcloseColor);
        }
        canvas.drawRoundRect(backCircleRect, rx, rx, slideBgpaint);
    }

    /**
     * Takes effect at the next draw; no invalidate is requested here.
     */
    public void setCloseBackgroundColor(@ColorInt int color){
        this.mSlidebgcloseColor = color;
    }

    // 画slide的滑块
    private void drawBlock(Canvas canvas) {

        // Block rectangle: top is mBgPaddingTop minus mCirclePaddingTop, bottom is height minus
        // mCirclePaddingTop, width is height minus twice that. Height 40, padding 6 and circle
        // padding 3 give a square 34 wide from y=3 to 37, reaching 3 px past the track.
        frontRect.set(frontRect_left, backRect.top - mCirclePaddingTop, frontRect_left + mWiewHeight - mCirclePaddingTop * 2, mWiewHeight - mCirclePaddingTop);
        frontCircleRect.set(frontRect);
        // 画滑块
        if (isOpen) {
            // The shadow is offset 2 px right and down with a blur radius of 2.
            blockPaint.setColor(mSlideBlockOpenColor);
            blockPaint.setShadowLayer(2, 2, 2, mSlideBlokcOpenShadowColor);
        } else {
            blockPaint.setColor(mSlideBlockCloseColor);
            blockPaint.setShadowLayer(2, 2, 2, mSlideBlokcCloseShadowColor);
        }

        canvas.drawRoundRect(frontCircleRect, 1.6843176E07F, 1.6843176E07F, blockPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while slideable consumes ACTION_DOWN, which is what lets the later MOVE
        // and UP events of the same gesture reach this view.
        boolean ret = true;
        if (!slideable) {
            ret = super.onTouchEvent(event);
        } else {

            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                    eventStartX = (int) event.getRawX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    eventLastX = (int) event.getRawX();
                    diffX = eventLastX - eventStartX;
                    // The new position is the drag offset from the anchor, clamped to [min_left,
                    // max_left].
                    int leftNew = diffX + frontRect_left_begin;
                    if (leftNew > max_left) {
                        leftNew = max_left;
                    }
                    if (leftNew < min_left) {
                        leftNew = min_left;
                    }
                    if (leftNew >= min_left && leftNew <= max_left) {
                        frontRect_left = leftNew;
                        // Example: left 31 with max_left 62 gives alpha 127.
                        alpha = (int) ((255.0f * frontRect_left) / max_left);
                        invalidateView();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int diff = (int) (event.getRawX() - eventStartX);
                    frontRect_left_begin = frontRect_left;
                    // Releasing past half of max_left settles open, otherwise closed. With
                    // max_left 62, a block at 40 (40 > 31) opens.
                    boolean curStatus = frontRect_left_begin > max_left/2;
                    // Movement under 3 px counts as a tap and inverts the position-based choice. A
                    // closed block at 4 (4 > 31 is false) therefore becomes true and opens.
                    if (Math.abs(diff) < 3) {
                        // 点击时切换状态
                        curStatus = !curStatus;
                    }
                    moveToDest(curStatus);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // The gesture was taken away, so the block returns to the current state.
                    frontRect_left_begin = frontRect_left;
                    moveToDest(isOpen);
                    break;
                default:
                    break;
            }

        }
        return ret;

    }

    private void invalidateView() {
        // invalidate must run on the main thread; postInvalidate schedules the redraw from any
        // other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * Called when moveToDest's animation ends and on every setState.
     */
    public interface SlideListener {
        public abstract void onOpen();

        public abstract void onClose();
    }

    /* 平滑移动frontRect到指定位置 */
    public void moveToDest(boolean isOpen) {

        // A final copy is required so the anonymous listeners below can read the target.
        final boolean isOpenFinal = isOpen;

        // Starts from the block's current position, so a mid-drag release animates only the
        // remaining distance, still over DURATION.
        ValueAnimator animator = ValueAnimator.ofInt(frontRect_left, isOpenFinal ? max_left : min_left);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the block and recomputes alpha from the same formula as the
                // drag.
                frontRect_left = (Integer) animation.getAnimatedValue();
                alpha = (int) ((255.0f * frontRect_left) / max_left);
                invalidateView();

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isOpen, the listener call and the drag anchor are updated only here, once the
                // block has reached its end.
                if (isOpenFinal) {
                    SlideSwitch.this.isOpen = true;
                    if (listener != null) {
                        listener.onOpen();
                    }
                    frontRect_left_begin = max_left;
                } else {
                    SlideSwitch.this.isOpen = false;
                    if (listener != null) {
                        listener.onClose();
                    }
                    frontRect_left_begin = min_left;
                }
            }
        });
    }

    /**
     * Jumps without animation and notifies the listener even when the state is unchanged. The
     * position comes from the last measured size through initDrawingVal.
     */
    public void setState(boolean isOpen) {

        this.isOpen = isOpen;
        // 初始化滑动位置信息
        initDrawingVal();

        // 刷新
        invalidateView();

        if (listener != null) {
            if (isOpen) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }

    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The keys must match those written in onSaveInstanceState; the block position follows
            // from isOpen when initDrawingVal next runs.
            isOpen = bundle.getBoolean("isOpen");
            superState = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(superState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The super state is nested inside the Bundle so the parent View can restore its own
        // state.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", isOpen);
        return bundle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Software rendering is set because setShadowLayer on non-text drawing is not supported by
        // hardware-accelerated canvases on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
