/*
 * Shows the lock-screen news feed as a pull-to-refresh list. requestData starts a NewsListTask.
 * Its workInBackground finds the recommend category and fetches either the latest news or the next
 * page. handleResult then drops items already shown, trims a refresh to 24 items and passes the
 * rest to the base class. A local broadcast, sent by onShowScreen once more than 20 minutes have
 * passed, reaches the receiver registered in onCreate and becomes onRefresh. Item clicks are
 * debounced, then gotoDetail picks one of four detail activities from openType and type.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdViewBuildHelper;
import com.net.core.unit.CloudControlUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.hook.helper.ActivityThreadCompat;
import com.ralsadex.mie.launcher.lscreen.module.AListView;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.Category;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.CategoryManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.HeadImage;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.impl.SyncNewsCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.NetworkIOException;
import com.ralsadex.mie.launcher.lscreen.support.network.SyncCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.IResult;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.ui.detail.NewsDetailActivity;
import com.ralsadex.mie.launcher.lscreen.ui.detail.NewsDetailLinkActivity;
import com.ralsadex.mie.launcher.lscreen.ui.detail.NewsDetailPicActivity;
import com.ralsadex.mie.launcher.lscreen.ui.detail.NewsDetailVideoActivity;
import com.ralsadex.mie.launcher.lscreen.utils.ApkUtil;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdvertUtils;
import com.ralsadex.mie.launcher.lscreen.view.adver.AdvertViewBuild;
import com.ralsadex.mie.launcher.lscreen.view.setting.SettingSystemView;

import java.util.ArrayList;
import java.util.List;

public class NewsListViewEx extends AListView<News, NewsList> implements android.view.View.OnTouchListener, ListViewPullRefresh.OnRefreshListener {
    private static final String TAG = "NewsListViewEx";

    /**
     * Cleared by the first requestData call and never set back to true in this class.
     */
    boolean mFrirstRefresh = true;
    /**
     * Number of fetched items not already in the list; handleResult sets it and showRefreshToast
     * puts it in the tip.
     */
    private int refreshNewsCount = 0;
    /**
     * Elapsed-realtime of the last accepted item click, compared against CLICK_DELAY to drop
     * repeated taps.
     */
    private long lastClickTime = 0;
    private static final int CLICK_DELAY = 500;

    private boolean isNewsExpose = true;

    public NewsListViewEx(Context context) {
        super(context);
        Logger.sysout("New NewsListView");
    }

    /**
     * Registers the refresh receiver on the application context's LocalBroadcastManager; onDestroy
     * unregisters the same instance, so the two calls must stay paired.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRefresh();
            }

        };
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(refreshReceiver,
                new IntentFilter("com.ralsadex.mie.launcher.news.listview.refresh"));
    }

    @Override
    protected int inflateContentView() {
        return R.layout.layout_news_list;
    }

    /**
     * Sizes the list and its placeholder panels from the view height, then wires this object as
     * both touch listener and refresh listener of the pull-refresh list.
     */
    @Override
    protected void layoutInit(Context context, View main) {
        super.layoutInit(context, main);
        ImageView fullScreenView = (ImageView) findViewById(R.id.btn_fullscreen);
        findViewById(R.id.layRefresh).setVisibility(View.GONE);
        LinearLayout llList = (LinearLayout) findViewById(R.id.ll_list);
        // For example, a view height of 1920 px and top_height of 150 px give a list minimum of
        // 1770 px; the loading and failed panels below get 1620 px.
        int height = ApkUtil.getViewHeight(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.top_height);
        llList.setMinimumHeight(height);
        height = height - getContext().getResources().getDimensionPixelSize(R.dimen.top_height);// 去掉标题高度
        findViewById(R.id.layoutLoading).setMinimumHeight(height);
        findViewById(R.id.layoutLoadFailed).setMinimumHeight(height);
        // Both calls below cast the refresh view to ListViewPullRefresh, so the layout must supply
        // that list type.
        this.getRefreshView().setOnTouchListener(this);
        ((ListViewPullRefresh) this.getRefreshView()).setonRefreshListener(this);
        AdViewBuildHelper.getInstance().setNewsAdViewBuild(new AdvertViewBuild());
    }

    /**
     * Set by handleResult when a result should announce itself, and cleared once showRefreshToast
     * has shown the tip.
     */
    private boolean showRefreshTip;

    /**
     * Does nothing while a refresh is running. setRefreshing only shows the spinner and always
     * returns false, so the else branch always issues a refresh request, with the caller's mode
     * passed on as the real mode.
     */
    @Override
    protected void requestDataAndSetRefreshing(RefreshMode mode) {
        if (!this.isRefreshing()) {
            if (setRefreshing()) {

            } else {
                requestData(RefreshMode.refresh, mode);
            }
        }
    }

    private BroadcastReceiver refreshReceiver;

    @Override
    protected boolean isNeedRealState() {
        return true;
    }

    /**
     * The first mode drives the task's paging behaviour, while realMode is kept on the task, which
     * uses it to decide on image preloading.
     */
    @Override
    public void requestData(RefreshMode mode, RefreshMode realMode) {
        if (mode != RefreshMode.reset) {
            // The analytics event fires only when a paging task is already counted, for any mode
            // except reset; update reports "1" and every other mode reports "0".
            int taskCount = this.getTaskCount("com.ralsadex.mie.PAGING_TASK");
            if (taskCount > 0) {
                if (mode == RefreshMode.update) {
                    // 上拉刷新
                    AnalysisSDK.onRFRCEvent("news", "1");
                } else {
                    // 下拉刷新
                    AnalysisSDK.onRFRCEvent("news", "0");
                }
            }

        }
        AdLoader.getInstance().loadNewListAdInfoRealTime();
        preloadNewsCount = 0;
        new NewsListTask(mode, realMode).execute();
        // Stores the request time in private preferences; commit writes synchronously on the
        // calling thread.
        getContext().getSharedPreferences("share_key_news_refresh", Context.MODE_PRIVATE).edit().putLong("share_key_news_refresh_time", System.currentTimeMillis()).commit();
        mFrirstRefresh = false;
        // onShowScreen compares this stamp with RESRESHTIME to decide whether another broadcast
        // refresh is due.
        lastRereshTime = System.currentTimeMillis();
    }

    @Override
    public void requestData(RefreshMode mode) {
        this.requestData(mode, mode);
    }

    /**
     * Loads one batch of news for the recommend category and reconciles it with the adapter's
     * current items before the base paging task applies it.
     */
    private class NewsListTask extends PagingTask<Void, Void, NewsList> {
        RefreshMode mRealRefreshMode;
        NewsListTask(RefreshMode mode, RefreshMode realMode) {
            super(mode, realMode);
            NLog.i(TAG, "NewsListTask mode : %s , realMode : %s ", mode.name(), realMode.name());
            this.mRealRefreshMode = realMode;
        }

        @Override
        protected List<News> parseResult(NewsList result) {
            return result.contents;
        }

        /**
         * Returns whatever the base class decides, after reshaping datas in place.
         */
        @Override
        protected boolean handleResult(RefreshMode mode, List<News> datas, NewsList result) {
            NLog.i(TAG, "handleResult mode : %s , datasize : %s ", mode.name(), Utils.sizeOf(datas));
            // Any mode other than update counts the new items and always requests the tip; update
            // (paging) touches the count only for a cached result arriving on an empty list.
            if (mode != RefreshMode.update) {
                List<News> newList = new ArrayList<>();
                if (datas != null) {
                    newList.addAll(datas);
                }
                // Relies on News equality: if 10 items are fetched and 3 are already shown,
                // refreshNewsCount becomes 7.
                newList.removeAll(getAdapter().getDatas());
                refreshNewsCount = newList.size();
                showRefreshTip = true;
            } else {

                // A cached result on an empty list is announced as if it were fresh, with its full
                // size as the count.
                if (result instanceof IResult && ((IResult) result).isCache()) {
                    if (getAdapter().getDatas().size() == 0) {
                        showRefreshTip = true;
                        refreshNewsCount = datas.size();
                    }
                }
            }
            // The merge runs before the duplicate filtering below, so that filtering also applies
            // to whatever the merge leaves in datas.
            AdvertUtils.mergeNewsWithAdvert(datas, getContext());
            NLog.i(TAG, "handleResult mode: %s, count:%d", mode, refreshNewsCount);
            // Paging, reset and preload, or a refresh with nothing new, only strip items already
            // shown. A refresh with new items rebuilds the whole list in the else branch.
            if (mode != RefreshMode.refresh || refreshNewsCount == 0) {
                datas.removeAll(getAdapter().getDatas());
            } else {
                // Keep at most 24 items: the new ones first, then the head of the old list
                List<News> adDatas = getAdapter().getDatas();
                datas.removeAll(adDatas);
                int pullNewsCount = datas.size();
                // With 20 shown and 7 new items, 27 exceeds 24, so t is 17 and the first 17 old
                // items follow the 7 new ones. With 24 or more new items, t is 0 or less and no
                // old items are kept.
                if (adDatas.size() + pullNewsCount > 24) {
                    int t = 24 - pullNewsCount;
                    if (t > 0) {
                        datas.addAll(adDatas.subList(0, t));
                    }
                } else {
                    datas.addAll(adDatas);
                }
                // The old items have already been copied into datas, so clearing the adapter list
                // afterwards loses nothing; clearing it first would also empty adDatas and the
                // subList.
                getAdapter().getDatas().clear();

            }

            // Written to LScreenManager.haveNews: "1" when any item survives the filtering,
            // otherwise "2".
            String haveNews = "2";
            if (datas.size() > 0) {

                preloadNewsCount = refreshNewsCount;
                haveNews = "1";
            }
            LScreenManager.getInstance().haveNews = haveNews;
            // Image prefetching depends on the real mode, not on the mode the task pages with.
            if (mRealRefreshMode == RefreshMode.preload) {
                preLoadPic(datas);
            }
            return super.handleResult(mode, datas, result);
        }

        /**
         * Throws TaskException for any network failure or missing category; blocks while the
         * callbacks below wait.
         */
        @Override
        protected NewsList workInBackground(RefreshMode mode, String whatsNew, String categoryId, Void... params)
                throws TaskException {
            NLog.i(TAG, "workInBackground mode： %s", mode);

            // The next page is requested only for update mode on a non-empty list; an update on an
            // empty list falls back to fetching the latest news.
            boolean usePaging = mode == RefreshMode.update && getAdapter().getDatas().size() > 0;

            /** access the data **/
            CategoryManager categoryMgr = BizManager.get().getCategoryManager();
            Category recommendCat = categoryMgr.getRecommendCategory();
            // Without a known recommend category, the categories are loaded first and the fetch
            // waits for them. A non-zero status, or a category still missing after a successful
            // load, aborts the task.
            if (recommendCat == null) {
                /** we have to get  the cateogry first **/
                SyncCallback cb = new SyncCallback();
                categoryMgr.loadCategories(cb);
                try {
                    int status = cb.waitResult();
                    if (status != 0) {
                        /** error, we don't know the recommend category **/
                        throw new TaskException(TaskException.fromNetworkError(status).toString(),
                                "cannot get the recommend category!");
                    }

                    recommendCat = categoryMgr.getRecommendCategory();
                    if (recommendCat == null) {
                        /** just a safe check **/
                        throw new TaskException(TaskException.TaskError.resultIllegal.toString(),
                                "the categories empty!");
                    }

                } catch (NetworkIOException e) {
                    // Network errors from the wait are converted into TaskException, so callers
                    // handle a single exception type.
                    throw new TaskException(TaskException.fromNetworkError(e.error).toString(), e.getMessage());
                }
            }

            NLog.i(TAG, "ready to load news for category %s", recommendCat);
            NewsManager nwsMgr = BizManager.get().getNewsManager();
            SyncNewsCallback cb = new SyncNewsCallback();
            if (usePaging) {
                nwsMgr.loadMoreNews(recommendCat.id, cb);
            } else {
                nwsMgr.fetchLatestNews(recommendCat.id, cb);
            }

            try {
                return cb.waitResult();
            } catch (NetworkIOException e) {
                NLog.printStackTrace(e);
                throw new TaskException(TaskException.fromNetworkError(e.error).toString(), e.getMessage());
            }

        }

        /**
         * Requests every head image URL through ImageLoader with no listener, only to warm its
         * cache, and skips the whole step while ImageLoader is not initialised.
         */
        private void preLoadPic(List<News> datas) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                News news = datas.get(i);
                HeadImage[] headImages = news.headImages;
                if (headImages != null && ImageLoader.getInstance().isInited()) {
                    for (int j = 0; j < headImages.length; j++) {
                        ImageLoader.getInstance().loadImage(headImages[j].url, null);
                    }
                }

            }

        }
    }

    @Override
    protected IPaging<News, NewsList> configPaging() {
        return null;
    }

    @Override
    protected ABaseAdapter.AbstractItemView<News> newItemView() {
        return new NewsItemView();
    }

    /**
     * Reserves 100 view types. The mapped values in getItemViewType (5, 11, 12, 13 and 20) and any
     * raw displayStyle values are expected to stay below this count.
     */
    @Override
    protected int getViewTypeCount() {
        return 100;
    }

    /**
     * Returns -1 for a null entry.
     */
    @Override
    protected int getItemViewType(int position) {
        News news = getAdapter().getDatas().get(position);
        if (news == null) {
            return -1;
        }
        // With display style 1, some news types get their own item type
        if (news.displayStyle == 1) {
            // For example, displayStyle 1 with type 3 gives view type 13, and with type 6 gives
            // 20.
            switch (news.type) {
                case 2:
                    return 5;
                case 3:
                    return 13;
                case 4:
                    return 12;
                case 5:
                    return 11;
                case 6:
                    return 20;
            }
        }
        // Any other entry uses its displayStyle unchanged; displayStyle 1 with type 1 gives 1.
        return getAdapter().getDatas().get(position).displayStyle;
    }

    /**
     * Uses id, not position, as the index into the adapter items; position only feeds the display
     * statistic. The Throwable catch logs failures from gotoDetail, such as an empty URL or an
     * unknown open type, and those clicks log no statistics.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        try {

            // An id of -1 is never opened.
            if (id == -1) {
                return;
            }
            long curTime = SystemClock.elapsedRealtime();
            // Clicks at 1000 ms and 1300 ms are 300 ms apart, below CLICK_DELAY, so the second one
            // is dropped; a click at 1600 ms is accepted, since 600 ≥ 500.
            if (curTime - lastClickTime >= CLICK_DELAY) {
                lastClickTime = curTime;
            } else {
                return;
            }

            if ((int) id < this.getAdapterItems().size()) {
                News news = this.getAdapterItems().get((int) id);
                // The readed flag is set before the row is rebound, so the refreshed row can show
                // the item as read.
                news.readed = true;
                gotoDetail(getContext(), news, (int) id, false, view);
                // Rebinds only the clicked row when its tag holds the item view, and falls back to
                // refreshing the whole adapter otherwise.
                if (view.getTag() instanceof NewsItemView) {
                    ((NewsItemView) view.getTag()).bindingData(view,
                            news, (int) id);
                } else {
                    getAdapter().notifyDataSetChanged();
                }
                StatisticManager.onEvent(EventGenerator.genDisplayEvent("2", news.contentId + "", news.columnId + "", "1", news.sourceId + "",
                        position + "", news.contentFrom + "", news.type, news.displayStyle));
                StatisticManager.onEvent(EventGenerator.genClickEvent("11"));
                AnalysisSDK.onCRCEvent("news", null, news.contentId + "", null, news.getSourceDesc() + "", news.category);
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }

    }

    public static final int ACTION_PAUSE = 0x01;
    public static final int ACTION_RESUME = 0x02;
    public static final int ACTION_HIDE = 0x03;
    public static final int ACTION_SHOW = 0x04;

    public void setNewsDetailAction(int action) {
    }

    /**
     * Falls back to jumpUrl when detailUrl is empty. Types 3 and 2 both open the link activity and
     * need a URL; type 1 picks a video, picture or article screen by news type; any other openType
     * throws. The chosen branch also sets the static LogDataEvent.outType.
     */
    private void gotoDetail(Context context, News news, int postion, boolean showComment, View view) {

        String url = news.detailUrl;
        if (TextUtils.isEmpty(url)) {
            url = news.jumpUrl;
        }
        Intent intent = null;

        if (news.openType == 3) {
            /**
             *  wap url
             */
            LogDataEvent.outType = "3";

            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("detail url or jump url empty");
            }

            intent = new Intent(context, NewsDetailLinkActivity.class);
        } else if (news.openType == 2) {
            /** internal web **/
            LogDataEvent.outType = "2";

            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("detail url or jump url empty");
            }

            intent = new Intent(context, NewsDetailLinkActivity.class);

        } else if (news.openType == 1) {/* news */
            if (news.type == 3/* video */) {
                // Each type-1 branch prefetches the detail advert only when cloud control enables
                // real-time ads.
                if (CloudControlUtil.isAdRealTime()) {
                    AdLoader.getInstance().loadAdInfoRealTime(AdKey.NEWS_DETAIL_ADVER_KEY);
                }
                intent = new Intent(context, NewsDetailVideoActivity.class); /*news detail activity*/
                LogDataEvent.outType = "10";
            } else if (news.type == 2/* atlas */) {
                if (CloudControlUtil.isAdRealTime()) {
                    AdLoader.getInstance().loadAdInfoRealTime(AdKey.NEWS_DETAIL_ADVER_KEY);
                }
                intent = new Intent(context, NewsDetailPicActivity.class); /*news detail activity*/
                LogDataEvent.outType = "10";
            } else {
                if (CloudControlUtil.isAdRealTime()) {
                    AdLoader.getInstance().loadAdInfoRealTime(AdKey.NEWS_DETAIL_ADVER_KEY);
                }
                intent = new Intent(context, NewsDetailActivity.class); /*news detail activity*/
                LogDataEvent.outType = "10";
            }

        } else {
            NLog.w(TAG, "illegal open type: %d for news %d", news.openType, news.contentId);
            throw new IllegalStateException("illegal news open type " + news.openType);
        }
        // The url extra may still be empty for openType 1, because only the link branches check
        // it.
        intent.putExtra("url", url);
        intent.putExtra("title", news.title);
        intent.putExtra("news_id", news.contentId);
        intent.putExtra("news", news);
        intent.putExtra("position", postion);
        if (showComment) {
            intent.putExtra("from", 3);
        }
        // show_style carries the clicked row's item type when the view's tag is an item view.
        if (view.getTag() instanceof NewsItemView) {
            NewsItemView itemView = (NewsItemView) view.getTag();
            intent.putExtra("show_style", itemView.getItemType());
        }

        AMSUtil.testActivityThreadHandler();
        // Starts from the top activity when one is found, and otherwise from the context passed
        // in.
        Activity activity = ActivityThreadCompat.topActivity();
        if (activity != null) {
            NLog.i(TAG, "topActivity not null!");
            activity.startActivity(intent);
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * Y of the last ACTION_DOWN, used by onTouch to measure the swipe on ACTION_UP.
     */
    float downY = 0;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A negative dy means the finger moved up. With down at 800 px and up at 700 px,
                // dy is -100; at a density of 3, 10 dp is 30 px, so the event is logged with the
                // 1-based first visible position.
                float dy = motionEvent.getY() - downY;
                if (dy < 0 && Math.abs(dy) > Utils.dip2px(mContext, 10)) {
                    StatisticManager.onEvent(EventGenerator.genClickEvent("13", (getRefreshView().getFirstVisiblePosition() + 1) + ""));
                }
                break;
        }
        // Returning false leaves the event to the list, so scrolling and pull-to-refresh still
        // work.
        return false;
    }

    /**
     * Forwards the event straight to the pull-refresh list; NewsView routes its touch events here.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        return ((ListViewPullRefresh) this.getRefreshView()).dispatchTouchEvent(event);
    }

    @Override
    public void onScreenClosed(long startTime) {
        super.onScreenClosed(startTime);
        AnalysisSDK.onELRCEvent("news", startTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(refreshReceiver);
        Logger.sysout("Destory NewsListView");
    }

    /**
     * Handler for both the local refresh broadcast and the pull gesture. It starts the base
     * pull-down refresh and then shows the spinner.
     */
    @Override
    public void onRefresh() {
        this.onPullDownToRefresh();
        ((ListViewPullRefresh) this.getRefreshView()).setRefreshing();
    }

    @Override
    public boolean setRefreshing() {
        ((ListViewPullRefresh) this.getRefreshView()).setRefreshing();
        return false;
    }

    Runnable dismissRefreshTips = new Runnable() {
        @Override
        public void run() {
            View refreshTip = findViewById(R.id.setting_net_container);
            if (refreshTip != null) {
                refreshTip.setVisibility(View.GONE);
            }
        }
    };

    /**
     * When a tip is pending, showRefreshToast takes over from onRefreshComplete.
     */
    @Override
    public void onRefreshViewComplete(RefreshMode mode) {
        super.onRefreshViewComplete(mode);
        if (showRefreshTip) {
            showRefreshToast();
        } else {
            ((ListViewPullRefresh) this.getRefreshView()).onRefreshComplete();
        }
    }

    public void showRefreshToast() {
        String refreshTip;
        if (showRefreshTip) {
            // Shows the count-formatted tip when new items arrived, and the no-news string
            // otherwise.
            if (refreshNewsCount > 0) {
                refreshTip = getContext().getResources().getString(R.string.news_refresh_tip, refreshNewsCount);
            } else {
                refreshTip = getContext().getResources().getString(R.string.news_refresh_tip_no);
            }
            ((ListViewPullRefresh) this.getRefreshView()).showTip(refreshTip);
            // Clearing the flag shows each tip only once per result.
            showRefreshTip = false;
        }
    }

    private int preloadNewsCount = 0;
    /**
     * 20 × 60 × 1000 = 1,200,000 ms.
     */
    private long RESRESHTIME = 20 * 60 * 1000;

    private long lastRereshTime = 0;

    /**
     * Broadcasts a refresh only if the settings' auto-refresh switch is on, more than 20 minutes
     * have passed since the last request and the network is up. lastRereshTime starts at 0, so the
     * first show refreshes.
     */
    protected void onShowScreen() {
        if (SettingSystemView.getSystemRefreshFlag() && (System.currentTimeMillis()) - lastRereshTime > RESRESHTIME && (InnAndroidUtil.isNetworkConnected(AppConfigure.getAppContext()))) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(new Intent("com.ralsadex.mie.launcher.news.listview.refresh"));
        }
    }

    /**
     * Returns true only when the first visible row is position 0 with its top at 0, or when there
     * is no list or no child yet. A first row at position 0 with top -12 returns false.
     */
    public boolean isListViewTop() {
        boolean isTop = true;
        AbsListView listView = getRefreshView();
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            View firstView = listView.getChildAt(0);
            int firstTop = firstView == null ? 0 : firstView.getTop();
            isTop = firstVisiblePosition != 0 || firstTop != 0 ? false : true;
        }
        return isTop;
    }
}
