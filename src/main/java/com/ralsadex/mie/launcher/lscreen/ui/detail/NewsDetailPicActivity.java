/*
 * Shows one picture-news item: it resolves a News from the intent, asks the provider for its
 * detail, and renders the result inside a WebView page loaded from a local HTML template. On
 * success the handler stores the detail and loads the template. When that page finishes,
 * renderWithData pushes the content into the page's JavaScript, ends the loading state, starts
 * read tracking and fills the list adapter. On failure the loading view shows an error whose click
 * retries. The page calls back through the "injs" bridge to open links, save pictures, toggle the
 * toolbar icons and show or hide the recommendation tip, and onDestroy ends read tracking and
 * tears down the WebView.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralsadex.framework.crypt.Base64;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.Routable;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsInfoProvider;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.Configurations;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;
import com.ralsadex.mie.launcher.lscreen.ui.base.ToolbarActivity;
import com.ralsadex.mie.launcher.lscreen.utils.SystemUtils;
import com.ralsadex.mie.launcher.lscreen.utils.TemplateRunnable;
import com.ralsadex.mie.launcher.lscreen.utils.WebviewSecure;
import com.ralsadex.mie.launcher.lscreen.widgets.HorizontalViewGroup;
import com.ralsadex.mie.launcher.lscreen.widgets.L1ProgressView;
import com.ralsadex.mie.launcher.lscreen.widgets.SavePicPopuWindow;
import com.ralsadex.mie.launcher.lscreen.widgets.VideoEnabledWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Locale;

@Routable
public class NewsDetailPicActivity extends ToolbarActivity implements View.OnClickListener {
    private static final String TAG = "NewsDetailPicActivity";
    private RecyclerView mRecyclerView;
    private DetailAdapter mDetailAdapter;
    NewsInfoProvider mProvider;
    long resumeTimestamp;
    private VideoEnabledWebView mContentWebView;
    L1ProgressView mLoadingView;
    private HorizontalViewGroup mViewGroupInstance;
    private LinearLayout mBgRecommendView;
    private TextView mTecommendTextView;
    private ImageView mReportIconImageView;
    private ImageView mBackIconImageView;
    private ImageView mShareIconImageView;
    private ImageView mMoreMenuIconImageView;
    private SavePicPopuWindow savePicPopuWindow;

    /**
     * Both callbacks pass their UI work to runOnUiThread, so they can arrive on any thread. Each
     * reports the time since loadStartTime, cast to int: a negative span becomes 0, and a span
     * above Constants.ONE_HOUR_MS is also sent as 0. For example, a start at 1000 and a reply at
     * 4500 is sent as "3500".
     */
    private ResponseHandler<NewsDetailInfo> mDetailHandler = new ResponseHandler<NewsDetailInfo>() {
        @Override
        protected void success(final NewsDetailInfo info) {
            int elapse = (int) (System.currentTimeMillis() - loadStartTime);
            if (elapse < 0) {
                elapse = 0;
            }
            final int time = elapse <= Constants.ONE_HOUR_MS ? elapse : 0;
            // Stored before the UI hop, because renderWithData reads it later, once the template
            // page has finished loading.
            mNewsDetailInfo = info;
            // Load event statuses used here are "1" for started, "2" for succeeded and "3" for
            // failed; only a failure carries the error code.
            onDetailLoadEvent("2", "", String.valueOf(time));
            if (!isFinishing()) {
                runOnUiThread(new TemplateRunnable<NewsDetailInfo>(info) {
                    @Override
                    protected void doRun(NewsDetailInfo info) {
                        setData(info);
                    }
                });
            }
        }

        @Override
        protected void fail(final int err, String errmsg) {
            int elapse = (int) (System.currentTimeMillis() - loadStartTime);
            if (elapse < 0) {
                elapse = 0;
            }
            final int time = elapse <= Constants.ONE_HOUR_MS ? elapse : 0;
            onDetailLoadEvent("3", String.valueOf(err), String.valueOf(time));
            if (isFinishing()) {
                return;
            }

            runOnUiThread(new TemplateRunnable<Integer>(err) {
                @Override
                protected void doRun(Integer err) {
                    doFailWithError(err);
                }
            });
        }
    };
    /**
     * Set by loadDetailData just before each request, so a retry restarts the timing.
     */
    private long loadStartTime = 0;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_news_detail_pic;
    }

    @Override
    protected void makeSureFeatureBeforeCreate(Bundle savedInstanceState) {
        // Applied before the content view is built, so the picture theme governs the inflated
        // layout.
        setTheme(R.style.PictureTheme);
    }

    @Override
    protected void onContentCreate(Bundle savedInstanceState, View root) {
        // Defaults to 1 when the intent carries no "from" extra.
        from = getIntent().getIntExtra("from", 1);
        NewsManager mgr = BizManager.get().getNewsManager();
        mNews = (News) getIntent().getSerializableExtra("news");
        // The id comes from the serialized "news" extra, or else from "news_id". Any positive id
        // is looked up in the news cache, and a cache hit replaces the passed object. With only
        // news_id 42 and no cache entry, mNews stays null.
        final long newsId;
        if (mNews != null) {
            newsId = mNews.contentId;
        } else {
            newsId = getIntent().getLongExtra("news_id", 0);
        }
        if (newsId > 0) {
            News news = mgr.getNewsCache().get(newsId);
            if (news != null) {
                mNews = news;
            }
        }
        // With no resolvable news the activity cannot work, so creation fails with an exception.
        if (mNews == null) {
            throw new RuntimeException("no news or category! news: " + mNews);
        }
        setTitle("");
        enableBack();
        // The regular toolbar is hidden in favour of the float toolbar, which
        // onFloatToolbarPrepared makes visible over a transparent background.
        switchToFloatToolbar();
        getToolbar().setVisibility(View.GONE);
        mLoadingView = (L1ProgressView) getView(R.id.loading_view);
        mLoadingView.setThemeWihte(true);
        // Retry reruns the whole request path, which restarts the timer and sends a new "1" load
        // event.
        mLoadingView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetailData();
            }
        });
        mContentWebView = (VideoEnabledWebView) getView(R.id.content_web);
        initWebview(mContentWebView);
        mViewGroupInstance = (HorizontalViewGroup) getView(R.id.horizontal_viewgroup);
        mBgRecommendView = (LinearLayout) getView(R.id.bg_recommend_id);
        mTecommendTextView = (TextView) getView(R.id.recommend_text);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.detail_recycle_view);
        mReportIconImageView = (ImageView) getView(R.id.toolbar_report_iv);
        mBackIconImageView = (ImageView) getView(R.id.toolbar_back_iv);
        mShareIconImageView = (ImageView) getView(R.id.toolbar_share_iv);
        mMoreMenuIconImageView = (ImageView) getView(R.id.toolbar_menu_iv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The list measures itself to its content and does not take part in nested scrolling.
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter is initialised now but attached only in endLoading, on both the success and
        // the error path.
        mDetailAdapter = new DetailAdapter(this, mNews);
        mDetailAdapter.init();

        mProvider = mgr.getNewsInfoProvider();

        loadDetailData();
    }

    @Override
    protected void onFloatToolbarPrepared(View toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundResource(android.R.color.transparent);
        super.onFloatToolbarPrepared(toolbar);
    }

    private void initWebview(WebView webView) {
        // DOM storage and JavaScript are needed by the template page. An exception while
        // installing the client or enabling JavaScript is caught and ignored, and
        // WebviewSecure.init still runs afterwards.
        webView.setBackgroundColor(getResources().getColor(R.color.text_primary_black_10));
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebChromeClient(new WebChromeClient());
        try {
            webView.setWebViewClient(new VideoWebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
        WebviewSecure.init(this, webView);
    }

    private void hideRecommendTip() {
        mTecommendTextView.setVisibility(View.GONE);
        mBgRecommendView.setVisibility(View.GONE);
    }

    private void showRecommendTip() {
        mTecommendTextView.setVisibility(View.VISIBLE);
        mBgRecommendView.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the page through the bridge; hiding also reports click event "5", while showing
     * reports nothing.
     */
    private void hideCommentAndMenus() {
        onDetailClickEvent("5");
        mReportIconImageView.setVisibility(View.GONE);
        mBackIconImageView.setVisibility(View.GONE);
        mShareIconImageView.setVisibility(View.GONE);
        mMoreMenuIconImageView.setVisibility(View.GONE);
    }

    private void showCommentAndMenus() {
        mReportIconImageView.setVisibility(View.VISIBLE);
        mBackIconImageView.setVisibility(View.VISIBLE);
        mShareIconImageView.setVisibility(View.VISIBLE);
        mMoreMenuIconImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false only when the configuration flag is true and Wi-Fi is inactive; every other
     * combination returns true. The result reaches the page as the string "true" or "false".
     */
    public boolean canLoadImg() {
        Configurations conf = Configurations.get();
        boolean freeImg = conf.isLoadingImageNonWifi();
        NetworkHelper npm = NetworkHelper.sharedHelper();
        boolean wifi = npm.isWifiActive();

        return !freeImg || wifi;
    }

    /**
     * Runs from onPageFinished, after setData has loaded the template and mNewsDetailInfo has been
     * set.
     */
    private void renderWithData() {
        NLog.i(TAG, "renderWithData");
        if (isFinishing()) {
            NLog.w(TAG, "renderWithData failed for activity destroyed");
            return;
        }

        Locale locale = getResources().getConfiguration().locale;
        SystemUtils.getNetworkType(this);

        try {
            // The content goes to JSON, then to Base64 of its UTF-8 bytes, so no quote in it can
            // break the single-quoted argument. The call then looks like
            // transferNewsDetail('<base64>','true','en'). An encoding error is only logged, and
            // loading still ends as a success.
            String js = new Gson().toJson(mNewsDetailInfo.content);
            String encoded = Base64.encodeToString(js, "utf-8");
            mContentWebView.loadUrl("javascript:transferNewsDetail('" + encoded + "','" + canLoadImg() + "','" + locale.getLanguage() + "')");
        } catch (UnsupportedEncodingException e) {
            NLog.printStackTrace(e);
        }

        // Zero selects the success branch of endLoading.
        endLoading(0);

        // Paired with endReading in onDestroy, using the same news and read record.
        BizManager.get().getNewsManager().getReaderTracker().beginReading(mNews, mNewsDetailInfo.readRecord);
        mDetailAdapter.setDataSource(mNewsDetailInfo);
    }

    /**
     * Only the type is read from info here. The bridge is registered before the template loads so
     * the page can call "injs", and the content itself is sent later by renderWithData.
     */
    private void setData(NewsDetailInfo info) {
        NLog.d(TAG, "news type: %d", info.content.type);
        ActivityCompat.invalidateOptionsMenu(this);
        mViewGroupInstance.setVisibility(View.VISIBLE);
        mContentWebView.addJavascriptInterface(new InteractWithH5(this), "injs");
        mContentWebView.loadUrl("file:///android_asset/tpl/detail-pic.html");
    }

    private void doFailWithError(int err) {
        endLoading(err);
    }

    private void loadDetailData() {
        // Order matters: the spinner starts and the timer is set before the request, so a fast
        // reply still sees a valid loadStartTime.
        beginLoading();
        loadStartTime = System.currentTimeMillis();
        mProvider.loadNewsDetailInfo(mNews, "detailPic", mDetailHandler);
        onDetailLoadEvent("1", "", "");
    }

    private void beginLoading() {
        mLoadingView.loadingBegin();
    }

    /**
     * Zero means success: the loading view goes away, the picture group and menu are enabled, and
     * the report guide is added. Any other code shows the error state with a failure icon and
     * white text and hides the picture group. The adapter is attached again on every call.
     */
    private void endLoading(int err) {
        NLog.v(TAG, "endLoading err=%d", err);
        if (err == 0) {
            mLoadingView.loadingFinish();
            mLoadingView.setVisibility(View.GONE);
            mViewGroupInstance.setVisibility(View.VISIBLE);
            mMenuEnabled = true;
            addReportGuideImage();
        } else {
            mLoadingView.setErrorTextColor(R.color.item_news_big_pic_desc);
            mLoadingView.loadingError();
            ImageView errView = (ImageView) mLoadingView.findViewById(R.id.connect_fail_refresh_btn);
            errView.setImageResource(R.drawable.news_fail);
            TextView errorTextView = (TextView) mLoadingView.findViewById(R.id.connect_fail_reason_text);
            errorTextView.setTextColor(Color.WHITE);
            mLoadingView.setVisibility(View.VISIBLE);
            mViewGroupInstance.setVisibility(View.GONE);
        }

        mRecyclerView.setAdapter(mDetailAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mContentWebView != null) {
            mContentWebView.onResume();
        }
        // Marks the start of a visible span that onPause adds to activeTime.
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mContentWebView != null) {
            mContentWebView.onPause();
        }
        // Adds only a valid span and then clears the mark, so a second onPause cannot count twice.
        // A resume at 10000 and a pause at 25000 adds 15000.
        if (resumeTimestamp != 0 && resumeTimestamp < System.currentTimeMillis()) {
            activeTime += (System.currentTimeMillis() - resumeTimestamp);
        }
        resumeTimestamp = 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read tracking ends only when detail info was received.
        if (mNewsDetailInfo != null) {
            BizManager.get().getNewsManager().getReaderTracker().endReading(mNews, mNewsDetailInfo.readRecord);
        }
        if (mContentWebView != null) {
            // The bridge is removed and loading stopped before the clients are detached and the
            // WebView destroyed, so no callback reaches this activity afterwards.
            mContentWebView.removeJavascriptInterface("injs");
            mContentWebView.stopLoading();
            mContentWebView.setWebViewClient(null);
            mContentWebView.setWebChromeClient(null);
            mContentWebView.destroy();
        }
        onDetailCloseEvent();
    }

    @Keep
    private class InteractWithH5 {
        WeakReference<NewsDetailPicActivity> activityRef;

        public InteractWithH5(NewsDetailPicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public void goToOriginal(String url) {
            NewsDetailPicActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                Uri uri = url == null ? null : Uri.parse(url);
                if (!isWebUri(uri)) {
                    NLog.w(TAG, "goToOriginal ignored url=%s", url);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void save(final String url) {
            final NewsDetailPicActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        savePicPopuWindow=new SavePicPopuWindow(activity,url);
                        savePicPopuWindow.show();
                    }
                });

            }
        }

        // Shows the recommendation tip once the last picture is reached, hides it otherwise
        @JavascriptInterface
        public void picPreviewEnd(int pos, int count) {
            // A negative position or a zero count is ignored. With count 5, position 4 is the last
            // picture and shows the tip, while position 2 hides it. The slide state is set
            // directly on the bridge thread, and only the tip visibility change is posted.
            if (pos >= 0 && count > 0) {
                NewsDetailPicActivity activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                if (pos == (count - 1)) {
                    activity.mViewGroupInstance.setWebViewPicSlideState(true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Showing happens only while either view is still hidden, so repeated
                            // calls on the last picture do no extra work.
                            if (mBgRecommendView.getVisibility() == View.GONE || mTecommendTextView.getVisibility() == View.GONE) {
                                showRecommendTip();
                            }
                        }
                    });
                } else {
                    activity.mViewGroupInstance.setWebViewPicSlideState(false);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBgRecommendView.getVisibility() == View.VISIBLE || mTecommendTextView.getVisibility() == View.VISIBLE) {
                                hideRecommendTip();
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void hide() {
            final NewsDetailPicActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideCommentAndMenus();
                    }
                });
            }
        }

        @JavascriptInterface
        public void show() {
            final NewsDetailPicActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showCommentAndMenus();
                    }
                });
            }
        }
    }

    private static boolean isWebUri(Uri uri) {
        // Null, or a URI with no scheme, counts as not a web URI.
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private class VideoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NLog.v(TAG, "shouldOverrideUrlLoading url=%s", url);
            String lowerCaseUrl = url.toLowerCase();

            if ("about:blank".equals(lowerCaseUrl)) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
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
            // Every finished page triggers a render while the activity is alive.
            super.onPageFinished(view, url);
            NLog.d(TAG, "onPageFinished url = %s", url);
            if (!isFinishing()) {
                renderWithData();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The decision whether to proceed or cancel on an SSL error is left to WebviewSecure.
            WebviewSecure.proceedSslError(NewsDetailPicActivity.this, view, handler, error);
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
            // A form resubmission is always resent, without asking the user.
            resend.sendToTarget();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            NLog.v(TAG, "shouldInterceptRequest url: %s", url);
            // A null result lets the WebView load the URL normally; a malformed URL is logged and
            // also yields null.
            WebResourceResponse response = null;
            try {
                response = WebviewSecure.shouldInterceptRequest(view, url);
            } catch (MalformedURLException e) {
                NLog.printStackTrace(e);
            }
            return response;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request code 1 is the save-picture permission. It counts as granted only when a first
        // result exists and is granted, so an empty result array from a cancelled dialog goes to
        // requestFail. Other codes go to the superclass.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    savePicPopuWindow.requestOk(1);
                } else {
                    savePicPopuWindow.requestFail(1);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDetailClickEvent(String type) {
        // The click type is passed as the last argument of onEvent, and the other three are left
        // empty.
        onEvent("", "", "", type);
    }

    @Override
    public void onDetailReportClickEvent(String click) {

        // The report event carries the content id as a string together with the source id.
        StatisticManager.onEvent(EventGenerator.genDetailProEvent(String.valueOf(mNews.contentId),
                mNews.sourceId, click));
    }
}
