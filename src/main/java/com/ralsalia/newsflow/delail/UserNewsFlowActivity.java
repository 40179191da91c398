/*
 * Shows a scrollable news feed for one column under a collapsing header built from the launching
 * intent's icon, title and description. onCreate wires the list, the adapter and a WebChromeClient
 * for embedded video, then starts the first load; each pull at the bottom starts another load
 * keyed by the last item's content id. Every load runs in LoadColumnNewsAsyncTask, which fetches
 * in the background and indexes items into mDatasMap, then on the main thread either replaces or
 * extends the adapter's list and updates the bottom refresh state. mLoadTask holds at most one
 * load in flight, and updateCacheDatas edits the cached items' like and collection flags.
 * AppBarStateChangeListener cross-fades the large header and the small collapsed title as the app
 * bar scrolls.
 */
package com.ralsalia.newsflow.delail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsalia.newsflow.BaseActivity;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.fragment.InfoFlowItemClickListener;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.independent.hotUrl.view.RecycleViewDivider;
import com.ralsalia.newsflow.independent.util.ImageDisplay;
import com.ralsalia.newsflow.refresh.SwipeRefreshLayout;
import com.ralsalia.newsflow.statistics.IStatisticsImp;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNewsFlowActivity extends BaseActivity {

    private static final String TAG = "UserNewsFlowActivity";

    private InfoFlowAdapter mInfoFlowAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mUserHeaderView;
    private TextView mTitle;
    private TextView mUserSummary;
    private ImageView mUserIcon;
    private TextView mSmallTitle;
    private ImageView mSmallUserIcon;
    /**
     * Column to load, from the user_column_id extra; it stays -1 when the extra is absent, and
     * startLoadTask then never starts a load because it requires a positive id.
     */
    private int mColumnId;
    /**
     * Cursor for a bottom pull on an empty list; onPostExecute still treats it as a bottom load,
     * so it updates the bottom title and ends the bottom spinner, but the result replaces the list
     * because the value is not positive.
     */
    private final int EMPTY_REFRESH_BOTTOM = -2;
    /**
     * Cursor for the initial load; startLoadTask reports it as refresh_type 1 and its result
     * replaces the whole list.
     */
    private final int EMPTY_REFRESH = -1;
    /**
     * The single load in flight; startLoadTask cancels it before starting another so an older
     * request's result is not applied.
     */
    private LoadColumnNewsAsyncTask mLoadTask;
    /**
     * Items from every successful load keyed by content id, so updateCacheDatas can find a bean by
     * id; a later item with the same id replaces the earlier one.
     */
    Map<Integer, NewsListBean> mDatasMap = Collections.synchronizedMap(new HashMap<Integer, NewsListBean>());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatasMap.clear();
        setContentView(R.layout.user_news_layout);
        mColumnId = getIntent().getIntExtra("user_column_id", -1);
        String iconUrl = getIntent().getStringExtra("user_icon_url");
        String title = getIntent().getStringExtra("user_title");
        String summary = getIntent().getStringExtra("user_descr");
        ImageView backView = (ImageView) findViewById(R.id.btn_back);
        mUserHeaderView = findViewById(R.id.user_header_layout);
        mUserIcon = (ImageView) findViewById(R.id.user_icon);
        mTitle = (TextView) findViewById(R.id.user_title);
        mUserSummary = (TextView) findViewById(R.id.user_summary);
        mSmallUserIcon = (ImageView) findViewById(R.id.user_icon_collapsing);
        mSmallTitle = (TextView) findViewById(R.id.user_title_collapsing);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Only the bottom pull is used; loads are started by onCreate and by the bottom refresh
        // listener.
        mSwipeRefreshLayout.setDragUpEnable(false);

        // Missing or empty extras leave the layout's default icon and text in place.
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageDisplay.displayIntoUserIcon(mUserIcon, iconUrl);
            ImageDisplay.displayIntoUserIcon(mSmallUserIcon, iconUrl);
        }
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mSmallTitle.setText(title);
        }
        if (!TextUtils.isEmpty(summary)) {
            mUserSummary.setText(summary);
        }
        init();
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // Drives the fade between the expanded header and the collapsed title as the app bar
        // offset changes.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener());

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setViewDisplayListener(this);

        // Image loading is paused while the list is dragged or settling and resumed once it is
        // idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        resumeGlide();
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        pauseGlide();
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        pauseGlide();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stops the playing video once its row leaves the visible range; for example a
                // video at position 3 with rows 5 to 9 visible is stopped, one at position 6 keeps
                // playing.
                if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                    //获取屏幕上第一个可见item的位置
                    int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    int currentVideoPos = mInfoFlowAdapter.getCurrentVideoPos();
                    if (currentVideoPos >= 0) {
                        if (currentVideoPos < firstPosition || currentVideoPos > lastPosition) {
                            // Posted so the stop runs after this scroll callback returns instead
                            // of changing the adapter while the RecyclerView is mid-scroll.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mInfoFlowAdapter.stopVideoPlay();
                                }
                            });
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Sends full-screen video requests to the base activity's show and hide methods, and
        // reacts to load progress and alerts from the embedded players.
        WebChromeClient mWebChromeClient = new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showVideoFullScreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideVideoFullScreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At full progress the loading spinner beside the web view, looked up through its
                // parent, is hidden; a detached view or a parent without that spinner is skipped.
                if (newProgress >= 100) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ProgressBar bar = (ProgressBar) (((ViewGroup) parent).findViewById(R.id.player_loading));
                        if (bar != null) {
                            bar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (mInfoFlowAdapter != null) {
                    // This one alert message is swallowed: the adapter shows its error view, the
                    // alert is cancelled and returning true tells the WebView it was handled; any
                    // other message gets default handling.
                    if ("youtube_player_JumpToOriginUrl".equals(message)) {
                        mInfoFlowAdapter.showErrorView();
                        result.cancel();
                        return true;
                    }
                }
                return super.onJsAlert(view, url, message, result);
            }
        };

        mInfoFlowAdapter = new InfoFlowAdapter(mWebChromeClient);
        mInfoFlowAdapter.setNormalVideoPlayerHelper(mNormalVideoPlayerHelper);
        mInfoFlowAdapter.setHeadVisibleNoNotify(false);
        mInfoFlowAdapter.setUserContentVisible(false);
        mInfoFlowAdapter.setClickListener(new InfoFlowItemClickListener(this));
        mRecyclerView.setAdapter(mInfoFlowAdapter);
        mSwipeRefreshLayout.setOnBottomRefreshListener(new SwipeRefreshLayout.OnBottomRefreshListener() {
            @Override
            public void onBottomRefresh() {
                if (mInfoFlowAdapter != null) {
                    List<NewsListBean> beanList = mInfoFlowAdapter.getNewsList();
                    // The last item's content id is the cursor for the next page; an empty list
                    // falls back to EMPTY_REFRESH_BOTTOM so onPostExecute still ends the bottom
                    // spinner.
                    if (beanList != null && beanList.size() > 0) {
                        NewsListBean last = beanList.get(beanList.size() - 1);
                        startLoadTask(last.getContentId());
                    } else{
                        startLoadTask(EMPTY_REFRESH_BOTTOM);
                    }
                    // Reports the bottom pull as refresh_type 4 through mPostHandler rather than
                    // inside this callback.
                    if (mPostHandler != null) {
                        mPostHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> maps = new HashMap<>();
                                maps.put("refresh_type", "4");
                                IStatisticsImp.getInstance().onEvent("news_refresh", maps);
                            }
                        });
                    }
                }
            }
        });
        // First load with the EMPTY_REFRESH cursor, which fills the list from scratch.
        startLoadTask(EMPTY_REFRESH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void clickYoutuBeView(NewsListBean bean, View view) {
        super.clickYoutuBeView(bean, view);
        // After the base handling the item is opened through jumpToBrowserFromNews instead of
        // playing inline.
        jumpToBrowserFromNews(bean);
    }

    @Override
    public void clickNormalVideoView(final NewsListBean bean, View view) {
        super.clickNormalVideoView(bean, view);
        if (mInfoFlowAdapter != null) {
            // Only a connected network that is not wifi asks for confirmation; with no network at
            // all the video is selected just as on wifi.
            if (NetworkUtils.isNetworkAvailable(this)) {
                // net type 1 is wifi: play directly, otherwise ask first
                if (NetworkUtils.getNetType(this) == NetworkUtils.NET_TYPE_WIFI) {
                    // The order matters: the first notify runs while the old bean is still
                    // current, the second after the new bean is set.
                    mInfoFlowAdapter.notifyCurrentVideo(false);
                    mInfoFlowAdapter.setCurrentVideoBean(bean);
                    mInfoFlowAdapter.notifyCurrentVideo(true);
                } else {
                    showVideoDialog(bean);
                }
            } else {
                mInfoFlowAdapter.notifyCurrentVideo(false);
                mInfoFlowAdapter.setCurrentVideoBean(bean);
                mInfoFlowAdapter.notifyCurrentVideo(true);
            }
        }
    }

    /**
     * Confirms playback on a non-wifi connection; confirming selects the video the same way
     * clickNormalVideoView does on wifi, while cancelling only closes the dialog and leaves the
     * current video unchanged.
     */
    private void showVideoDialog(final NewsListBean newsListBean) {
        new AlertDialog.Builder(this).setCancelable(true)
                .setMessage(R.string.privacy_browser_video_network_into)
                .setPositiveButton(R.string.play_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (newsListBean != null) {
                            mInfoFlowAdapter.notifyCurrentVideo(false);
                            mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
                            mInfoFlowAdapter.notifyCurrentVideo(true);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        // Cancels the load in flight, releases the adapter's loader, current video and cached
        // GIFs, then the item index, before the base teardown runs.
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.releaseLoader();
            mInfoFlowAdapter.setCurrentVideoBean(null);
            mInfoFlowAdapter.clearGifCache();
        }
        if (mDatasMap != null) {
            mDatasMap.clear();
        }
        super.onDestroy();
    }

    private void startLoadTask(long lastContentId) {
        // Only the initial load, cursor -1, is reported here as refresh_type 1; bottom loads are
        // reported by their own listener.
        if (lastContentId == -1 && mPostHandler != null) {
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("refresh_type", "1");
                    IStatisticsImp.getInstance().onEvent("news_refresh", maps);
                }
            });
        }
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older request
        // can no longer change the list or the bottom title.
        if (mLoadTask != null && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
        // With no positive column id no task is created and mLoadTask stays null.
        if (mColumnId > 0) {
            mLoadTask = new LoadColumnNewsAsyncTask(getApplicationContext(), lastContentId);
            mLoadTask.execute();
        }
    }

    @Override
    protected void stopVideoOnDrag() {
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.stopVideoPlay();
        }
    }

    @Override
    protected void onResume() {
        // The video web view resumes before the base onResume, and in onPause it is paused before
        // the base onPause.
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.resumeVideoWebView();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mInfoFlowAdapter != null) {
            mInfoFlowAdapter.pauseVideoWebView();
        }
        super.onPause();
    }

    /**
     * Fetches one page of the column off the main thread; mLastContentId is both the paging cursor
     * and the marker that decides in onPostExecute whether the page replaces or extends the list.
     */
    class LoadColumnNewsAsyncTask extends AsyncTask<Void, Void, NewsBean> {

        private Context mContext;
        private long mLastContentId;

        public LoadColumnNewsAsyncTask(Context context, long lastContentId) {
            mContext = context.getApplicationContext();
            mLastContentId = lastContentId;
        }


        @Override
        protected NewsBean doInBackground(Void... params) {
            InformationNet inet = new InformationNet();
            NewsBean bean = inet.getNewsList(mContext, InformationURL.UrlEnum.newsColumnContentsList, -1,
                    mColumnId, mLastContentId);
            // Only a response with code 200 is indexed; any other response is returned as is for
            // onPostExecute to report.
            if (bean != null && bean.getCode() == 200) {
                List<NewsListBean> beanList = bean.getData().getNewsList();
                if (mDatasMap != null && beanList != null && beanList.size() > 0) {
                    int size = beanList.size();
                    for (int i = 0; i < size; i++) {
                        NewsListBean itemBean = beanList.get(i);
                        mDatasMap.put(itemBean.getContentId(), itemBean);
                    }
                }
            }
            return bean;
        }

        @Override
        protected void onPostExecute(final NewsBean bean) {
            Log.d(TAG, "load column async: " + mColumnId + " : " + mLastContentId + " : " +
                    ((bean == null) ? null : bean.getCode()));
            if (bean != null && bean.getCode() == 200) {
                if (mInfoFlowAdapter != null && bean.getData().getNewsList() != null) {
                    List<NewsListBean> newsList = bean.getData().getNewsList();
                    Log.d(TAG, "load news list result: " + (newsList == null ? null : newsList.size()));
                    if (newsList != null && newsList.size() > 0) {
                        // The playing video is stopped before the list contents change.
                        stopVideoOnDrag();
                        // A positive cursor means a bottom page, appended with a success title; -1
                        // and -2 replace the list, so cursor 1052 appends while cursor -2
                        // replaces.
                        if (mLastContentId > 0) {
                            mInfoFlowAdapter.addNewsList(newsList);
                            mSwipeRefreshLayout.setBottomTitle(
                                    mContext.getResources().getString(R.string.refresh_layout_pull_success_title));
                        } else{
                            mInfoFlowAdapter.setNewsList(newsList);
                        }
                    }
                }
            } else {
                // Failures are reported and shown only for bottom loads; a failed initial load
                // leaves the list as it was.
                if (mLastContentId > 0 || mLastContentId == EMPTY_REFRESH_BOTTOM) {
                    if (mPostHandler != null) {
                        mPostHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // fail_code is -1 when no response came back at all, otherwise the
                                // response's own code.
                                String code = bean != null ? String.valueOf(bean.getCode()) : "-1";
                                HashMap<String, String> maps = new HashMap<>();
                                maps.put("fail_code", code);
                                IStatisticsImp.getInstance().onEvent("news_refresh_fail", maps);
                            }
                        });
                    }
                    // code 705: no more news to load
                    if (bean != null && bean.getCode() == 705) {
                        mSwipeRefreshLayout.setBottomTitle(
                                mContext.getResources().getString(R.string.refresh_layout_no_more_info_title));
                    } else {
                        mSwipeRefreshLayout.setBottomTitle(
                                mContext.getResources().getString(R.string.refresh_layout_no_net_title));
                    }
                }
            }
            // The bottom spinner ends for every bottom load, whether it succeeded, failed or
            // returned an empty page.
            if (mLastContentId > 0 || mLastContentId == EMPTY_REFRESH_BOTTOM) {
                mSwipeRefreshLayout.setBottomRefreshing(false);
            }
        }
    }

    /**
     * Keeps the cached bean in step with a toggle: type 0 sets the collection flag, type 1 the
     * like flag; any other type and unknown ids are ignored, and exceptions are only printed.
     */
    @Override
    protected void updateCacheDatas(int contentId, int type, boolean checked) {
        super.updateCacheDatas(contentId, type, checked);
        try {
            NewsListBean bean = mDatasMap.get(contentId);
            if (bean != null) {
                switch (type) {
                    case 0:
                        if (bean.getCollection() != checked) {
                            bean.setCollection(checked);
                        }
                        break;
                    case 1:
                        if (bean.getLike() != checked) {
                            bean.setLike(checked);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks whether the app bar is expanded, collapsed or in between, and sets alpha on the
     * header views only when the offset has actually changed.
     */
    public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        private final int EXPANDED = 0;
        private final int COLLAPSED = 1;
        private final int IDLE = 2;
        private int mCurrentState = IDLE;
        private int mCurrentOffset = -1;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Offset 0 is fully expanded: big header opaque, small title and icon hidden.
            if (verticalOffset == 0) {
                if (mCurrentState != EXPANDED) {
                    if (mCurrentOffset != verticalOffset) {
                        mCurrentOffset = verticalOffset;
                        mUserHeaderView.setAlpha(1.0f);
                        mSmallTitle.setAlpha(0.0f);
                        mSmallUserIcon.setAlpha(0.0f);
                    }
                    mCurrentState = EXPANDED;
                }
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                // An offset at or past the total scroll range is fully collapsed, the reverse of
                // the expanded case.
                if (mCurrentState != COLLAPSED) {
                    if (mCurrentOffset != verticalOffset) {
                        mCurrentOffset = verticalOffset;
                        mUserHeaderView.setAlpha(0.0f);
                        mSmallTitle.setAlpha(1.0f);
                        mSmallUserIcon.setAlpha(1.0f);
                    }
                    mCurrentState = COLLAPSED;
                }
            } else {
                if (mCurrentState != IDLE) {
                    mCurrentState = IDLE;
                }
                if (mCurrentOffset != verticalOffset) {
                    mCurrentOffset = verticalOffset;
                    // In between, the big header fades out over the first half of the range and
                    // the small views fade in over all of it; with a range of 200 and offset -50
                    // the header alpha is 1 - 2*50/200 = 0.5 and the small views 0.25, while at
                    // -120 the header is 0 and the small views 0.6.
                    if (Math.abs(verticalOffset) <= appBarLayout.getTotalScrollRange() / 2) {
                        mUserHeaderView.setAlpha(1.0f - 2.0f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                    } else {
                        mUserHeaderView.setAlpha(0.0f);
                    }
                    mSmallTitle.setAlpha(1.0f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                    mSmallUserIcon.setAlpha(1.0f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                }
            }
        }
    }
}
