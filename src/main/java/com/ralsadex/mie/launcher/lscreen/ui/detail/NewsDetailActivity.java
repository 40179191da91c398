/*
 * Shows one news item in a WebView page built from a bundled HTML template, with a list of extra
 * items below it, and restores the reader's last scroll position. The intent's news item is
 * resolved, the detail is requested from the news provider, and its handler loads the article or
 * video template on the UI thread. The page then calls back through the "injs" bridge: onFinish
 * makes the activity push the Base64 JSON content into the page, and onRenderFinish ends loading,
 * starts read tracking and fills the adapter. Fullscreen video is handled by the chrome client
 * delegate, which swaps the scroll view for a landscape video layer. Scroll position, active time
 * and read completion are saved into the read record and handed to the reader tracker on destroy.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsadex.framework.crypt.Base64;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.utils.TemplateRunnable;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.Routable;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsInfoProvider;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReadRecord;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReaderTracker;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.Configurations;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;
import com.ralsadex.mie.launcher.lscreen.ui.base.ToolbarActivity;
import com.ralsadex.mie.launcher.lscreen.utils.SystemUtils;
import com.ralsadex.mie.launcher.lscreen.utils.WebviewSecure;
import com.ralsadex.mie.launcher.lscreen.widgets.BaseWebChromeClient;
import com.ralsadex.mie.launcher.lscreen.widgets.L1ProgressView;
import com.ralsadex.mie.launcher.lscreen.widgets.SlideBackLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Locale;

@Routable
public class NewsDetailActivity extends ToolbarActivity {

    private static final String TAG = "NewsDetailActivity";

    private WebView mContentWebView;

    private RecyclerView mRecyclerView;
    /**
     * Shared by the RecyclerView below the web content; auto-measure lets the list size to its
     * full height inside the outer scroll view.
     */
    LinearLayoutManager mLayoutManager;
    /**
     * Outer scroller holding both the WebView and the list; its scrollY is what is saved as the
     * last read position.
     */
    NestedScrollView mScrollView;
    L1ProgressView mLoadingView;
    private DetailAdapter mDetailAdapter;
    private ViewGroup mActivityVideoView;
    private View mNonVideoLayout;
    private BaseWebChromeClient mWebChromeClient;

    NewsInfoProvider mProvider;
    private NewsReaderTracker mReadTracker;

    /**
     * Scroll offset treated as the end of the news content; while it stays -1, onDestroy never
     * marks the record as read to the end.
     */
    int mNewsEndPosition = -1;
    /**
     * Orientation saved when a fullscreen video opens, so hideCustomView can restore it.
     */
    int mOldRequestedOrientation;

    /**
     * Receives fullscreen-video and page events from BaseWebChromeClient; videoViewContainer being
     * non-null means a video is currently shown fullscreen.
     */
    private BaseWebChromeClient.WebChromeClientDelegate webDelegate = new BaseWebChromeClient.WebChromeClientDelegate() {

        private WebChromeClient.CustomViewCallback videoViewCallback;
        private FrameLayout videoViewContainer;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            NLog.v(TAG, "onShowCustomView");
            if (isFinishing()) {
                return;
            }
            // A second show request while one video is already fullscreen is refused at once
            // through its own callback, so only one container is ever attached.
            if (videoViewContainer != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Only FrameLayout video views are supported; any other view is logged and ignored,
            // leaving the layout unchanged.
            if (view instanceof FrameLayout) {
                mOldRequestedOrientation = getRequestedOrientation();
                videoViewCallback = callback;
                videoViewContainer = (FrameLayout) view;
                if (mNonVideoLayout != null) {
                    mNonVideoLayout.setVisibility(View.GONE);
                }
                if (mActivityVideoView != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mActivityVideoView.addView(videoViewContainer, params);

                    // Overlays a title bar on the video whose back button goes through the chrome
                    // client's back handling, the same path as the system back key.
                    View titleView = getLayoutInflater().inflate(R.layout.video_fullscreen_title, null);
                    titleView.findViewById(R.id.video_back_iv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mWebChromeClient.onBackPressed();
                        }
                    });
                    ((TextView) titleView.findViewById(R.id.video_title_tv)).setText(mNews.title);

                    params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mActivityVideoView.addView(titleView, params);
                    mActivityVideoView.setVisibility(View.VISIBLE);
                }
                // Orientation is forced to landscape after the old value is stored above, so the
                // restore in hideCustomView gets the pre-video orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                enterFullScreen();
            } else {
                NLog.w(TAG, "onShowCustomView view not FrameLayout");
            }
        }

        @Override
        public void hideCustomView() {
            NLog.v(TAG, "hideCustomView");
            if (isFinishing()) {
                return;
            }
            setRequestedOrientation(mOldRequestedOrientation);
            if (videoViewContainer != null) {
                videoViewContainer.setVisibility(View.GONE);
                videoViewContainer = null;
            }
            if (videoViewCallback != null) {
                // The WebView's callback is told the custom view is gone and then dropped, so it
                // is notified at most once.
                videoViewCallback.onCustomViewHidden();
                videoViewCallback = null;
            }
            if (mActivityVideoView != null) {
                mActivityVideoView.removeAllViews();
                mActivityVideoView.setVisibility(View.GONE);
            }
            if (mNonVideoLayout != null) {
                mNonVideoLayout.setVisibility(View.VISIBLE);
            }
            exitFullScreen();
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Returning false leaves prompt() dialogs to the WebView's default handling.
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            NLog.d(TAG, "onProgressChanged progress=%d", progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            NLog.d(TAG, "onReceivedTitle title=%s", title);
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_news_detail;
    }

    /**
     * Both setText overloads do nothing when the id has no view, instead of throwing.
     */
    protected void setText(@IdRes int id, CharSequence text) {
        TextView tv = (TextView) getView(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    protected void setText(@IdRes int id, int resId) {
        TextView tv = (TextView) getView(id);
        if (tv != null) {
            tv.setText(resId);
        }
    }

    @Override
    protected void onContentCreate(Bundle savedInstanceState, View contentView) {
        new SlideBackLayout(this).bindActivity(this);

        // Entry source from the intent, defaulting to 1 when the caller gave none.
        from = getIntent().getIntExtra("from", 1);
        NewsManager manager = BizManager.get().getNewsManager();

        mNews = (News) getIntent().getSerializableExtra("news");
        // The id comes from the passed News object if present, else from the "news_id" extra; 0
        // means none and skips the cache lookup.
        long newsId = mNews != null ? mNews.contentId : getIntent().getLongExtra("news_id", 0L);
        if (newsId > 0) {
            News news = manager.getNewsCache().get(newsId);
            // A cached copy from the news manager replaces the intent's object, so later code
            // works with the cached state of that id.
            if (news != null) {
                mNews = news;
            }
        }
        // Without a news item nothing else in this activity can run, so creation fails here.
        if (mNews == null) {
            throw new RuntimeException("no news! news: " + mNews);
        }

        setTitle("");
        enableBack();
        enableToolbarScrolling(true);

        mLoadingView = (L1ProgressView) getView(R.id.loading_view);
        // Tapping the error state simply restarts the whole detail request.
        mLoadingView.setOnErrorClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadDetailData();
            }
        });

        mScrollView = (NestedScrollView) getView(R.id.detail_scroll);
        mContentWebView = (WebView) getView(R.id.content_web);
        // Must run after mScrollView is assigned, because initWebview uses it as the non-video
        // layout hidden during fullscreen video.
        initWebview(mContentWebView);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.detail_recycle_view);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The list and WebView do not scroll on their own; the NestedScrollView scrolls both as
        // one page.
        mRecyclerView.setNestedScrollingEnabled(false);
        mDetailAdapter = new DetailAdapter(this, mNews);
        mDetailAdapter.init();
        // Kept invisible until endLoading(0) succeeds, so a half-rendered page is never shown.
        mScrollView.setVisibility(View.INVISIBLE);
        mScrollView.setNestedScrollingEnabled(true);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // Top and bottom take precedence over direction; at neither edge the sign of the
                // delta picks up or down.
                if (!v.canScrollVertically(-1)) {
                    onScrolledToTop();
                } else if (!v.canScrollVertically(1)) {
                    onScrolledToBottom();
                } else if (scrollY - oldScrollY < 0) {
                    onScrolledUp(scrollY);
                } else if (scrollY - oldScrollY > 0) {
                    onScrolledDown(scrollY);
                }
                // Every scroll writes the current offset into the read record, which
                // doScrollToLast later uses to restore the position.
                NewsReadRecord record = mNewsDetailInfo.readRecord;
                if (record != null) {
                    record.lastReadPosition = scrollY;
                }
            }

            protected void onScrolledUp(int y) {
                // ignored
            }

            protected void onScrolledDown(int y) {
                // ignored
            }

            protected void onScrolledToTop() {
                // ignored
            }

            protected void onScrolledToBottom() {
                // ignored
            }
        });

        // Provider and tracker must be set before loadDetailData, which uses the provider right
        // away.
        mProvider = manager.getNewsInfoProvider();
        mReadTracker = manager.getReaderTracker();
        // start loading
        loadDetailData();
    }

    private void initWebview(WebView webView) {
        // The WebView does not nest-scroll by itself; the surrounding NestedScrollView scrolls it
        // with the list.
        ViewCompat.setNestedScrollingEnabled(webView, false);
        webView.setVerticalScrollBarEnabled(true);
        final WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mActivityVideoView = (ViewGroup) findViewById(R.id.videoLayout);
        mNonVideoLayout = mScrollView;
        // Supplies a video loading view, inflating one the first time and storing it in the client
        // so later calls reuse it.
        mWebChromeClient = new BaseWebChromeClient(this, webDelegate) {
            @Override public View getVideoLoadingProgressView() {
                View view = super.getVideoLoadingProgressView();
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.view_loading_video, null);
                    mWebChromeClient.setLoadingView(view);
                }
                return view;
            }
        };
        // Failures while attaching the chrome client or enabling JavaScript are logged and loading
        // goes on without them.
        try {
            webView.setWebChromeClient(mWebChromeClient);
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }

        // Network images are blocked from the start when canLoadImg says no; mNetworkChanged
        // updates this later.
        if(!canLoadImg()) {
            webView.getSettings().setBlockNetworkImage(true);
        }

        // Enable JavascriptInterface
        webView.addJavascriptInterface(new ContentWithH5(this), "injs");

        // Every navigation the page attempts is routed through VideoWebViewClient.
        webView.setWebViewClient(new VideoWebViewClient());

        WebviewSecure.init(this, webView);
        // Registered here and removed in onDestroy, so the listener lives as long as the activity.
        NetworkHelper.sharedHelper().addNetworkInductor(mNetworkChanged);
    }

    /**
     * False only when the image configuration flag is on and Wi-Fi is not active; with the flag
     * off images always load.
     */
    public boolean canLoadImg() {
        boolean loadingImageOnly = Configurations.get().isLoadingImageNonWifi();
        boolean withWifi = NetworkHelper.sharedHelper().isWifiActive();
        return !loadingImageOnly || withWifi;
    }
    private NetworkHelper.NetworkInductor mNetworkChanged = new NetworkHelper.NetworkInductor() {
        @Override
        public void onNetworkChanged(NetworkHelper.NetworkStatus newStatus) {
            // NetworkNotReachable is ignored, so image blocking keeps its last value until a
            // reachable network is reported.
            if (!newStatus.equals(NetworkHelper.NetworkStatus.NetworkNotReachable)){
                if(!canLoadImg())
                    mContentWebView.getSettings().setBlockNetworkImage(true);
                else
                    mContentWebView.getSettings().setBlockNetworkImage(false);
            }
        }
    };

    /**
     * Called from the page's onFinish bridge call, after the template has loaded, so
     * transferNewsDetail exists in the page when it runs.
     */
    private void renderWithData() {
        NLog.i(TAG, "renderWithData");
        if (isFinishing()) {
            NLog.w(TAG, "renderWithData failed for activity destroyed");
            return;
        }
        Locale locale = SystemUtils.getLocale(NewsDetailActivity.this);
        String networkType = SystemUtils.getNetworkType(NewsDetailActivity.this);
        boolean infoConfig = Configurations.get().isGifAutoPlayOnlyWifi();
        String data = null;
        try {
            data = new Gson().toJson(mNewsDetailInfo.content);
            // Base64 keeps quotes and line breaks of the JSON from breaking the single-quoted
            // JavaScript string in the URL.
            final String jsonStr = Base64.encodeToString(data, "utf-8");
            // All five arguments arrive in JavaScript as strings; the booleans become "true" or
            // "false".
            mContentWebView.loadUrl("javascript:transferNewsDetail('" + jsonStr + "'," + "'" + canLoadImg() + "','" + locale.getLanguage() + "','" + networkType + "','" + infoConfig + "')");
        } catch (UnsupportedEncodingException e) {
            NLog.printStackTrace(e);
        }

    }

    /**
     * Runs about 100 ms after the page reports that rendering finished; it ends loading, which
     * reveals content and restores the scroll position.
     */
    private void onWebViewRendered() {
        NLog.i(TAG, "onWebViewRendered");
        if (isFinishing()) {
            NLog.w(TAG, "onWebViewRendered failed for activity destroyed");
            return;
        }
        endLoading(0);
        mReadTracker.beginReading(mNews, mNewsDetailInfo.readRecord);
        mDetailAdapter.setDataSource(mNewsDetailInfo);
        // Related items are only fetched when the detail content came without any.
        if (CollectionUtils.isEmpty(mNewsDetailInfo.content.relatedNews)) {
            loadRelatedData();
        }
    }

    /**
     * Only picks and loads the template; the detail content itself reaches the page later in
     * renderWithData.
     */
    private void setData(NewsDetailInfo newsDetailInfo) {
        NLog.d(TAG, "news type: %d", newsDetailInfo.content.type);
        ActivityCompat.invalidateOptionsMenu(this);
        mContentWebView.setVisibility(View.VISIBLE);
        // Type 3 news uses the video template; every other type uses the article template.
        if (mNews.type == 3) {
            mContentWebView.loadUrl("file:///android_asset/tpl/detail-video.html");
        } else {
            mContentWebView.loadUrl("file:///android_asset/tpl/detail-article.html");
        }
    }

    private void doFailWithError(int errorCode) {
        endLoading(errorCode);
    }

    /**
     * Each call, including a retry from the error view, resets the start time used for the elapsed
     * time sent with the "2" and "3" events.
     */
    private void loadDetailData() {
        beginLoading();
        loadStartTime = System.currentTimeMillis();
        mProvider.loadNewsDetailInfo(mNews, "detail", mDetailHandler);
        onDetailLoadEvent("1", "", "");
    }

    private void beginLoading() {
        mLoadingView.loadingBegin();
    }


    private void doScrollToLast(NewsReadRecord record) {
        NLog.v(TAG, "doScrollToLast position: %d, finished: %b", record.lastReadPosition, record.readFinished);
        // Restores only unfinished reading with a stored positive offset and start time; for
        // example position 1200 scrolls the view to y = 1200.
        if (!record.readFinished && record.lastReadPosition > 0 && record.lastReadStartTime > 0) {
            NLog.i(TAG, "scroll to y = %d", record.lastReadPosition);
            runOnUiThread(new TemplateRunnable<Integer>(record.lastReadPosition) {
                @Override
                protected void doRun(Integer value) {
                    mScrollView.scrollTo(0, value.intValue());
                }
            });
        }
    }

    /**
     * A zero code means success; any other code shows the error state, and in both cases the
     * adapter is attached to the list.
     */
    private void endLoading(int errCode) {
        if (errCode == 0) {
            mLoadingView.loadingFinish();
            mLoadingView.setVisibility(View.GONE);
            if (mNewsDetailInfo.readRecord != null) {
                doScrollToLast(mNewsDetailInfo.readRecord);
            }
            mScrollView.setVisibility(View.VISIBLE);
            // The options menu only becomes usable after a successful load.
            mMenuEnabled = true;
        } else {
            mLoadingView.loadingError();
        }
        mRecyclerView.setAdapter(mDetailAdapter);
    }

    private void onRelatedGot(List<News> relatedNews) {
        if (isFinishing()) {
            NLog.w(TAG, "onRelatedGot for activity destroyed");
            return;
        }
        if (CollectionUtils.isEmpty(relatedNews)) {
            NLog.w(TAG, "got none related news");
        } else {
            mDetailAdapter.setRelatedNews(relatedNews);
        }
    }

    private void loadRelatedData() {
    }

    /**
     * Callbacks may arrive off the UI thread, so view work is posted with runOnUiThread.
     */
    private ResponseHandler<NewsDetailInfo> mDetailHandler =
        new ResponseHandler<NewsDetailInfo>() {
            @Override
            protected void success(NewsDetailInfo detailInfo) {
                // Elapsed milliseconds since loadDetailData; a negative value or one over an hour
                // is reported as 0, for example 1500 ms gives "1500".
                int size = (int)(System.currentTimeMillis()-loadStartTime);
                if(size < 0){ size = 0;}
                if(size > Constants.ONE_HOUR_MS){ size = 0; }
                // Stored before the finishing check, so the record is still available to onDestroy
                // when the activity is closing.
                mNewsDetailInfo = detailInfo;
                onDetailLoadEvent("2", "", String.valueOf(size));
                if (isFinishing()) {
                    return;
                }
                final NewsDetailInfo info = detailInfo;
                runOnUiThread(new TemplateRunnable<NewsDetailInfo>(info) {
                    @Override
                    protected void doRun(NewsDetailInfo value) {
                        // Uses the captured info, which is the same object as the runnable's
                        // value.
                        setData(info);
                    }
                });
            }

            @Override
            protected void fail(int errorCode, String msg) {
                int size = (int)(System.currentTimeMillis()-loadStartTime);
                if(size < 0){ size = 0;}
                if(size > Constants.ONE_HOUR_MS){ size = 0; }
                onDetailLoadEvent("3", String.valueOf(errorCode), String.valueOf(size));
                if (isFinishing()) {
                    return;
                }
                final Integer code = errorCode;
                runOnUiThread(new TemplateRunnable<Integer>(code) {
                    @Override
                    protected void doRun(Integer value) {
                        doFailWithError(value);
                    }
                });
            }
        };

    @Override
    protected void onResume() {
        super.onResume();
        if (mContentWebView != null) {
            mContentWebView.onResume();
        }
        // Start of a visible period; onPause adds the difference to activeTime.
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mContentWebView != null) {
            mContentWebView.onPause();
        }
        // A zero timestamp means no matching onResume, and a timestamp in the future is skipped,
        // so activeTime only grows by positive spans.
        if (resumeTimestamp != 0 && resumeTimestamp < System.currentTimeMillis()) {
            activeTime += (System.currentTimeMillis() - resumeTimestamp);
        }
        resumeTimestamp = 0;
    }

    long resumeTimestamp;
    long activeTime = 0;
    /**
     * If the chrome client reports it handled back, the activity stays open; otherwise it closes
     * normally.
     */
    @Override
    public void onBackPressed() {
        if (mWebChromeClient != null) {
            if (mWebChromeClient.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkHelper.sharedHelper().removeNetworkInductor(mNetworkChanged);
        if(mNewsDetailInfo != null){
            // Marks the record finished when the saved offset plus the visible height passes the
            // content end, for example 1200 + 800 = 2000 > 1900; skipped while the end is -1.
            if(mNewsDetailInfo.readRecord != null
                && mNewsDetailInfo.readRecord.lastReadPosition + mScrollView.getHeight() > mNewsEndPosition
                && mNewsEndPosition != -1){
                mNewsDetailInfo.readRecord.readFinished = true;
            }
            mReadTracker.endReading(mNews, mNewsDetailInfo.readRecord);
        }
        if (mWebChromeClient != null) {
            // Lets the chrome client handle back once more before the WebView is torn down, the
            // same call the fullscreen title's back button makes.
            mWebChromeClient.onBackPressed();
        }
        if (mContentWebView != null) {
            // The bridge is removed and clients detached before destroy, so no page callback
            // reaches this finished activity.
            mContentWebView.removeJavascriptInterface("injs");
            try {
                mContentWebView.stopLoading();
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
            mContentWebView.setWebViewClient(null);
            mContentWebView.setWebChromeClient(null);
            mContentWebView.destroy();
        }
        onDetailCloseEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NLog.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class VideoWebViewClient extends WebViewClient {

        /**
         * Returns true for every URL, so the WebView itself never follows a link; only the
         * explicit loadUrl calls below load a page here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NLog.v(TAG, "shouldOverrideUrlLoading url=%s", url);
            String _url = url.toLowerCase();
            // Web links are handed to an outside app through goToOriginal rather than opened in
            // this page.
            if (_url.startsWith("http://") || _url.startsWith("https://")) {
                new ContentWithH5(NewsDetailActivity.this).goToOriginal(url);
            } else if (_url.startsWith("file://") && !_url.startsWith("file:///")) {
                view.loadUrl(url.replace("file:", "http:"));
            } else if ("about:blank".equals(_url)) {
                view.loadUrl(url);
            } else {
                // Any other scheme is sent as a browsable VIEW intent; a failure such as no app
                // for the scheme is logged and ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    NewsDetailActivity.this.startActivity(intent);
                } catch (Exception e) {
                    NLog.printStackTrace(e);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            NLog.d(TAG, "onPageStarted url = %s", url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            NLog.d(TAG, "onPageFinished url = %s", url);
        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // The decision to proceed or cancel after an SSL error is left entirely to
            // WebviewSecure.
            WebviewSecure.proceedSslError(NewsDetailActivity.this, webView, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            NLog.e(TAG, "errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            NLog.v(TAG, "shouldInterceptRequest url: %s", url);
            WebResourceResponse res = null;
            try {
                res = WebviewSecure.shouldInterceptRequest(webView, url);
            } catch (MalformedURLException e) {
                NLog.printStackTrace(e);
            }
            return res;
        }
    }

    /**
     * Methods here are called by page JavaScript as "injs.*"; the weak reference keeps the bridge
     * held by the WebView from keeping the activity reachable.
     */
    @Keep
    class ContentWithH5 {

        final WeakReference<NewsDetailActivity> mActivity;

        public ContentWithH5(NewsDetailActivity activity) {
            mActivity = new WeakReference<NewsDetailActivity>(activity);
        }

        @JavascriptInterface
        public void goToOriginal(String url) {
            NLog.i(TAG, "ContentWithH5 goToOriginal url: %s", url);
            final NewsDetailActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    NLog.printStackTrace(e);
                }
            } else {
                NLog.w(TAG, "activity destroyed");
            }
        }

        @JavascriptInterface
        public void openImage(String[] imgList, int index) {
            final NewsDetailActivity activity = mActivity.get();
            // Opens the gallery only with at least one image and a live activity; index is passed
            // as given.
            if ((imgList != null) && (imgList.length != 0) && (activity != null) && (!activity.isFinishing())) {

                Intent intent = new Intent(activity, FullScreenImageGalleryActivity.class);
                intent.putExtra("KEY_IMAGES", imgList);
                intent.putExtra("KEY_POSITION", index);
                activity.startActivity(intent);
                onDetailClickEvent("5");
            }
        }

        @JavascriptInterface
        public void onFinish() {
            NLog.i(TAG, "ContentWithH5 onFinish");
            final NewsDetailActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                // Bridge calls do not run on the UI thread, so rendering is posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.renderWithData();
                    }
                });
            } else {
                NLog.w(TAG, "activity destroyed");
            }
        }

        @JavascriptInterface
        public void onRenderFinish() {
            NLog.i(TAG, "ContentWithH5 onRenderFinish");
            final NewsDetailActivity activity = mActivity.get();
            if (activity != null && !activity.isFinishing()) {
                // The 100 ms delay gives the page time to lay out before loading ends and the
                // saved scroll position is applied.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.onWebViewRendered();
                    }
                }, 100);
            } else {
                NLog.w(TAG, "activity destroyed");
            }
        }
    }

    /**
     * Set in loadDetailData and read by the detail handler to measure load time.
     */
    private long loadStartTime = 0;

    @Override
    public void onDetailClickEvent(String clickType) {
        // Click events carry only the click type; the other three fields are empty.
        onEvent("", "", "", clickType);
    }

    @Override
    public void onDetailReportClickEvent(String clickType) {
        // Report clicks are sent with the news content id and source id alongside the click type.
        StatisticManager.onEvent(EventGenerator
            .genDetailProEvent(String.valueOf(mNews.contentId), mNews.sourceId, clickType));
    }
}
