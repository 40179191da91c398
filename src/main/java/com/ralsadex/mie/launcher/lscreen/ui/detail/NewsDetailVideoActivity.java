/*
 * Shows one video news item: it finds the News from the intent or the news cache, asks the
 * provider for its detail, and loads a local HTML template into a WebView. The page reports back
 * through the "injs" bridge. onFinish pushes the detail JSON into the page, and onRenderFinish
 * reveals the panel, starts read tracking and fills the RecyclerView adapter. A Chrome-client
 * delegate swaps the detail panel for a landscape full-screen video layout and back again. The
 * toolbar hides itself 3.5 s after the last scroll. Pause and resume add up the active time, and
 * onDestroy closes the read record and tears down the WebView.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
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
import android.widget.LinearLayout;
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
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsCache;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsInfoProvider;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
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

/**
 * Routable activity that expects either a serialized "news" extra or a long "news_id" extra, plus
 * an optional int "from" that defaults to 1; it refuses to start unless the resolved news has type
 * 3.
 */
@Routable
public class NewsDetailVideoActivity extends ToolbarActivity implements View.OnClickListener {

    private static final String TAG = "NewsDetailVideoActivity";

    private RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    LinearLayout mDetailPanel;
    L1ProgressView mLoadingView;
    NewsInfoProvider mProvider;
    private NewsReaderTracker mReadTracker;
    private DetailAdapter mDetailAdapter;
    /**
     * Set in onResume and cleared to 0 in onPause, so a nonzero value means a resumed span is
     * still being timed.
     */
    long resumeTimestamp;
    /**
     * Saved when the page enters full-screen video and restored by hideCustomView, so leaving the
     * video returns to the orientation the activity had before.
     */
    int mOldRequestedOrientation;
    /**
     * Milliseconds the toolbar stays up after the last showToolbar call before hideToolbarAction
     * runs.
     */
    private static final int SHOW_TIME = 3500;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_news_detail_video;
    }

    /**
     * Does nothing when getView finds no view for the id, so a layout without that id is ignored.
     */
    protected void setText(int id, CharSequence text) {
        TextView textview = (TextView) getView(id);
        if (textview != null) {
            textview.setText(text);
        }
    }

    /**
     * Same null-tolerant behaviour as the CharSequence overload, but takes a string resource id.
     */
    protected void setText(int id, int res) {
        TextView textview = (TextView) getView(id);
        if (textview != null) {
            textview.setText(res);
        }
    }

    @Override
    protected int getStatusBarBackgroundColor() {
        // Opaque black (alpha FF), which matches the dark video screen.
        return 0xFF000000;
    }

    /**
     * Mirrors the toolbar state so that hideToolbar and showToolbar skip redundant super calls; it
     * starts true because the toolbar is shown on creation.
     */
    private boolean mToolbarVisible = true;
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity; the
     * hide timer runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted with a delay by showToolbar; removing it before each re-post restarts the 3.5 s
     * countdown.
     */
    private Runnable hideToolbarAction = new Runnable() {
        @Override
        public void run() {
            NLog.i(TAG, "hideToolbar");
            hideToolbar();
        }
    };

    @Override
    protected void onContentCreate(Bundle savedInstanceState, View contentView) {
        // The slide-back wrapper is bound to the activity and not kept in a field.
        SlideBackLayout mSlideBackLayout = new SlideBackLayout(NewsDetailVideoActivity.this);
        mSlideBackLayout.bindActivity(NewsDetailVideoActivity.this);

        from = getIntent().getIntExtra("from", 1);
        NewsManager mNewsManager = BizManager.get().getNewsManager();
        NewsCache mNewsCache = mNewsManager.getNewsCache();
        // A missing cache is treated as fatal because the news lookup below depends on it.
        if (mNewsCache == null) {
            throw new RuntimeException("No news cache");
        }
        // Resolution order: take the id from the intent's News, or else from "news_id". A cached
        // copy replaces the intent copy when the id is positive. Example: no "news" extra and
        // news_id=42 uses the cache entry 42; on a cache miss mNews stays null and the activity
        // throws.
        mNews = (News) getIntent().getSerializableExtra("news");
        long newsId;
        if (mNews != null) {
            newsId = mNews.contentId;
        } else {
            newsId = getIntent().getLongExtra("news_id", 0);
        }
        if (newsId > 0) {
            News cachedNews = mNewsCache.get(newsId);
            if (cachedNews != null) {
                mNews = cachedNews;
            }
        }
        if (mNews == null) {
            throw new RuntimeException("no news! news: " + mNews);
        }
        // Only type 3 (video) is accepted; any other type ends creation with an exception.
        if (mNews.type != 3) {
            throw new RuntimeException("not video news! type = " + mNews.type);
        }

        setTitle("");
        switchToFloatToolbar();
        enableBack();

        mLoadingView = (L1ProgressView) getView(R.id.loading_view);
        // Tapping the error state retries the whole detail request.
        mLoadingView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetailData();
            }
        });

        mDetailPanel = (LinearLayout) getView(R.id.detail_panel);
        mContentWebView = (WebView) getView(R.id.content_web);
        // Must run after mDetailPanel is assigned, because initWebview stores it as the layout
        // that gets hidden during full-screen video.
        initWebview(mContentWebView);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.detail_recycle_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Auto-measure, a fixed size and disabled nested scrolling let the list size itself inside
        // the scrolling detail panel.
        llm.setAutoMeasureEnabled(true);
        mLayoutManager = llm;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mDetailAdapter = new DetailAdapter(this, mNews);
        // The adapter is prepared here, but endLoading is what attaches it to the RecyclerView.
        mDetailAdapter.init();
        // Kept invisible until endLoading(0) reveals it, so a half-built page never shows.
        mDetailPanel.setVisibility(View.INVISIBLE);
        // Scrolling in either direction brings the toolbar back and restarts its auto-hide timer.
        mRecyclerView.addOnScrollListener(new OnVerticalScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            protected void onScrolledUp() {
                showToolbar();
            }

            @Override
            protected void onScrolledDown() {
                showToolbar();
            }

            @Override
            protected void onScrolledToTop() {
            }

            @Override
            protected void onScrolledToBottom() {
            }
        });

        // The provider and tracker must be set before loadDetailData, which calls mProvider at
        // once.
        mProvider = mNewsManager.getNewsInfoProvider();
        mReadTracker = mNewsManager.getReaderTracker();
        loadDetailData();
    }

    @Override
    protected void hideToolbar() {
        // Idempotent: a second hide while already hidden does nothing.
        if (mToolbarVisible) {
            mToolbarVisible = false;
            super.hideToolbar();
        }
    }

    @Override
    protected void showToolbar() {
        // If the toolbar is already visible, only the hide timer is restarted; otherwise it is
        // shown first. Both paths schedule a hide SHOW_TIME ms later.
        if (mToolbarVisible) {
            mHandler.removeCallbacks(hideToolbarAction);
            mHandler.postDelayed(hideToolbarAction, SHOW_TIME);
        } else {
            super.showToolbar();
            mToolbarVisible = true;
            mHandler.removeCallbacks(hideToolbarAction);
            mHandler.postDelayed(hideToolbarAction, SHOW_TIME);
        }
    }

    private WebView mContentWebView;
    private BaseWebChromeClient mWebChromeClient;

    private void initWebview(WebView webview) {
        // Nested scrolling is off so the WebView's scrolling does not fight the enclosing panel.
        ViewCompat.setNestedScrollingEnabled(webview, false);
        webview.setVerticalScrollBarEnabled(true);

        WebSettings settings = webview.getSettings();
        // Single-column layout with a wide viewport and overview mode fits the template to the
        // screen width; DOM storage is on for the page script.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // These two views are what webDelegate swaps between when the page enters or leaves
        // full-screen video.
        mActivityVideoView = (ViewGroup) findViewById(R.id.videoLayout);
        mNonVideoLayout = mDetailPanel;
        mWebChromeClient = new BaseWebChromeClient(this, webDelegate);

        // Inflated without a parent and handed to the Chrome client as its video loading view.
        View cloadingView = getLayoutInflater().inflate(
                R.layout.view_loading_video, null);
        mWebChromeClient.setLoadingView(cloadingView);

        // If attaching the client or enabling JavaScript throws, the exception is only logged and
        // setup continues.
        try {
            webview.setWebChromeClient(mWebChromeClient);
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }

        // The template calls these objects by the names "injs" and "videoCallback", so the names
        // must match the page script.
        webview.addJavascriptInterface(new ContentWithH5(this), "injs");
        webview.addJavascriptInterface(new VideoCallback(this), "videoCallback");

        webview.setWebViewClient(new VideoWebViewClient());

        // ssl secure
        WebviewSecure.init(this, webview);
    }

    /**
     * Returns true when the configuration flag is off or Wi-Fi is active. Example: flag on while
     * on mobile data gives false.
     */
    public boolean canLoadImg() {
        boolean requireWifi = Configurations.get().isLoadingImageNonWifi();
        boolean wifi = NetworkHelper.sharedHelper().isWifiActive();
        return !requireWifi || wifi;
    }

    /**
     * Runs on the UI thread from injs.onFinish. It serializes the detail content with Gson,
     * Base64-encodes it as UTF-8 and calls the page's transferNewsDetail with five single-quoted
     * string arguments. Base64 output has no quotes or backslashes, so the JSON cannot break the
     * JS literal. It needs mNewsDetailInfo, which the success handler sets before the template is
     * loaded.
     */
    private void renderWithData() {
        NLog.i(TAG, "renderWithData");
        if (isFinishing()) {
            NLog.w(TAG, "renderWithData failed for activity destroyed");
            return;
        }
        Locale local = SystemUtils.getLocale(this);
        String language = local.getLanguage();
        String netWorkType = SystemUtils.getNetworkType(this);
        try {

            String json = new Gson().toJson(mNewsDetailInfo.content);
            String base64;
            base64 = Base64.encodeToString(json, "utf-8");
            // The booleans arrive in the page as the strings 'true' or 'false', and the last
            // argument is always 'false'.
            mContentWebView.loadUrl("javascript:transferNewsDetail('" + base64 + "',"
                    + "'" + canLoadImg() + "',"
                    + "'" + language + "',"
                    + "'" + netWorkType + "',"
                    + "'" + "false')");
        } catch (UnsupportedEncodingException e) {
            NLog.printStackTrace(e);
        }
    }

    /**
     * Called about 100 ms after the page reports it has rendered. It hides the toolbar, reveals
     * the panel, opens the read record and fills the adapter; related news is requested only when
     * the detail content has none.
     */
    private void onWebViewRendered() {
        NLog.i(TAG, "onWebViewRendered");
        if (isFinishing()) {
            NLog.w(TAG, "onWebViewRendered failed for activity destroyed");
            return;
        }
        hideToolbar();
        endLoading(0);
        mReadTracker.beginReading(mNews, mNewsDetailInfo.readRecord);
        mDetailAdapter.setDataSource(mNewsDetailInfo);
        if (CollectionUtils.isEmpty(mNewsDetailInfo.content.relatedNews)) {
            loadRelatedData();
        }
    }

    /**
     * Keeps only two kinds of navigation inside the WebView and hands every other link to an
     * external app.
     */
    private class VideoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            NLog.v(TAG, "shouldOverrideUrlLoading url=%s", url);
            String lower = url.toLowerCase();
            if (lower.startsWith("file://") && !lower.startsWith("file:///")) {
                url = url.replace("file:", "http:");
                webView.loadUrl(url);
                return true;
            }

            if ("about:blank".equals(lower)) {
                webView.loadUrl(url);
                return true;
            }

            // Clearing the component and selector and adding CATEGORY_BROWSABLE lets any browsable
            // handler resolve the link. If no app can open it, the error is only logged, and true
            // is still returned so the WebView itself never navigates.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                NLog.printStackTrace(e);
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
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            WebviewSecure.proceedSslError(NewsDetailVideoActivity.this, view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }


        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            NLog.e(TAG, "errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl);
        }

        /**
         * Form re-posts are resent automatically instead of being dropped.
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            resend.sendToTarget();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * A null result lets the WebView fetch the resource normally; a MalformedURLException is
         * logged and also yields null.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            NLog.v(TAG, "shouldInterceptRequest url: %s", url);
            WebResourceResponse response = null;
            try {
                response = WebviewSecure.shouldInterceptRequest(view, url);
            } catch (MalformedURLException e) {

                NLog.printStackTrace(e);
            }
            return response;
        }
    }

    private ViewGroup mActivityVideoView;
    private View mNonVideoLayout;


    /**
     * Invalidates the options menu, shows the WebView and loads a bundled template. Once its
     * script is ready, the page calls injs.onFinish, which starts renderWithData.
     */
    private void setData(NewsDetailInfo body) {
        NLog.d(TAG, "news type: %d", body.content.type);

        ActivityCompat.invalidateOptionsMenu(this);
        mContentWebView.setVisibility(View.VISIBLE);

        if (mNews.type == 3) {
            mContentWebView.loadUrl("file:///android_asset/tpl/detail-video.html");
        } else {
            mContentWebView.loadUrl("file:///android_asset/tpl/detail-article.html");
        }
    }

    private void doFailWithError(int errcode) {
        endLoading(errcode);
    }

    /**
     * Records the start time for the latency report and logs event "1" (request started). It also
     * serves as the retry path from the error view.
     */
    private void loadDetailData() {
        beginLoading();
        loadStartTime = System.currentTimeMillis();
        mProvider.loadNewsDetailInfo(mNews, "detail-video", mDetailHandler);
        onDetailLoadEvent("1", "", "");
    }

    private void beginLoading() {
        mLoadingView.loadingBegin();
    }

    /**
     * On 0 it reveals the panel, adds the report guide image and enables the menu; any other code
     * switches the loading view to its error state with retry. The adapter is attached in both
     * cases.
     */
    private void endLoading(int errcode) {
        if (errcode == 0) {
            mLoadingView.loadingFinish();
            mLoadingView.setVisibility(View.GONE);
            mDetailPanel.setVisibility(View.VISIBLE);

            addReportGuideImage();
            mMenuEnabled = true;
        } else {
            mLoadingView.loadingError();
        }
        mRecyclerView.setAdapter(mDetailAdapter);
    }

    /**
     * Ignores calls after the activity starts finishing, and ignores empty or null lists, so the
     * adapter keeps its current related items.
     */
    private void onRelatedGot(List<News> newsList) {
        if (isFinishing()) {
            NLog.w(TAG, "onRelatedGot for activity destroyed");
            return;
        }
        if (CollectionUtils.isEmpty(newsList)) {
            NLog.w(TAG, "got none related news");
            return;
        }
        mDetailAdapter.setRelatedNews(newsList);
    }

    private void loadRelatedData() {

    }

    /**
     * Both callbacks report elapsed time as an int. A negative value, such as after a clock
     * change, becomes 0, and so does anything over ONE_HOUR_MS. Example: 850 ms reports "850".
     * Success logs event "2" and failure logs event "3" with the error code.
     */
    private ResponseHandler<NewsDetailInfo> mDetailHandler = new ResponseHandler<NewsDetailInfo>() {
        @Override
        protected void success(NewsDetailInfo body) {
            int currentTimeMillis = (int) (System.currentTimeMillis() - loadStartTime);
            int delay = (currentTimeMillis < 0) ? 0
                    : ((currentTimeMillis <= Constants.ONE_HOUR_MS) ? currentTimeMillis : 0);
            // Stored before the isFinishing check, so onDestroy can still close the read record
            // even if the page never rendered.
            mNewsDetailInfo = body;
            onDetailLoadEvent("2", "", String.valueOf(delay));
            if (isFinishing()) {
                return;
            }
            // runOnUiThread moves the work to the main thread when the callback arrives on another
            // thread, because setData touches views.
            runOnUiThread(new TemplateRunnable<NewsDetailInfo>(body) {
                @Override
                protected void doRun(NewsDetailInfo body) {
                    setData(body);
                }
            });
        }

        @Override
        protected void fail(int code, String error) {
            int currentTimeMillis = (int) (System.currentTimeMillis() - loadStartTime);
            int delay = (currentTimeMillis < 0) ? 0
                    : ((currentTimeMillis <= Constants.ONE_HOUR_MS) ? currentTimeMillis : 0);
            onDetailLoadEvent("3", String.valueOf(code), String.valueOf(delay));
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new TemplateRunnable<Integer>(code) {
                @Override
                protected void doRun(Integer code) {
                    doFailWithError(code);
                }
            });
        }
    };

    /**
     * A successful related-news result is passed to onRelatedGot on the UI thread unless the
     * activity is finishing.
     */
    private ResponseHandler<List<News>> mRelatedHandler = new ResponseHandler<List<News>>() {
        @Override
        protected void success(List<News> newsList) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new TemplateRunnable<List<News>>(newsList) {
                @Override
                protected void doRun(List<News> newsList) {
                    onRelatedGot(newsList);
                }
            });
        }

        @Override
        protected void fail(int code, String error) {

        }
    };

    /**
     * Set by loadDetailData; both branches of mDetailHandler measure latency from it.
     */
    private long loadStartTime = 0;

    /**
     * Resumes the WebView's processing and starts a new active-time span.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mContentWebView != null) {
            mContentWebView.onResume();
        }
        resumeTimestamp = System.currentTimeMillis();
    }

    /**
     * Adds the span only when a resume was recorded and it lies in the past. Example: resume at
     * 1000 and pause at 4000 add 3000 ms. Resetting to 0 stops a second pause from counting the
     * span twice.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mContentWebView != null) {
            mContentWebView.onPause();
        }

        if (resumeTimestamp != 0 && resumeTimestamp < System.currentTimeMillis()) {
            activeTime += System.currentTimeMillis() - resumeTimestamp;
        }
        resumeTimestamp = 0;
    }

    /**
     * The Chrome client gets the back press first; the activity closes only when the client is
     * missing or returns false.
     */
    @Override
    public void onBackPressed() {

        if (mWebChromeClient == null || !mWebChromeClient.onBackPressed()) {
            super.onBackPressed();
        }

    }

    /**
     * Marks the read record finished and ends it, gives the Chrome client a back press, then
     * removes the "injs" bridge. After that it stops loading, detaches both clients and destroys
     * the WebView before sending the close event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNewsDetailInfo != null) {
            mNewsDetailInfo.readRecord.readFinished = true;
            mReadTracker.endReading(mNews, mNewsDetailInfo.readRecord);
        }

        if (mWebChromeClient != null) {
            mWebChromeClient.onBackPressed();
        }

        if (mContentWebView != null) {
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
    public void onDetailClickEvent(String event_button) {
        onEvent("", "", "", event_button);
    }

    /**
     * Reports the detail-page button click with the news content id and source id.
     */
    @Override
    public void onDetailReportClickEvent(String event_button) {
        StatisticManager.onEvent(EventGenerator.genDetailProEvent(
                String.valueOf(mNews.contentId), mNews.sourceId, event_button));
    }

    /**
     * Bridge exposed as "videoCallback". It holds the activity weakly, so the WebView does not
     * keep a destroyed activity reachable.
     */
    static class VideoCallback {
        final WeakReference<NewsDetailVideoActivity> mActivity;

        public VideoCallback(NewsDetailVideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public void onPlaying() {

        }

        @JavascriptInterface
        public void onPaused() {

        }

        @JavascriptInterface
        public void onPlayCompleted() {

        }

        @JavascriptInterface
        public void onPlayFailed() {

        }
    }

    /**
     * Bridge exposed as "injs". Its methods run on the WebView's JavaScript thread, so any view
     * work is posted to the UI thread. The activity is held weakly, and each call first checks
     * that it still exists and is not finishing.
     */
    static class ContentWithH5 {
        final WeakReference<NewsDetailVideoActivity> mActivity;

        public ContentWithH5(NewsDetailVideoActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Opens the page-supplied URL in an external browsable app; if no handler resolves it, the
         * error is only logged.
         */
        @JavascriptInterface
        public void goToOriginal(String url) {
            NLog.i(TAG, "ContentWithH5 goToOriginal url: %s", url);

            final NewsDetailVideoActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                NLog.w(TAG, "activity destroyed");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
        }

        /**
         * Only logs the tapped position; the URL array is not used.
         */
        @JavascriptInterface
        public void openImage(String[] urls, int position) {
            NLog.i(TAG, "see picture position: %s", position);
        }

        /**
         * Signals that the template script is ready to receive data; renderWithData then runs on
         * the UI thread.
         */
        @JavascriptInterface
        public void onFinish() {
            NLog.i(TAG, "ContentWithH5 onFinish");
            final NewsDetailVideoActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                NLog.w(TAG, "activity destroyed");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.renderWithData();
                }
            });
        }

        /**
         * The 100 ms delayed post on the decor view moves the call to the UI thread and gives the
         * page a moment to lay out before the panel is revealed.
         */
        @JavascriptInterface
        public void onRenderFinish() {
            NLog.i(TAG, "ContentWithH5 onRenderFinish");
            final NewsDetailVideoActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                NLog.w(TAG, "activity destroyed");
                return;
            }
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onWebViewRendered();
                }
            }, 100L);
        }
    }

    /**
     * Handles full-screen video for the Chrome client: it holds the page's video container and the
     * callback that must be told when the video leaves full screen.
     */
    private BaseWebChromeClient.WebChromeClientDelegate webDelegate = new BaseWebChromeClient.WebChromeClientDelegate() {
        private WebChromeClient.CustomViewCallback videoViewCallback;
        private FrameLayout videoViewContainer;

        // Reverses onShowCustomView step by step: it restores the saved orientation, hides and
        // drops the container, notifies and drops the callback, empties and hides the video
        // layout, shows the detail panel and exits full screen.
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
        public void onReceivedTitle(WebView view, String title) {
            NLog.d(TAG, "onReceivedTitle title=%s", title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            NLog.d(TAG, "onProgressChanged progress=%d", newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Returning false leaves JS prompts to the WebView's default handling.
            return false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            NLog.v(TAG, "onShowCustomView");
            if (isFinishing()) {
                return;
            }

            // While a video is already in full screen, a second request is refused at once by
            // reporting its view as hidden.
            if (videoViewContainer != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            // A view that is not a FrameLayout is ignored, and its callback is not notified.
            if (!(view instanceof FrameLayout)) {
                NLog.w(TAG, "onShowCustomView view not FrameLayout");
                return;
            }

            // Saved before landscape is forced below, so hideCustomView can restore it.
            mOldRequestedOrientation = getRequestedOrientation();

            videoViewCallback = callback;
            videoViewContainer = (FrameLayout) view;
            if (mNonVideoLayout != null) {
                mNonVideoLayout.setVisibility(View.GONE);
            }
            if (mActivityVideoView != null) {
                // The page-supplied layout params are only logged; the container is re-added with
                // match-parent params.
                ViewGroup.LayoutParams params = videoViewContainer.getLayoutParams();
                if (params != null) {
                    NLog.i(TAG, "fullscreen layout params class:%s, width: %d, height: %d"
                         ,params, params.width, params.height);
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mActivityVideoView.addView(videoViewContainer, layoutParams);

                // The overlay title bar's back button goes through the Chrome client's back
                // handling, which is the same path the hardware back key uses.
                View titleLayout = getLayoutInflater().inflate(R.layout.video_fullscreen_title, null);
                View btnBack = titleLayout.findViewById(R.id.video_back_iv);
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebChromeClient.onBackPressed();
                    }
                });

                TextView tvTitle = ((TextView) titleLayout.findViewById(R.id.video_title_tv));
                tvTitle.setText(mNews.title);

                RelativeLayout.LayoutParams plyout_lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mActivityVideoView.addView(titleLayout, plyout_lp);
                mActivityVideoView.setVisibility(View.VISIBLE);
            }
            // Full-screen video is always shown in landscape, whatever the orientation was before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            enterFullScreen();
        }
    };
}
