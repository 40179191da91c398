/*
 * Shows the online theme page: a pull-to-refresh list of themes with top and content banners, and
 * a placeholder that takes the list's place while the list is empty. onCreate inflates the layout,
 * gives the show view its theme set and banner data, and wires the click, loading and refresh
 * listeners. Each of onResume, a pull-to-refresh and a tap on the placeholder asks the home and
 * latest theme caches and the banner cache to load. Loading callbacks from the show view decide
 * whether the list or the placeholder is visible. A delayed handler message changes the
 * placeholder text, and onDestroy detaches the listeners and drops any pending messages.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tw.client.views.banner.BannerCache;
import com.ralsadex.tw.core.base.TActivityState;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.view.BannerView;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;
import com.ralsadex.tw.tw.banner.BannerImageView;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.ThemeLoadingListener;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.ThemeShowView;
import com.ralsadex.tw.tw.theme.network.NetworkThemeCache;

/**
 * 在线主题页面
 */
public class ThemePager extends TActivityState implements View.OnClickListener, ThemeShowView.ShowViewClickListener, ThemeLoadingListener {
    private static final String PAGE_NAME = "ThemePager";
    private static final String TAG = "ThemePager";

    /**
     * Five seconds of waiting while online with an empty list before the placeholder switches to
     * the empty-refresh text and image.
     */
    private static final long NO_THEME_DELAY_TIME = 5 * 1000;

    private static final int MSG_NO_THEME = 101;

