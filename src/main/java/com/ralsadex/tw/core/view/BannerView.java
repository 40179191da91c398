/*
 * A paged banner built on EasyViewGroup. setBannerImageList creates one BannerItemView per entry
 * and a main-looper handler that auto-advances every 4000 ms. While shown, the current page and
 * its two wrap-around neighbours load their images and every other page cancels; while hidden,
 * only the current page stays loaded. The page listener is attached only while the view is in a
 * window: it updates loading and the indicator dots on each page change, and it restarts the
 * auto-advance timer when scrolling goes idle. Clicks report statistics and pass the current
 * item's id and package name to the listener.
 */
package com.ralsadex.tw.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tw.client.views.banner.SlidePagerPointsView;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity.DataBean.OldbannerBean.ItemBean;

import java.util.HashMap;
import java.util.List;

public class BannerView extends EasyViewGroup implements View.OnClickListener {
	public interface BannerItemClickListener {
		void onBannerItemClick(String id, String packageName);
	}

	private EasyViewGroup.PageListener mPageListener;

	private List<BannerEntity.DataBean.OldbannerBean.ItemBean> mBannerImageList;
	private BannerItemClickListener mListener;

	private boolean mShow;

	/**
	 * Message code and delay in milliseconds for auto-advancing to the next page.
	 */
	private static final int MSG_AUTO_SWITCH = 1;
	private static final int DELAY_MILLIS = 4000;

	private SlidePagerPointsView mSlidePagerPointsView;

	private Handler mHandler;

	public BannerView(Context context) {
		super(context);
	}

	/**
	 * Drops from three-page loading to current-page loading and stops the auto-advance timer.
	 * Repeated calls are ignored.
	 */
	public void hide() {
		if (!mShow)
			return;
		mShow = false;
		activatePage(getCurPageIndex());
		mHandler.removeMessages(MSG_AUTO_SWITCH);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setPageListener(mPageListener);
	}

	@Override
	public void onClick(View view) {
		StatisticsMethod.countBannerClick(getContext());
		int curPageIndex = getCurPageIndex();
		if (mListener != null) {
			// The item is looked up by the current page index, which relies on children having
			// been added in list order by addBannerItems.
			ItemBean banner = mBannerImageList.get(curPageIndex);
			mListener.onBannerItemClick(banner.getId(), banner.getPackageName());
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Position is reported one-based, so the first page is sent as 1.
		map.put("position", String.valueOf(curPageIndex + 1));
		MIBCStatisticsImp.onEvent("theme_center_banner", map);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setPageListener(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Must be called before show(), which reads this list's size and posts to the handler created
	 * here.
	 */
	public void setBannerImageList(List<ItemBean> imageList) {
		mBannerImageList = imageList;
		addBannerItems();
		// Bound to the main looper, so slideToNextPage runs on the UI thread whatever thread calls
		// this.
		mHandler = new Handler(getContext().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_AUTO_SWITCH)
					slideToNextPage();
			}
		};
	}

	public void setBannerItemClickListener(BannerItemClickListener l) {
		mListener = l;
	}

	public void setSlidePagerPointsView(SlidePagerPointsView slidePagerPointsView) {
		mSlidePagerPointsView = slidePagerPointsView;
	}

	/**
	 * Loads the current page plus its neighbours. When there is more than one banner, it also
	 * schedules the first auto-advance 4000 ms later.
	 */
	public void show() {
		if (mShow)
			return;
		mShow = true;
		updateItemLoading(getCurPageIndex());
		if (mBannerImageList.size() > 1)
			mHandler.sendEmptyMessageDelayed(MSG_AUTO_SWITCH, DELAY_MILLIS);
	}

	/**
	 * -1 matches no page index, so every item that is loading cancels and recycles its bitmap.
	 */
	public void shutdown() {
		activatePage(-1);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPageListener();
	}

	private void addBannerItems() {
		List<BannerEntity.DataBean.OldbannerBean.ItemBean> imageList = mBannerImageList;
		int count = imageList.size();
		// With zero or one banner the dots are hidden; this takes effect only if the points view
		// was set before the list.
		if (count <= 1 && mSlidePagerPointsView != null)
			mSlidePagerPointsView.setVisibility(View.GONE);
		for (int i = 0; i < count; i++) {
			ItemBean banner = imageList.get(i);
			BannerItemView item = new BannerItemView(getContext());
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			item.setUri(banner.getBannerUrl());
			item.setOnClickListener(this);
			addView(item, i);
		}
	}

	/**
	 * With 5 pages and centerIndex 0, the neighbours are 4 and 1, so pages 0, 1 and 4 start
	 * loading while pages 2 and 3 cancel.
	 */
	private void updateItemLoading(int centerIndex) {
		int count = getChildCount();
		int[] adjacents = getAdjacentPages(centerIndex, getChildCount());
		for (int i = 0; i < count; i++) {
			if (i == centerIndex || i == adjacents[0] || i == adjacents[1]) {
				((BannerItemView) getChildAt(i)).startLoad();
			} else {
				((BannerItemView) getChildAt(i)).cancelLoad();
			}
		}
	}

	private void initPageListener() {
		mPageListener = new EasyViewGroup.PageListener() {
			@Override
			public void onPageChanged(int page) {
				// While shown, the three-page loading window follows the new page; while hidden,
				// only the new page is kept loaded.
				if (mShow)
					updateItemLoading(page);
				else
					activatePage(page);
				if (mSlidePagerPointsView != null)
					mSlidePagerPointsView.updatePoints(mBannerImageList.size(), page);

			}

			@Override
			public void onScrolled(float screenLeft) {

			}

			@Override
			public void onScrollStateChanged(int state) {
				// 1: 拖动中, 0: 空闲
				if (state == 1) {
					getParent().requestDisallowInterceptTouchEvent(true);
					mHandler.removeMessages(MSG_AUTO_SWITCH);
				} else if (state == 0) {
					mHandler.removeMessages(MSG_AUTO_SWITCH);
					if (mBannerImageList.size() > 1)
						mHandler.sendEmptyMessageDelayed(MSG_AUTO_SWITCH, DELAY_MILLIS);
				}
			}
		};
	}

	private void activatePage(int centerIndex) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == centerIndex)
				((BannerItemView) getChildAt(i)).startLoad();
			else
				((BannerItemView) getChildAt(i)).cancelLoad();
		}
	}

	/**
	 * Returns the previous and next indices with wrap-around. For 4 pages, index 0 gives {3, 1}
	 * and index 3 gives {2, 0}. For a single page, index 0 gives {0, 1}; index 1 matches no child,
	 * so only page 0 loads.
	 */
	private int[] getAdjacentPages(int firstIndex, int pageCount) {
		if (firstIndex == 0) {
			return new int[] { pageCount - 1, firstIndex + 1 };
		} else if (firstIndex == pageCount - 1) {
			return new int[] { firstIndex - 1, 0 };
		} else {
			return new int[] { firstIndex - 1, firstIndex + 1 };
		}
	}

}
