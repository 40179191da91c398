/*
 * On the last page, dragging the finger left slides a loading ImageView in from the right edge and
 * spins it. Releasing with the view near the centre starts the loading state: a rotating wait icon
 * shows, scrollTo is ignored and the listener is told. Otherwise the view animates back off
 * screen. initView must run before touch handling or the refresh calls, because both use the views
 * it finds, and the caller leaves the loading state with endLoadingMore. Page callbacks go to an
 * internal listener that records state and forwards them to any outside listener.
 */
package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

/**
 * 添加上下滑动分页功能
 * 
 *
 */
public class LoadmoreViewPager extends ClickExitViewPager {

	/**
	 * The loading view's parked x, just off the right edge.
	 */
	public final int WINDOWS_WIDTH;
	/**
	 * Drag pixels per full turn: interval 75 gives (75%150)/150*360 = 180 degrees.
	 */
	private final float ROTATION_RESISTANCE=150;
	/**
	 * A 100 px finger drag moves the loading view 120 px.
	 */
	private final float FINGER_RESISTANCE=1.2f;
	private final int ROTATION_DURATION=1500;
	float mostInterval; 
	float downX;
	/* 用于记录上滑最后的位置 */
	float lastInterval;
	/**
	 * X that centres the loading view. setLoadimage clamps to it, and a release within 10 px of it
	 * starts loading.
	 */
	float centerX;
	/**
	 * True only for gestures that began on the last page while the pager was idle and not loading.
	 */
	boolean isLoadMoreDrag = false;
	boolean isMoreLaoding = false;
	ImageView mLoadingView;
	/**
	 * Last pager scroll state. Touch tracking acts only when it is idle.
	 */
	int currentState;
	/* 选中的监听 */
	OnPageChangeListener mOnPageChangeListener;
	LoadmoreViewPagerListener mViewPagerListener;

	boolean isCanScroll=true;
	/* 上拉加载更多的View */
	ObjectAnimator mRefreshAnim;
	ViewGroup mWaitLayout;
	View mRefreshView;

	public LoadmoreViewPager(Context context) {
		super(context);
		// Registered through super because this class's setOnPageChangeListener only stores the
		// outside listener.
		super.setOnPageChangeListener(new IOnPageChangeListener());
		WINDOWS_WIDTH = AndroidUtil.getWindowWith(context);
	}