    /**
     * Bound to the looper of the thread that builds the page. Its one message, MSG_NO_THEME, is
     * queued by updateEmptyState. It is removed when themes appear, when the network is down, or
     * in onDestroy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NO_THEME) {
                mEmptyText.setText(R.string.tw_empty_refresh);
                mEmptyImage.setImageResource(R.drawable.tw_ic_no_theme);
            }
        }
    };

    private Activity mActivity;

    private View mView;
    private SwipeRefreshLayout mRefreshLayout;

    private ThemeShowView mThemeShowView;
    private RelativeLayout mEmptyView;
    private TextView mEmptyText;
    private ImageView mEmptyImage;

    private BannerCache mBannerCacheUtil;

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onClick(TWPath twPath, int pagerLocation) {
        // A null path is ignored, so no detail screen opens.
        if (twPath == null) {
            return;
        }
        Intent themeSettingIntent = new Intent(mActivity, ThemeDetailsActivity.class);
        // Resolves the clicked path through the shared data manager; the cast requires the path to
        // name a ThemeItem.
        ThemeItem themeItem = (ThemeItem) TWEnvHelp.getTWDataManager().getTWObject(twPath);
        themeSettingIntent.putExtra("theme_id", themeItem.getThemeId());
        themeSettingIntent.putExtra("theme_package_name", themeItem.getPackageName());
        themeSettingIntent.putExtra("is_online_jump", true);
        // The show view's pager location is passed through unchanged as the theme type.
        themeSettingIntent.putExtra("theme_type", pagerLocation);
        mActivity.startActivity(themeSettingIntent);
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(R.layout.tw_pager_theme, null);
        mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl_online_theme);

        mEmptyView = (RelativeLayout) mView.findViewById(R.id.rl_empty);
        mEmptyView.setOnClickListener(this);

        mEmptyText = (TextView) mView.findViewById(R.id.tv_empty);
        mEmptyImage = (ImageView) mView.findViewById(R.id.iv_empty);

        mThemeShowView = (ThemeShowView) mView.findViewById(R.id.rv_online_theme);
        // The set is looked up by this path and handed to the show view by setThemeSet further
        // down.
        ThemeSet themeSet = TWEnvHelp.getTWDataManager().getThemeSet("/LT/combo/{/NT/latest,/NT/all}");
        mThemeShowView.setTopBannerClickListener(new BannerView.BannerItemClickListener() {
            @Override
            public void onBannerItemClick(String url, String packageName) {
                Intent theme = new Intent(mActivity, ThemeDetailsActivity.class);
                theme.putExtra("theme_id", url);
                theme.putExtra("theme_package_name", packageName);
                // Top-banner clicks use the banner url as the theme id and a fixed theme type of
                // 3, with no is_online_jump extra.
                theme.putExtra("theme_type", 3);
                mActivity.startActivity(theme);
            }
        });
        mThemeShowView.setContentBannerClickListener(new BannerImageView.OnBannerImageClickListener() {
            @Override
            public void onItemClick(BannerEntity.DataBean.NewbannerBean.ItemBean bannerBean, int position) {
                // Only a click at position 0 opens the detail screen and is counted; clicks at any
                // other position do nothing.
                if (position == 0) {
                    Intent theme = new Intent(mActivity, ThemeDetailsActivity.class);
                    theme.putExtra("banner_id", bannerBean.getId());
                    theme.putExtra("is_online_jump", true);
                    mActivity.startActivity(theme);

                    // Module and location must be numeric strings for parseInt. Otherwise it
                    // throws after the detail screen has already been started.
                    StatisticsMethod.countBannerClick(mActivity, Integer.parseInt(bannerBean.getModule()), Integer.parseInt(bannerBean.getLocation()), bannerBean.getId());
                }
            }
        });
        mThemeShowView.setThemeSet(themeSet);
        mBannerCacheUtil = new BannerCache(mActivity);

        // The listener pushes fresh banners when the cache finishes loading. The direct call below
        // shows whatever is already cached, so the page does not wait for the network.
        mBannerCacheUtil.setListener(new BannerCache.BannerCacheListener() {
            @Override
            public void onBannerReady() {
                mThemeShowView.setBannerData(mBannerCacheUtil.getBannerEntity());
            }
        });
        mThemeShowView.setBannerData(mBannerCacheUtil.getBannerEntity());
        mThemeShowView.setShowViewClickListener(this);
        mThemeShowView.setThemeLoadingListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.tw_common_blue);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the home load carries a callback, so the spinner stops when home themes
                // arrive, whether or not the latest list or the banners are done.
                NetworkThemeCache.getHome().load(new WallpaperCacheBase.DataLoadCallback() {
                            @Override
                            public void onLoaded() {
                                stopRefreshing();
                            }
                        });
                NetworkThemeCache.getLatest().load(null);
                mBannerCacheUtil.load((WallpaperCacheBase.DataLoadCallback) null);
            }
        });

        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Detaching the cache and loading listeners stops late callbacks from updating views of a
        // destroyed page.
        mBannerCacheUtil.setListener((BannerCache.BannerCacheListener) null);
        mThemeShowView.setThemeLoadingListener(null);
        // Clears a pending MSG_NO_THEME so the handler never changes the placeholder after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoadingFinished(boolean hasLoading) {
        updateEmptyState();
    }

    @Override
    public void onLoadingStarted() {
        showLoadingState();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        mThemeShowView.pause();
        StatisticsApi.onPageEnd(mActivity, PAGE_NAME);
    }

    @Override
    public void onRecycle() {
        mThemeShowView.cancelLoading();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // Every resume reloads all three sources, not just the first one.
        NetworkThemeCache.getHome().load(null);
        NetworkThemeCache.getLatest().load(null);
        mBannerCacheUtil.load((WallpaperCacheBase.DataLoadCallback) null);
        mThemeShowView.resume();
        StatisticsApi.onPageStart(mActivity, PAGE_NAME);
        StatisticsMethod.countOnlineThemePager(mActivity);
    }

    private void stopRefreshing() {
        // Posting through the handler moves the spinner change onto the handler's thread,
        // whichever thread delivers onLoaded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SwipeRefreshLayout swipeRefreshLayout = mRefreshLayout;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void updateEmptyState() {
        // For an empty list while offline, the pending message is cancelled and the no-network
        // text shows at once. While online, the placeholder keeps its current text for five
        // seconds, then switches to empty-refresh. Each finish with an empty list queues one more
        // message, but they all set the same text.
        if (mThemeShowView.getSize() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mThemeShowView.setVisibility(View.GONE);
            if (!TWEnvHelp.getNetworkConnectivityManager().getConnectivityState()) {
                mHandler.removeMessages(MSG_NO_THEME);
                mEmptyText.setText(R.string.tw_toast_network_exception);
                mEmptyImage.setImageResource(R.drawable.tw_ic_no_network);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_NO_THEME, NO_THEME_DELAY_TIME);
            }
        } else {
            // As soon as themes exist, the pending switch is cancelled so the placeholder cannot
            // change text while hidden.
            mHandler.removeMessages(MSG_NO_THEME);
            mEmptyView.setVisibility(View.GONE);
            mThemeShowView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingState() {
        // The loading text appears only when there is nothing to show; a reload over an existing
        // list keeps the list visible.
        if (mThemeShowView.getSize() == 0) {
            mThemeShowView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.tw_loading_data);
            mEmptyImage.setImageResource(R.drawable.tw_ic_loading_data);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mThemeShowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NetworkThemeCache.getHome().load(null);
        NetworkThemeCache.getLatest().load(null);
        mBannerCacheUtil.load((WallpaperCacheBase.DataLoadCallback) null);
    }
}
