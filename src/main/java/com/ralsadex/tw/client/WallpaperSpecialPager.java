/*
 * Lists all wallpaper specials from the set "/NW/SPECIAL/all" in a WallpaperSpecialShowView, and
 * inflates its own root view in onCreate for the host to get through getView. Data comes from the
 * singleton SpecialWallpaperCache, which is loaded on resume, on a tap on the empty panel and on
 * pull-to-refresh. The show view's loading callbacks switch between the list and an empty panel,
 * with a five-second switch to the "empty, refresh" look. Tapping a special opens
 * WallpaperSpecialActivity with that special's id and name. onCreate must run before the other
 * callbacks, because they all use the views it sets up.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tw.core.base.TActivityState;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.wallpaper.WTypeSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperSpecialShowView;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.network.SpecialWallpaperCache;

/**
 * 壁纸模块专题状态页面
 */
public class WallpaperSpecialPager extends TActivityState implements
		View.OnClickListener, WallpaperSpecialShowView.OnSpecialItemClickListener,
		WallpaperLoadingListener {

    /**
     * 页面名
     */
    private static final String PAGE_NAME = "WallpaperSpecialPager";
    
	private static final String TAG = "WallpaperSpecialPager";

	private View mRootView;

	private WallpaperSpecialShowView mWallpaperSpecialShowView;

	private ImageView mEmptyImage;
	private TextView mEmptyText;
	private RelativeLayout mEmptyView;

	private Context mContext;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Message code for the delayed switch of the empty panel to the "no wallpaper" look.
	 */
	private static final int MSG_NO_WALLPAPER = 103;

	/**
	 * 5 * 1000 = 5000 milliseconds.
	 */
	private static final long NO_WALLPAPER_DELAY_TIME = 5 * 1000;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_NO_WALLPAPER) {
				mEmptyText.setText(R.string.tw_empty_refresh);
				mEmptyImage.setImageResource(R.drawable.tw_ic_no_wallpaper);
			}
		}
	};

	@Override
	public void onCreate(Activity activity) {
	    this.mContext = activity;
		// A throwaway FrameLayout parent with attachToRoot false lets the root's layout parameters
		// be resolved without attaching the view; the host adds the view through getView.
		mRootView = LayoutInflater.from(activity).inflate(
				R.layout.tw_pager_wallpaper_special, new FrameLayout(mContext),
				false);
		mRefreshLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.srl_special_wallpaper);
		mWallpaperSpecialShowView = (WallpaperSpecialShowView) mRootView
				.findViewById(R.id.wallpaper_special_show);
		WTypeSet set = TWEnvHelp.getTWDataManager().getWTypeSet(
				"/NW/SPECIAL/all");
		mWallpaperSpecialShowView.setWTypeSet(set);
		mWallpaperSpecialShowView.setOnItemClickListener(this);
		mWallpaperSpecialShowView.setWallpaperLoadingListener(this);

		mEmptyView = (RelativeLayout) mRootView.findViewById(R.id.rl_empty);
		mEmptyView.setOnClickListener(this);
		mEmptyText = (TextView) mRootView.findViewById(R.id.tv_empty);
		mEmptyImage = (ImageView) mRootView.findViewById(R.id.iv_empty);

		mRefreshLayout.setColorSchemeResources(R.color.tw_common_blue);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The cache is a shared singleton, so a refresh here reloads the same data that
				// onResume and the empty panel load.
				SpecialWallpaperCache.getInstance()
						.load(new WallpaperCacheBase.DataLoadCallback() {

							@Override
							public void onLoaded() {
								stopRefreshing();
							}
						});
			}
		});
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		// Starts the data load, then loads the view; page statistics start here and end in
		// onPause.
		SpecialWallpaperCache.getInstance().load(null);
		mWallpaperSpecialShowView.load();
        StatisticsApi.onPageStart(mContext, PAGE_NAME);
	}

	@Override
	public void onRecycle() {
		Log.d(TAG, "onRecycle");
		// Cancels any loading still in progress when the page is recycled.
		mWallpaperSpecialShowView.cancelLoading();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// Pausing calls reload on the show view rather than cancelling it.
		mWallpaperSpecialShowView.reload();
        StatisticsApi.onPageEnd(mContext, PAGE_NAME);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Detaches both listeners so that late events no longer reach this page.
		mWallpaperSpecialShowView.setWallpaperLoadingListener(null);
		mWallpaperSpecialShowView.setOnItemClickListener(null);
	}

	@Override
	public void onClick(TWPath item, String id, String name) {
		// Only an empty id is ignored; a null id still reaches actionStart, because
		// "".equals(null) is false.
		if ("".equals(id)) {
			return;
		}
		WallpaperSpecialActivity.actionStart(mContext, id,
				name);
		StatisticsMethod.countWallpaperTopicsItemClick(mContext, id, name);
	}

	@Override
	public void onClick(View v) {
		// The empty panel is the only view registered with this listener, so any click here
		// retries the load.
		SpecialWallpaperCache.getInstance().load(null);
	}

	@Override
	public void onLoadingFinished(boolean dataChanged) {
		updateEmptyState();
	}

	@Override
	public void onLoadingStarted() {
		showLoadingState();
	}

	/**
	 * Loading结束，更新视图
	 */
	private void updateEmptyState() {
		// Same rules as the detail activity: empty and offline shows the network message at once,
		// empty and online schedules the switch after 5000 ms, and data cancels the switch.
		if (mWallpaperSpecialShowView.getSize() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mWallpaperSpecialShowView.setVisibility(View.GONE);
			if (!TWEnvHelp.getNetworkConnectivityManager()
					.getConnectivityState()) {
				// 网络异常
				mHandler.removeMessages(MSG_NO_WALLPAPER);
				mEmptyText.setText(R.string.tw_toast_network_exception);
				mEmptyImage.setImageResource(R.drawable.tw_ic_no_network);
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_NO_WALLPAPER,
						NO_WALLPAPER_DELAY_TIME);
			}
		} else {
			mHandler.removeMessages(MSG_NO_WALLPAPER);
			mEmptyView.setVisibility(View.GONE);
			mWallpaperSpecialShowView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loading进行中，更新视图
	 */
	private void showLoadingState() {
		if (mWallpaperSpecialShowView.getSize() == 0) {
			mWallpaperSpecialShowView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyText.setText(R.string.tw_loading_data);
			mEmptyImage.setImageResource(R.drawable.tw_ic_loading_data);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mWallpaperSpecialShowView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 停止刷新Loading
	 */
	private void stopRefreshing() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				SwipeRefreshLayout srl = mRefreshLayout;
				if (srl != null) {
					// Hides the spinner only if one is showing.
					if (srl.isRefreshing()) {
						srl.setRefreshing(false);
					}
				}
			}
		});
	}

}
