/*
 * Wraps an activity's content so a rightward swipe starting near the left edge drags the whole
 * screen aside and finishes the activity. bindActivity moves the window's content inside this
 * layout, and it must run before any touch arrives, since both touch handlers use the activity.
 * onInterceptTouchEvent takes over mostly horizontal moves in non-landscape orientation, and
 * onTouchEvent scrolls the content with the finger and chooses on release whether to finish, slide
 * back or slide off. Those slides run on a Scroller that computeScroll advances each frame, and a
 * shadow is drawn along the content's left edge.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ralsadex.mie.launcher.lscreen.R;

public class SlideBackLayout extends FrameLayout {

    private Activity mActivity;

    private Scroller mScroller;

    // 上一次触摸的位置
    private int mLastInterceptX;
    private int mLastInterceptY;
    private int mLastTouchX;
    private int mLastTouchY;

    // 第一次触摸时的位置
    private int mTouchDownX;
    private int mTouchDownY;

    /**
     * X of the intercepted down event; on release it gives how far the finger travelled.
     */
    private int mInterceptDownX;

    /**
     * Time of the intercepted down event, used on release to get the swipe speed.
     */
    private long startTime;

    /**
     * Set once a move qualifies as an edge swipe; from then on moves scroll the content until
     * release clears it.
     */
    private boolean isConsumed = false;

    // 阴影宽度
    private Drawable mLeftShadow;
    /**
     * Shadow width in dp, turned into pixels in initView.
     */
    private static final int SHADOW_WIDTH = 16;
    private int mShadowWidth;
    /**
     * Release speed in px per second above which the activity finishes at once.
     */
    private static final int SPEED = 1000;
    /**
     * Smallest rightward travel in px on release for a swipe to count.
     */
    private static final int MIN_DISTANCE = 100;

    public SlideBackLayout(Context context) {
        this(context, null);
    }

    public SlideBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mScroller = new Scroller(context);
        mLeftShadow = getResources().getDrawable(R.drawable.shadow_left);
        // Converts dp to px, e.g. density 3 gives 16 × 3 = 48 px.
        mShadowWidth = (int) (SHADOW_WIDTH * getResources().getDisplayMetrics().density);
    }

    /**
     * 挂到Activity并和触摸后退触发事件关联
     */
    public void bindActivity(Activity activity) {
        // Takes the decor view's first child out and nests it in this layout, then adds this
        // layout to the decor view, so scrolling this layout moves all of the activity's content.
        this.mActivity = activity;
        ViewGroup parent = (ViewGroup) mActivity.getWindow().getDecorView();
        View view = parent.getChildAt(0);
        parent.removeView(view);
        addView(view);
        parent.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In landscape nothing is intercepted, so children receive every event and the swipe is
        // off.
        if(mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            boolean intercepted = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTime = System.currentTimeMillis();
                    mInterceptDownX = x;
                    mTouchDownX = x;
                    mLastInterceptX = x;
                    mLastInterceptY = y;
                    mTouchDownY = y;
                    // The down event is never intercepted, so children still get their taps; it
                    // only records the start point and time.
                    intercepted = false;
                    break;

                case MotionEvent.ACTION_UP:
                    mLastInterceptX = mLastInterceptY = 0;
                    mInterceptDownX = mLastInterceptY = 0;
                    intercepted = false;
                    break;
    
                case MotionEvent.ACTION_MOVE:
                    int deltaX = x - mLastInterceptX;
                    int deltaY = y - mLastInterceptY;
                    // Intercepts when horizontal motion is more than twice the vertical, e.g. dx
                    // 10 and dy 4 qualify (10 > 8) but dx 10 and dy 5 do not.
                    if (Math.abs(deltaX) > Math.abs(deltaY) * 2) {
                        intercepted = true;
                    } else {
                        intercepted = false;
                    }
                    // Updated on each move, so the next comparison uses only the latest step.
                    mLastInterceptX = x;
                    mLastInterceptY = y;
                    break;
                       
                default:
                    break;
            }
            return intercepted;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = x;
                mLastTouchX = x;
                mLastTouchY = y;
                break;
    
            // Always reached on release, whether or not the swipe qualified, so an unfinished drag
            // is always settled by one of the three outcomes.
            case MotionEvent.ACTION_UP:
                long endTime = System.currentTimeMillis();
                float seconds = (float)(endTime - startTime) / 1000f;
                isConsumed = false;
                float endX = event.getX() - mInterceptDownX;
                mLastTouchX = mLastTouchY = 0;
                mTouchDownX = mLastTouchY = 0;
                float yOffset = event.getY() - mTouchDownY;
                // Qualifies when the finger moved more than 100 px right and less vertically than
                // horizontally, e.g. endX 300 and yOffset 50 pass; over 0.2 s that is 1500 px/s,
                // above SPEED, so the activity finishes.
                if (endX > MIN_DISTANCE && yOffset < endX && yOffset > -endX) {
                    if (endX / seconds > SPEED) {
                        mActivity.finish();
                        mActivity.overridePendingTransition(R.anim.in_ani, R.anim.activity_out_ani);
                    } else if (-getScrollX() < getWidth() / 2) {
                        scrollBack();
                    } else {
                        scrollClose();
                    }
                } else if (-getScrollX() < getWidth() / 2) {
                    scrollBack();
                } else {
                    scrollClose();
                }

                break;
                
            case MotionEvent.ACTION_MOVE:
                // Measured from the last position seen by onInterceptTouchEvent, which is no
                // longer called once this view has intercepted.
                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastInterceptY;
                // Starts dragging only if the touch began in the left tenth and the move is
                // rightward, mostly horizontal, and between a tenth and seven tenths of the width,
                // e.g. on 1080 px, down x under 108 and deltaX from 109 to 755.
                if (!isConsumed && mTouchDownX < getWidth() / 10 && Math.abs(deltaX) > Math.abs(deltaY)
                        && getWidth() * 7 / 10 > deltaX && deltaX > 0 && deltaX > getWidth() / 10) {
                    isConsumed = true;
                }
                if (isConsumed) {
                    // A rightward finger step gives a negative offset, and scrollBy with it moves
                    // the content right; the check stops the content from passing its starting
                    // place to the left.
                    int offScreenX = mLastTouchX - (int)event.getX();
                    if (getScrollX() + offScreenX >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(offScreenX, 0);
                    }
                }
                mLastTouchX = x;
                mLastTouchY = y;
                break;

            default:
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    // 移动回初始位置
    private void scrollBack() {
        // Animates scrollX back to 0 over 300 ms; invalidate triggers computeScroll to run the
        // frames.
        int startX = getScrollX();
        int delta = -getScrollX();
        mScroller.startScroll(startX, 0, delta, 0, 300);
        invalidate();
    }

    // 移出屏幕，不可见
    private void scrollClose() {
        int startX = getScrollX();
        // Target is -width, e.g. scrollX -400 on a 1080 px view gives delta -680, ending at -1080.
        int delta = -getScrollX() - getWidth();
        mScroller.startScroll(startX, 0, delta, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (-getScrollX() >= getWidth()) {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.in_ani, R.anim.activity_out_ani);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after the children so it lies on top of them.
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        mLeftShadow.setBounds(0, 0, mShadowWidth, getHeight());
        canvas.save();
        // The canvas already follows the scroll, so translating by minus the shadow width places
        // the shadow just left of the content's left edge, where it shows as the content slides
        // right.
        canvas.translate(-mShadowWidth, 0);
        mLeftShadow.draw(canvas);
        canvas.restore();
    }
}
