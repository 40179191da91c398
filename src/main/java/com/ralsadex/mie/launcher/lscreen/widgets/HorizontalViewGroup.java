/*
 * A horizontal pager. Children are laid out side by side, the finger drags the scroll offset, and
 * on release it snaps to the page picked by drag distance or fling speed. onInterceptTouchEvent
 * takes horizontal drags away from children under rules that depend on the current page and on a
 * flag set from outside. After that, onTouchEvent scrolls the content. Both methods share mLastX,
 * mCurrentIndex and the velocity tracker, and both snap through smoothScrollTo, which is driven
 * frame by frame by computeScroll.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class HorizontalViewGroup extends ViewGroup {
    // 用于滚动的scroller对象
    private Scroller mScroller;
    // 速度监测器对象
    private VelocityTracker mTracker;
    // 随着用户的滑动切换到第几个屏幕
    private int mCurrentIndex = 0;
    // 每个子view的宽度
    private int mChildWidth = 0;
    // 随着用户的滑动实时记录上一次的x坐标
    private int mLastX;
    /**
     * Coordinates of the previous event seen by onInterceptTouchEvent, used to find the direction
     * of each move.
     */
    private int mLastInterceptX = 0;
    private int mLastInterceptY = 0;
    /**
     * Set through setWebViewPicSlideState. When true on the first page, a leftward drag is taken
     * from the children instead of left to them.
     */
    private boolean mIsWebViewPicSlideLast = false;
    
    /*************************************** constructor ****************************************************/
    // 第1个构造函数
    public HorizontalViewGroup(Context context) {
        super(context);
        init();
    }

    // 第2个构造函数
    public HorizontalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // 第3个构造函数
    public HorizontalViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /*************************************** constructor  ****************************************************/

    // 初始化需要用到的对象
    public void init() {
        // 初始化scroller对象
        mScroller = new Scroller(getContext());
        // 初始化速度监控器for迅速滑动的时候自动跳转到下个item，而不是停留在相邻两个item之间
        mTracker = VelocityTracker.obtain();
    }

    // 进行事件的拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 如果onInterceptTouchEvent return false，说明事件可以照常分发给子view，如果return true那么事件将会消失，由该对象自己处理
        boolean intercepted = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果scroller还没有滑动结束，停止掉它
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastInterceptY;               
                // The move counts as horizontal only when |dx| is larger than |dy|. For example,
                // dx=-12 and dy=5 give 12-5=7>0, so it is horizontal.
                if (Math.abs(deltaX) - Math.abs(deltaY) > 0) {
                    // 横向滑动时判断是否拦截该事件
                	if (mCurrentIndex ==0) {
    					// On the first page the group intercepts only a leftward drag, and only
    					// while the flag is set. Otherwise the child keeps the gesture.
    					if (getWebViewPicSlideLast() && deltaX < 0) {
    						intercepted = true;
    					} else {
    						intercepted = false;
    					}
            		} else {
                        // 往右边滑时拦截该事件
                        if (deltaX >= 0) {
                            // On any later page, a rightward or zero horizontal move is taken by
                            // this group, and a leftward one stays with the child.
                            intercepted = true;
                        } else {
                            intercepted = false;
                        }
                    }
                } else {
                    // 否则，就不拦截该事件
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release seen while intercepting also snaps, but only when the scroll rests
                // between pages.
                int scrollX = getScrollX();
                // 滑动的距离，通过它判断是否要超过一个item，又不足半个的情况切换效果
                int margin = Math.abs(scrollX - mCurrentIndex * mChildWidth);
                // A margin that is an exact multiple of the page width means the view rests on a
                // page edge, so no snap is started. This needs mChildWidth from a prior layout,
                // because a zero width makes the modulo throw ArithmeticException.
                if (margin % mChildWidth != 0) {
                    if (margin > mChildWidth / 2) {
                        if (scrollX - mCurrentIndex * mChildWidth > 0) {
                            // 如果该值大于0，需要滚到下一个图片
                            mCurrentIndex += 1;
                        } else {
                            // 如果该值小于0，需要滚到上一个图片
                            mCurrentIndex -= 1;
                        }
                    } else {
                        // 如果小于子view宽度的一半，用监控器计算速度
                        mTracker.computeCurrentVelocity(1000);
                        // The tracker is fed only in onTouchEvent, so here it holds only movements
                        // this group has already handled itself.
                        float xV = mTracker.getXVelocity();
                        if (Math.abs(xV) > 50) {
                            if (xV > 0) {
                                // 如果这个速度是正的说明是往右边划，那么就索引-1
                                mCurrentIndex -= 1;
                            } else {
                                mCurrentIndex += 1;
                            }
                        }
                    }
                    // 之后需要更通过索引结算的结果是否小于0，或者大于item的总长度
                    mCurrentIndex = mCurrentIndex < 0 ? 0 : mCurrentIndex > (getChildCount() - 1) ? (getChildCount() - 1) : mCurrentIndex;
                    smoothScrollTo(mCurrentIndex * mChildWidth, 0);
                    mTracker.clear();
                }
                break;
            default:
                break;
        }
        // mLastX is shared with onTouchEvent, so the first move delivered after interception
        // measures from this position.
        mLastX = x;
        mLastInterceptX = x;
        mLastInterceptY = y;
        return intercepted;
    }

    // 触摸屏幕会调用这个方法，它是在dispatchTouchEvent里面被执行到的
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 追踪每次触摸过程，用于计算速度
        mTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 如果滑行作业还没完成，停止他
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 滚动整个View
                int deltaX = mLastX - x;
                // The value is previous x minus current x, so a finger moving left gives a
                // positive value and reveals the next page. The drag itself is not bounded, and
                // only the snap on release is clamped.
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                // 获取当前屏幕滚动的X坐标
                int scrollX = getScrollX();
                // 滑动的距离，通过它判断是否要超过一个item，又不足半个的情况切换效果
                int margin = Math.abs(scrollX - mCurrentIndex * mChildWidth);
                // With width 1080 and index 1, scrollX 1700 gives margin 620 > 540, and 1700-1080
                // > 0, so the index becomes 2. With scrollX 1300 the margin is 220, so the fling
                // speed decides instead.
                if (margin > mChildWidth / 2) {
                    if (scrollX - mCurrentIndex * mChildWidth > 0) {
                        // 如果该值大于0，需要滚到下一个图片
                        mCurrentIndex += 1;
                    } else {
                        // 如果该值小于0，需要滚到上一个图片
                        mCurrentIndex -= 1;
                    }
                } else {
                    // 如果小于子view宽度的一半，用监控器计算速度
                    mTracker.computeCurrentVelocity(1000);
                    float xV = mTracker.getXVelocity();
                    // The speed is in pixels per second, from computeCurrentVelocity(1000). Flings
                    // at or below 50 px/s leave the index unchanged, so the view springs back.
                    if (Math.abs(xV) > 50) {
                        if (xV > 0) {
                            // 如果这个速度是正的说明是往右边划，那么就索引-1
                            mCurrentIndex -= 1;
                        } else {
                            mCurrentIndex += 1;
                        }
                    }
                }

                // 之后需要更通过索引结算的结果是否小于0，或者大于item的总长度
                mCurrentIndex = mCurrentIndex < 0 ? 0 : mCurrentIndex > (getChildCount() - 1) ? (getChildCount() - 1) : mCurrentIndex;
                smoothScrollTo(mCurrentIndex * mChildWidth, 0);
                mTracker.clear();
                break;
            default:
                break;
        }
        mLastX = x;
        // Always returns true, so once events reach this method the group keeps the rest of the
        // gesture.
        return true;
    }

    // 测量所有坐标信息的函数
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured with the parent's specs. Any wrap-content size is derived from
        // the first child alone, which assumes all children match it. For example, 3 children 1080
        // wide give 3240. When neither dimension is AT_MOST, the size set by super.onMeasure
        // stays.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMcode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMcode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // 测量每个view的大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);
        } else if (wMcode == MeasureSpec.AT_MOST && hMcode == MeasureSpec.AT_MOST) {
            View childView = getChildAt(0);
            int wChild = childView.getMeasuredWidth();
            int hChild = childView.getMeasuredHeight();
            //包裹内容，那么就直接累加子元素的宽度
            setMeasuredDimension(getChildCount() * wChild, hChild);
        } else if (wMcode == MeasureSpec.AT_MOST) {
            //宽度是包裹内容
            setMeasuredDimension(getChildAt(0).getMeasuredWidth() * getChildCount(), hSize);
        } else if (hMcode == MeasureSpec.AT_MOST) {
            //高是包裹内容
            setMeasuredDimension(wSize, getChildAt(0).getMeasuredHeight());
        }
    }

    // 计算滑动的偏移量和持续时间scroller的值要在这里面获取
    @Override
    public void computeScroll() {
        // Called during drawing. Each call moves the scroll to the scroller's current position and
        // requests another frame until computeScrollOffset reports the animation is finished.
        super.computeScroll();
        // 通过computeScrollOffset判断是否到头
        if (mScroller.computeScrollOffset()) {
            // 移动到当前点，一直到所设定时间停留的位置为止
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    // 开启scroller自动滑动
    public void smoothScrollTo(int destX, int destY) {
        // 除初始坐标外，后面3个参数分别代表要移动距离和持续时间，也就是移动速度和duration成反比
        mScroller.startScroll(getScrollX(), getScrollY(), destX - getScrollX(), destY - getScrollY(), 300);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Visible children are placed left to right starting at x=0 with top 0, and GONE children
        // take no space. mChildWidth ends up as the width of the last visible child, and it is the
        // page step used for snapping.
        int left = 0;
        // 获取子view的数量，进行布局
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            //如果view不是隐藏的
            if (child.getVisibility() != View.GONE) {
                // 获得子元素的宽度值
                int width = child.getMeasuredWidth();
                // 给全局变量赋值
                mChildWidth = width;
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                // 记录每个元素的left值，因为他们的top恒为0
                left += width;
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tracker recycled in onDetachedFromWindow is replaced when the view is attached again.
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTracker != null) {
            // The tracker goes back to the framework pool. The field is then nulled so that
            // reattaching obtains a fresh one.
            mTracker.recycle();
            mTracker = null;
        }
        super.onDetachedFromWindow();
    }

    public void setWebViewPicSlideState(boolean mIsWebViewPicSlideLast) {
    	this.mIsWebViewPicSlideLast = mIsWebViewPicSlideLast;
    }
    
    public boolean getWebViewPicSlideLast() {
    	return this.mIsWebViewPicSlideLast;
    }
}