	public LoadmoreViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new IOnPageChangeListener());
		WINDOWS_WIDTH = AndroidUtil.getWindowWith(context);
	}

	public void initView(View view) {
		mLoadingView = (ImageView) view.findViewById(R.id.loading_iv);
		mLoadingView.setX(WINDOWS_WIDTH);
		mLoadingView.setVisibility(View.VISIBLE);
		// Example: width 1080 and view width 100 give centerX 490.
		centerX = WINDOWS_WIDTH / 2 - InnAndroidUtil.getViewWidth(mLoadingView)
				/ 2;
		mostInterval = WINDOWS_WIDTH / 2
				+ InnAndroidUtil.getViewWidth(mLoadingView) / 2;

		mWaitLayout = (ViewGroup) view
				.findViewById(R.id.wallpaper_wait_layout);
		mRefreshView = mWaitLayout
				.findViewById(R.id.weather_waiting_icon);
	}

	public void startRefreshAnim() {
		// Cancels a running animator while the wait layout is shown, before a new one replaces it.
		stopRefreshAnim();
		mWaitLayout.setVisibility(View.VISIBLE);

		mRefreshAnim = ObjectAnimator.ofFloat(mRefreshView, "rotation",
				0.0f, 360.0f);
		LinearInterpolator lir = new LinearInterpolator();
		// -1 repeats forever: one turn per second until cancelled.
		mRefreshAnim.setRepeatCount(-1);
		mRefreshAnim.setDuration(1000L);
		mRefreshAnim.setInterpolator(lir);
		mRefreshAnim.start();
	}

	public void stopRefreshAnim() {
		// The animator is cancelled only if the wait layout was visible.
		if (mWaitLayout.getVisibility() == View.VISIBLE) {
			mWaitLayout.setVisibility(View.GONE);
			if (mRefreshAnim != null && mRefreshAnim.isRunning()) {
				mRefreshAnim.cancel();
			}
		}
	}

	/**
	 * 滚动监听
	 * 
	 *
	 */
	public class IOnPageChangeListener implements OnPageChangeListener {
		int mCurrentIndex;

		@Override
		public void onPageSelected(int position) {
			mCurrentIndex = position;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(position);
			}
			/* 如果正在加载更多且当前不是最后一页，把加载图标移回屏幕外 */
			if (isMoreLaoding && (getAdapter() != null)
					&& ((getAdapter().getCount() - 1) > position) ) {
				// Moved off the last page while loading. Park the view and zero lastInterval so a
				// later reset starts from 0.
				mLoadingView.setX(WINDOWS_WIDTH);
				lastInterval=0;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			currentState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}
	};

	/* 当上划到最后页面的时候，继续上划的滑动翻页监听 */
	public interface LoadmoreViewPagerListener {
		public void onLoadmoreStart();
	}

	public void setViewPagerListener(LoadmoreViewPagerListener listener) {
		mViewPagerListener = listener;
	}

	/* 当触控在最后一个view的时候，禁用 ‘滑动’ 事件以监听上滑 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean res = true;
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// No new drag starts while loading or while the pager moves. isLoadMoreDrag keeps
				// its old value.
				if (isMoreLaoding
						|| currentState != ViewPager.SCROLL_STATE_IDLE) {
					break;
				}
				//每一次滑到最后一页，继续往上滑才记录downX的值
				if (getAdapter()!=null&&(getCurrentItem() == getAdapter().getCount()-1)
						) {
					isLoadMoreDrag = true;
					downX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (currentState != ViewPager.SCROLL_STATE_IDLE) {
					isLoadMoreDrag = false;
					break;
				}
				/* 当loadingview的位置超过center(只有大量移动的时候才会有可能超过centerX) 开始加载更多状态 */
				if (mLoadingView.getX() <= (centerX + 10)) {
					// Every idle release reaches this check. With width 1080 and centerX 490 it
					// needs x ≤ 500, so interval ≥ 580, about 483 px of finger travel.
					startLoadingmore();

					if (mViewPagerListener != null) {
						mViewPagerListener.onLoadmoreStart();
					}
				} else {
					// Also taken when no drag happened, animating from whatever lastInterval
					// holds.
					resetLoadingmore();
				}
				isLoadMoreDrag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentState != ViewPager.SCROLL_STATE_IDLE) {
					break;
				}

				if (isLoadMoreDrag && mLoadingView != null) {
					// Positive when the finger moved left of the down point.
					float interval = (downX - ev.getX()) * FINGER_RESISTANCE;
					if (mLoadingView != null) {
						setLoadimage(interval);
					}
					// Left moves are consumed so the pager cannot overscroll the last page. Right
					// moves still reach super for paging back.
					if (interval > 0) {
						return true;
					}
				}
				break;
			}
			res=super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			res=false;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Also the setter behind the "Loadimage" animation property. Example: width 1080 and interval
	 * 300 put the view at x 780.
	 */
	public void setLoadimage(float interval) {
		this.lastInterval = interval;
		/* 移动的位置超过最大，就设置到最大 */
		if (WINDOWS_WIDTH - interval <= centerX) {
			mLoadingView.setX(centerX);
		} else {
			mLoadingView.setX(WINDOWS_WIDTH - interval);
		}

		/* 只有在没有被加载的时候才会设置rotation */
		if (!isMoreLaoding) {
			mLoadingView.setRotation((interval%ROTATION_RESISTANCE) / ROTATION_RESISTANCE * 360);
		}
	}

	private void resetLoadingmore() {
		// Calls setLoadimage from lastInterval down to 0 over 350 ms, sliding the view back to the
		// right edge.
		ObjectAnimator objAni = ObjectAnimator.ofFloat(this, "Loadimage",
				lastInterval, 0);
		objAni.setDuration(350);
		objAni.start();
	}

	private void startLoadingmore() {
		// Guards against a repeated start while already loading.
		if (!isMoreLaoding) {
			isMoreLaoding = true;
			startRefreshAnim();
			isCanScroll=false;
			// The loading view is parked off screen while the wait icon spins.
			mLoadingView.setX(WINDOWS_WIDTH);
		}
	}

	/* 加载更多期间不滚动 */
	@Override
	public void scrollTo(int x, int y) {
		// While loading, the pager's scroll position stays frozen.
		if(isCanScroll){
			super.scrollTo(x, y);
		}
		
	}

	/**
	 * Restores scrolling, hides the wait icon and allows new drags.
	 */
	public void endLoadingMore() {
		stopRefreshAnim();
		isMoreLaoding = false;
		isCanScroll=true;
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Only stored. The internal listener forwards every callback to it.
		this.mOnPageChangeListener=listener;
	}
}
