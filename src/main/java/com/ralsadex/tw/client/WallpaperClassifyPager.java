/*
 * Builds the page that lists wallpaper categories, as a pager state hosted by an activity.
 * onCreate inflates the layout, binds the shared category set "/NW/CLASSIFY/all" and wires the
 * listeners. It must run before any other method, since every other method uses the views it sets.
 * Loading goes through the WallpaperClassifyCache singleton on resume, on pull-to-refresh and on
 * taps on the empty panel. The loading callbacks switch between the list and an empty panel.
 * Tapping a category opens WallpaperClassifyDetailActivity.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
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
import com.ralsadex.tw.tw.wallpaper.WallpaperClassifyShowView;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.network.WallpaperClassifyCache;

public class WallpaperClassifyPager extends TActivityState implements View.OnClickListener, WallpaperClassifyShowView.OnClassifyItemClickListener, WallpaperLoadingListener {

    private static final String PAGE_NAME = "WallpaperClassifyPager";
    private static final String TAG = "WallpaperClassifyPager";

    private WallpaperClassifyShowView mWallpaperClassifyShowView;
    private SwipeRefreshLayout mRefreshLayout;
    private View mRootView;
    private RelativeLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Activity mActivity;

    /**
     * Same delayed empty-state scheme as the detail screen: after 5000 ms an online empty list
     * shows the "empty, refresh" text instead of the loading text.
     */
    private static final int MSG_NO_WALLPAPER = 104;
    private static final long NO_WALLPAPER_DELAY_TIME = 5 * 1000;
    /**
     * Built on the UI thread with no looper argument, so stopRefreshing and the delayed message
     * run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_WALLPAPER:
                    mEmptyText.setText(R.string.tw_empty_refresh);
                    mEmptyImage.setImageResource(R.drawable.tw_ic_no_wallpaper);
                    break;
            }
        }
    };
    @Override
    public View getView() {
        // Null until onCreate has inflated the layout.
        return mRootView;
    }

    @Override
    public void onClick(TWPath path, String wallpaperId, String wallpaperName, int position) {
        // An empty id has no category screen to open; a null id still passes this check.
        if ("".equals(wallpaperId)) {
            return;
        }
        WallpaperClassifyDetailActivity.actionStart(mActivity, wallpaperId, wallpaperName);
        StatisticsMethod.countWallpaperClassifyItemClick(mActivity, wallpaperId,
                wallpaperName);
    }

    @Override
    public void onLoadingFinished(boolean succeed) {
        updateEmptyState();
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    public void onClick(View v) {
        // The only click target registered here is the empty panel, so any click retries the load.
        WallpaperClassifyCache.getInstance().load(null);
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        LayoutInflater inflate = LayoutInflater.from(mActivity);
        // The temporary FrameLayout supplies layout params for inflation; with attachToRoot false
        // the view is returned unattached, so the host can add it where it needs.
        mRootView = inflate.inflate(R.layout.tw_pager_wallpaper_classify,
                new FrameLayout(mActivity), false);
        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_classify_wallpaper);
        mWallpaperClassifyShowView = (WallpaperClassifyShowView) mRootView
                .findViewById(R.id.tw_wallpaper_show);
        WTypeSet wTypeSet = TWEnvHelp.getTWDataManager().getWTypeSet("/NW/CLASSIFY/all");
        mWallpaperClassifyShowView.setWTypeSet(wTypeSet);
        mWallpaperClassifyShowView.setOnItemClickListener(this);
        mWallpaperClassifyShowView.setWallpaperLoadingListener(this);
        mEmptyView = (RelativeLayout) mRootView.findViewById(R.id.rl_empty);
        mEmptyView.setOnClickListener(this);
        mEmptyText = (TextView) mRootView.findViewById(R.id.tv_empty);
        mEmptyImage = (ImageView) mRootView.findViewById(R.id.iv_empty);

        mRefreshLayout.setColorSchemeResources(R.color.tw_common_blue);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback ends the spinner once the shared cache reports the load is done.
                WallpaperClassifyCache.getInstance().load(new WallpaperCacheBase.DataLoadCallback() {
                    @Override
                    public void onLoaded() {
                        stopRefreshing();
                    }
                });
            }
        });
    }
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Clears both listeners so the view no longer holds or calls this page after destruction.
        mWallpaperClassifyShowView.setWallpaperLoadingListener(null);
        mWallpaperClassifyShowView.setOnItemClickListener(null);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mWallpaperClassifyShowView.pause();
        // Closes the statistics page that onResume opens with the same PAGE_NAME.
        StatisticsApi.onPageEnd(mActivity, PAGE_NAME);
    }

    @Override
    public void onRecycle() {
        mWallpaperClassifyShowView.recycle();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // A null callback: the resume load has no spinner to stop.
        WallpaperClassifyCache.getInstance().load(null);
        mWallpaperClassifyShowView.resume();
        StatisticsApi.onPageStart(mActivity, PAGE_NAME);
    }

    private void stopRefreshing() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout != null) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private void updateEmptyState() {
        int size = mWallpaperClassifyShowView.getSize();
        if (size == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mWallpaperClassifyShowView.setVisibility(View.GONE);
            // Offline: a pending delayed message is dropped so it cannot replace the network error
            // text.
            if (!TWEnvHelp.getNetworkConnectivityManager().getConnectivityState()) {
                mHandler.removeMessages(MSG_NO_WALLPAPER);
                mEmptyText.setText(R.string.tw_toast_network_exception);
                mEmptyImage.setImageResource(R.drawable.tw_ic_no_network);
            } else {
                // Online but empty: after 5000 ms the panel changes to the "no wallpaper" state
                // unless data arrives first.
                mHandler.sendEmptyMessageDelayed(MSG_NO_WALLPAPER, NO_WALLPAPER_DELAY_TIME);
            }
        } else {
            mHandler.removeMessages(MSG_NO_WALLPAPER);
            mEmptyView.setVisibility(View.GONE);
            mWallpaperClassifyShowView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        // The loading panel appears only when the list is empty; shown items stay visible during
        // reloads.
        if (mWallpaperClassifyShowView.getSize() == 0) {
            mWallpaperClassifyShowView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.tw_loading_data);
            mEmptyImage.setImageResource(R.drawable.tw_ic_loading_data);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mWallpaperClassifyShowView.setVisibility(View.VISIBLE);
        }
    }
}
