/*
 * Shows the online wallpaper set at "/NW/all" as one page inside a host activity, with a
 * pull-to-refresh and a placeholder view for empty or loading states. The show view's loading
 * callbacks drive the placeholder: loading text while empty, then a network-error message, or
 * after 5 s a "refresh" prompt. A pull-to-refresh registers a callback with the shared
 * WallpaperCache that stops the spinner once data loads. The callback is cleared on resume, on
 * destroy and on a tap on the placeholder. Tapping a wallpaper opens WallpaperDetailsActivity and
 * records click statistics.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperShowView;
import com.ralsadex.tw.tw.wallpaper.network.WallpaperCache;

import java.util.HashMap;

public class WallpaperPager extends TActivityState implements
        View.OnClickListener, WallpaperShowView.OnWallpaperClickListener,
        WallpaperLoadingListener {
    private static final String TAG = "WallpaperPager";
    private static final String PAGE_NAME = "WallpaperPager";

    private View mView;
    private Activity mActivity;

    // UI
    private WallpaperShowView mWallpaperShowView;
    private SwipeRefreshLayout mRefreshLayout;

    private RelativeLayout mEmptyView;
    private TextView mEmptyText;
    private ImageView mEmptyImage;

    /**
     * The wait before an empty but connected list changes its placeholder from loading text to the
     * refresh prompt.
     */
    private static final long NO_WALLPAPER_DELAY_TIME = 5 * 1000;

    private static final int MSG_NO_WALLPAPER = 102;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the pager.
     * MSG_NO_WALLPAPER is its only message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_WALLPAPER) {
                mEmptyText.setText(R.string.tw_empty_refresh);
                mEmptyImage
                        .setImageResource(R.drawable.tw_ic_no_wallpaper);
            }
        }
    };

    @Override
    public View getView() {
        return mView;
    }

    /**
     * Opens the details screen for the tapped item. The item is marked as coming from the online
     * list through both is_online_jump and from_type "2", and it carries the set path, so the
     * details screen can page through the same set.
     */
    @Override
    public void onClick(TWPath path, int index) {
        if (path == null) {
            return;
        }

        Intent intent = new Intent(mActivity, WallpaperDetailsActivity.class);
        intent.putExtra("wallpaper_set_path", "/NW/all");
        intent.putExtra("wallpaper_item_path", path.toString());
        intent.putExtra("wallpaper_item_index", index);
        intent.putExtra("is_online_jump", true);
        // 来自 线上列表
        intent.putExtra("from_type", "2");
        mActivity.startActivity(intent);
        WallpaperItem wallpaperItem;
        // The object at this path is cast to WallpaperItem, so an online path must resolve to one
        // for the author and category stats.
        wallpaperItem = (WallpaperItem) TWEnvHelp.getTWDataManager()
                .getTWObject(path);
        String author = wallpaperItem.getAuthor();
        String classification = wallpaperItem.getClassification();
        StatisticsMethod.countOnlineWallpaperClick(mActivity, "wallpaper", author, classification);
        StatisticsMethod.countWallpaperBrowser(mActivity, "wallpaper", author, classification);
        // The named-wallpaper event is sent only when the path has a non-empty suffix, which is
        // used as the wallpaper name.
        if (!TextUtils.isEmpty(path.getSuffix())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("wallpaper name", path.getSuffix());
            map.put("source", "2");
            MIBCStatisticsImp.onEvent("theme_wallpapers_click", map);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        // The throwaway FrameLayout supplies layout params for the inflated root, and attachToRoot
        // is false, so the view is not attached there; the host adds it through getView.
        mView = LayoutInflater.from(mActivity).inflate(
                R.layout.tw_pager_wallpaper, new FrameLayout(mActivity), false);

        mRefreshLayout = (SwipeRefreshLayout) mView
                .findViewById(R.id.srl_wallpaper);
        mEmptyView = (RelativeLayout) mView.findViewById(R.id.rl_empty);
        mEmptyView.setOnClickListener(this);
        mEmptyText = (TextView) mView.findViewById(R.id.tv_empty);
        mEmptyImage = (ImageView) mView.findViewById(R.id.iv_empty);
        mWallpaperShowView = (WallpaperShowView) mView
                .findViewById(R.id.rv_online_theme);

        WallpaperSet wallpaperSet = TWEnvHelp.getTWDataManager()
                .getWallpaperSet("/NW/all");

        mWallpaperShowView.setWallpaperSet(wallpaperSet);

        mWallpaperShowView.setListener(this);
        mWallpaperShowView.setWallpaperLoadingListener(this);

        mRefreshLayout.setColorSchemeResources(R.color.tw_common_blue);
        mRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh only registers this callback. The spinner stays until the
                        // cache reports a load, when onLoaded clears it.
                        WallpaperCache.getInstance().setDataLoadCallback(new WallpaperCacheBase.DataLoadCallback() {
                            @Override
                            public void onLoaded() {
                                stopRefreshing();
                            }
                        });
                    }
                });

        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        mWallpaperShowView.setWallpaperLoadingListener(null);
        // Clearing the callback and pending messages keeps a late load or the 5 s timer from
        // touching this page's views after destroy.
        WallpaperCache.getInstance().setDataLoadCallback((WallpaperCacheBase.DataLoadCallback) null);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadingFinished(boolean success) {
        updateEmptyState();
    }

    @Override
    public void onLoadingStarted() {
        showLoadingState();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // release and load pair up across pause and resume; onRecycle calls reload instead.
        mWallpaperShowView.release();
        StatisticsApi.onPageEnd(mActivity, PAGE_NAME);
    }

    @Override
    public void onRecycle() {
        mWallpaperShowView.reload();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Drops any refresh callback left over from before the pause, so an old load cannot stop a
        // spinner later.
        WallpaperCache.getInstance().setDataLoadCallback((WallpaperCacheBase.DataLoadCallback) null);
        mWallpaperShowView.load();

        StatisticsMethod.countOnlineWallpaperPager(mActivity);
        StatisticsApi.onPageStart(mActivity, PAGE_NAME);
    }

    private void stopRefreshing() {
        // The spinner change is posted to mHandler, so it runs on that handler's thread whichever
        // thread calls onLoaded. A spinner that is already stopped is left alone.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout refreshLayout = mRefreshLayout;
                if (refreshLayout == null)
                    return;

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * For an empty list, no connectivity shows the network error at once and cancels the timer.
     * With connectivity, the current placeholder stays and the timer switches it to the refresh
     * prompt after 5 s. A non-empty list cancels the timer and shows the list.
     */
    private void updateEmptyState() {
        if (mWallpaperShowView.getSize() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mWallpaperShowView.setVisibility(View.GONE);
            if (!TWEnvHelp.getNetworkConnectivityManager()
                    .getConnectivityState()) {
                mHandler.removeMessages(MSG_NO_WALLPAPER);
                mEmptyText
                        .setText(R.string.tw_toast_network_exception);
                mEmptyImage
                        .setImageResource(R.drawable.tw_ic_no_network);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_NO_WALLPAPER,
                        NO_WALLPAPER_DELAY_TIME);
            }
        } else {
            mHandler.removeMessages(MSG_NO_WALLPAPER);
            mEmptyView.setVisibility(View.GONE);
            mWallpaperShowView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingState() {
        // The loading placeholder replaces the list only when nothing is loaded yet; an existing
        // list stays visible while loading.
        if (mWallpaperShowView.getSize() == 0) {
            mWallpaperShowView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText
                    .setText(R.string.tw_loading_data);
            mEmptyImage
                    .setImageResource(R.drawable.tw_ic_loading_data);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mWallpaperShowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the placeholder view has this listener, and a tap only clears the pending refresh
        // callback.
        WallpaperCache.getInstance().setDataLoadCallback((WallpaperCacheBase.DataLoadCallback) null);
    }

}
