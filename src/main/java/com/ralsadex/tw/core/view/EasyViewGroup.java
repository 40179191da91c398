package com.ralsadex.tw.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A page view group: lays its children side by side, one page wide each, and scrolls between
 * them by dragging or through slideToNextPage (which wraps from the last page to the first).
 */
public class EasyViewGroup extends ViewGroup {

	public interface PageListener {
		void onPageChanged(int page);

		void onScrolled(float screenLeft);

		/** 1: dragging, 0: idle. */
		void onScrollStateChanged(int state);
	}

	/** Position of a page during a transition (see PageHost). */
	public static class Transformation {
		public float x;
		public float y;
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;

	private final Scroller mScroller;
	private PageListener mPageListener;
	private int mCurPage;
	private int mScrollState = SCROLL_STATE_IDLE;
	private float mLastX;
	private float mDownX;
	private int mTouchSlop;
	private VelocityTracker mVelocityTracker;

	public EasyViewGroup(Context context) {
		this(context, null);
	}

	public EasyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	public int getCurPageIndex() {
		return mCurPage;
	}

	public void slideToNextPage() {
		int count = getChildCount();
		if (count == 0)
			return;
		slideToPage((mCurPage + 1) % count);
	}

	private void slideToPage(int page) {
		int count = getChildCount();
		if (count == 0)
			return;
		page = Math.max(0, Math.min(page, count - 1));
		int dx = page * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) + 1, 600));
		boolean changed = page != mCurPage;
		mCurPage = page;
		invalidate();
		if (changed && mPageListener != null)
			mPageListener.onPageChanged(page);
	}

	private void setScrollState(int state) {
		if (mScrollState == state)
			return;
		mScrollState = state;
		if (mPageListener != null)
			mPageListener.onScrollStateChanged(state);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			if (mPageListener != null)
				mPageListener.onScrolled(getScrollX());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidth, childHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, height);
		}
		if (mScroller.isFinished())
			scrollTo(mCurPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mLastX = ev.getX();
				setScrollState(SCROLL_STATE_DRAGGING);
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mDownX = mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			setScrollState(SCROLL_STATE_DRAGGING);
			int dx = (int) (mLastX - ev.getX());
			mLastX = ev.getX();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			if (mPageListener != null)
				mPageListener.onScrolled(getScrollX());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			int width = getWidth();
			int page = width == 0 ? mCurPage : (getScrollX() + width / 2) / width;
			if (velocity > 600 && page >= mCurPage)
				page = mCurPage - 1;
			else if (velocity < -600 && page <= mCurPage)
				page = mCurPage + 1;
			slideToPage(page);
			setScrollState(SCROLL_STATE_IDLE);
			return true;
		default:
			return true;
		}
	}
}
