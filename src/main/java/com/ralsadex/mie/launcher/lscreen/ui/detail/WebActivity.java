/*
 * Shows a web page in a WebView, taking the address from the "url" intent extra, with a
 * loading/error view, a thin progress bar and fullscreen landscape video. onContentCreate reads
 * the extras and sets up the views and the WebView, then starts loading. The WebViewClient
 * callbacks and the chrome-client delegate all report completion through endLoading, which the
 * ended flag limits to one effective call per load. Subclasses can hook in through onLoadReady,
 * onLoadBefore and onLoadAfter. A network listener registered during setup switches image blocking
 * on and off, and onDestroy removes it before tearing down the WebView.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.util.DeviceManager;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.Routable;
import com.ralsadex.mie.launcher.lscreen.support.biz.setting.Configurations;
import com.ralsadex.mie.launcher.lscreen.ui.base.ToolbarActivity;
import com.ralsadex.mie.launcher.lscreen.utils.WebviewSecure;
import com.ralsadex.mie.launcher.lscreen.widgets.BaseWebChromeClient;
import com.ralsadex.mie.launcher.lscreen.widgets.L1ProgressView;

import java.net.MalformedURLException;

@Routable
public class WebActivity extends ToolbarActivity {

    /**
     * Target address, also reloaded when the error view is clicked; when null or empty the page
     * shows about:blank and no loading state is entered.
     */
    protected String mUrl;

    protected WebView mContentWebView;

    /**
     * Defaults to 0L when the intent carries no "detail_from_push_id" extra.
     */
    protected long mPushId;

    /**
     * Defaults to 0 when the intent carries no "appid" extra.
     */
    protected int mAppId;

    /**
     * Several callbacks call endLoading for the same load (onPageFinished, onProgressChanged at 80
     * or more, onReceivedError), so only the first of them takes effect; beginLoading clears this
     * flag again.
     */
    private boolean ended = false; //代表加载页面是否已经结束了流程
    private ProgressBar mWebLoadingProgressbar;//html5加载网页的进度条

    private BaseWebChromeClient mWebChromeClient;
    private ViewGroup mActivityVideoView;
    private View mNonVideoLayout;  //存放web View的父容器
    /**
     * Saved by onShowCustomView before forcing landscape and restored by hideCustomView.
     */
    int mOldRequestedOrientation; //保存横竖屏方向
    protected L1ProgressView mLoadingView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_web;
    }

    /**
     * Hook run before each network load, but only when the network is available.
     */
    protected void onLoadBefore() {

    }

    /**
     * Hook run once per finished load with the code passed to endLoading: 0 for success, -4 for a
     * WebView error, -6 for no network.
     */
    protected void onLoadAfter(int errCode) {

    }

    @Override
    protected void onContentCreate(Bundle savedInstanceState, View parent) {
        mUrl = getIntent().getStringExtra("url");
        mPushId = getIntent().getLongExtra("detail_from_push_id", 0L);
        mAppId = getIntent().getIntExtra("appid", 0);

        setTitle("");
        enableBack();

        // The loading view must be assigned before initWebview, which adds the progress bar to it;
        // a click on its error state retries with the same mUrl.
        mLoadingView = (L1ProgressView) getView(R.id.loading_view);
        mLoadingView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginLoading();
            }
        });

        mContentWebView = (WebView) getView(R.id.content_web);

        // Installs the clients and settings, so it has to run before onLoadReady and before any
        // URL is loaded.
        initWebview(mContentWebView);

        onLoadReady();

        NLog.d(getClass().getSimpleName(), "url: %s", mUrl);
        // With no URL the loading view is skipped and the WebView is shown straight away on
        // about:blank.
        if (!TextUtils.isEmpty(mUrl)) {
            beginLoading();
        } else {
            mContentWebView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
            mContentWebView.loadUrl("about:blank");
        }
    }

    protected void onLoadReady() {

    }

    /**
     * 开始加载状态
     */
    protected void beginLoading() {
        NLog.d(getClass().getSimpleName(), "beginLoading");
        // The offline path does not reset ended, so -6 only takes effect when no earlier load has
        // ended, for example on the first launch without a network.
        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
            endLoading(-6);
        } else {
            onLoadBefore();
            // Reset before loadUrl so that the callbacks of this new load can end it.
            ended = false;
            mLoadingView.loadingBegin();

            mContentWebView.loadUrl(mUrl);
        }
    }

    /**
     * 结束加载状态
     *
     * @param err 错误码
     */
    protected void endLoading(int err) {
        NLog.d(getClass().getSimpleName(), "endLoading err = %d", err);
        if (!ended) {
            ended = true;

            onLoadAfter(err);

            // A WebView error (-4) still shows the WebView with whatever it rendered; only other
            // codes, here -6, switch to the loading view's error state.
            if (err == 0 || err == -4) {
                /* 加载完成 */
                mLoadingView.loadingFinish();
                mLoadingView.setVisibility(View.GONE);
                mContentWebView.setVisibility(View.VISIBLE);
                if (err == 0) {//可能onpageend和onpageerror都回调
                    addReportGuideImage();
                }
            } else {
                mLoadingView.loadingError();
                mContentWebView.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 非wifi下图片不加载
     */
    public boolean canLoadImg() {
        // Example: with the setting off the result is true on any network; with it on, the result
        // is true only while Wi-Fi is active.
        boolean nonWifi = Configurations.get().isLoadingImageNonWifi();
        boolean isWifi = NetworkHelper.sharedHelper().isWifiActive();

        return !nonWifi || isWifi;
    }

    /**
     * 网络变化监听
     */
    private NetworkHelper.NetworkInductor mNetworkChanged = new NetworkHelper.NetworkInductor() {

        @Override
        public void onNetworkChanged(NetworkHelper.NetworkStatus status) {
            // An unreachable status leaves the current image-blocking setting unchanged; any other
            // status recomputes it from canLoadImg.
            if (!status.equals(NetworkHelper.NetworkStatus.NetworkNotReachable)) {
                // 根据改变重新设置哪些图片要加载
                if (!canLoadImg()) {
                    mContentWebView.getSettings().setBlockNetworkImage(true);
                } else {
                    mContentWebView.getSettings().setBlockNetworkImage(false);
                }
            }
        }

    };

    /**
     * 初始化WebView的内容
     */
    private void initWebview(final WebView webView) {
        mActivityVideoView = (ViewGroup) findViewById(R.id.videoLayout);
        mNonVideoLayout = findViewById(R.id.nonVideoLayout);

        // A horizontal bar 2dp high pinned to the top of the loading view; max 100 matches the
        // 0–100 progress values from the chrome client.
        mWebLoadingProgressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        int webLoadingProgressbarHeight = DeviceManager.dip2px(this, 2.0f);
        mWebLoadingProgressbar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webLoadingProgressbarHeight, Gravity.TOP));
        mWebLoadingProgressbar.setMax(100);
        mLoadingView.addView(mWebLoadingProgressbar);

        // When the base client has no video loading view, a layout is inflated and passed to
        // setLoadingView before it is returned.
        mWebChromeClient = new BaseWebChromeClient(this, webDelegate) {
            @Override
            public View getVideoLoadingProgressView() {
                View videoLoadingProgressView = super.getVideoLoadingProgressView();

                if (videoLoadingProgressView == null) {
                    videoLoadingProgressView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
                    mWebChromeClient.setLoadingView(videoLoadingProgressView);
                }

                return videoLoadingProgressView;
            }
        };

        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // Single-column layout with a wide viewport and overview mode fits pages to the screen
        // width; DOM storage is turned on for scripts that use it.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        try {
            webView.setWebChromeClient(mWebChromeClient);
            webSettings.setJavaScriptEnabled(true);

        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
        webView.setWebViewClient(new VideoWebViewClient());
        // Only switches blocking on here; the network listener later turns it back off when
        // canLoadImg becomes true.
        if (!canLoadImg()) {
            webView.getSettings().setBlockNetworkImage(true);
        }

        WebviewSecure.init(this, webView);
        // Paired with removeNetworkInductor in onDestroy.
        NetworkHelper.sharedHelper().addNetworkInductor(mNetworkChanged);
    }

    /**
     * Decides how navigations are handled and converts page finish and page errors into endLoading
     * codes.
     */
    private class VideoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            NLog.v(WebActivity.this.getClass().getSimpleName(), "shouldOverrideUrlLoading url=%s", url);
            // The lowercase copy is used only for the scheme checks, while the original url is
            // what gets loaded; returning true means the WebView never navigates by itself, so
            // http(s) and about:blank are reloaded explicitly.
            String lowerUrl = url.toLowerCase();

            if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                view.loadUrl(url);
            } else if (lowerUrl.startsWith("file://") && !lowerUrl.startsWith("file:///")) {
                String uri = url.replace("file:", "http:");
                view.loadUrl(uri);
            } else if ("about:blank".equals(lowerUrl)) {
                view.loadUrl(url);
            } else {
                try {
                    // Every other scheme is handed to ACTION_VIEW; a failure such as having no
                    // matching activity is only logged.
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
            NLog.d(WebActivity.this.getClass().getSimpleName(), "onPageStarted url = %s", url);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            NLog.d(WebActivity.this.getClass().getSimpleName(), "onPageFinished url = %s", url);

            // May arrive after onProgressChanged has already ended the load, in which case
            // endLoading ignores it.
            endLoading(0);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The SSL decision is left entirely to WebviewSecure.
            WebviewSecure.proceedSslError(WebActivity.this, view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload is called for every failed resource request, subresources included, so
            // a failing image before the page ends also finishes the load with -4.
            endLoading(-4);
        }

        /**
         * Older overload without a request object; it gives the same -4 result and also logs the
         * details.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            NLog.e(WebActivity.this.getClass().getSimpleName(), "errorCode: %d, description: %s, failingUrl: %s", errorCode, description, failingUrl);
            endLoading(-4);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Reposts form data on every resubmission without asking the user.
            resend.sendToTarget();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            NLog.v(WebActivity.this.getClass().getSimpleName(), "shouldInterceptRequest url:%s", url);

            WebResourceResponse response = null;
            try {
                // A MalformedURLException is logged and null is returned, which lets the WebView
                // load the resource normally.
                response = WebviewSecure.shouldInterceptRequest(view, url);
            } catch (MalformedURLException e) {
                NLog.printStackTrace(e);
            }
            return response;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mContentWebView) {
            mContentWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mContentWebView) {
            mContentWebView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets the first chance to handle back, such as leaving fullscreen
        // video; the activity goes back only when the client returns false.
        if (null == mWebChromeClient || !mWebChromeClient.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkHelper.sharedHelper().removeNetworkInductor(mNetworkChanged);

        if (mWebChromeClient != null) {
            // The chrome client's back handling runs before the WebView is destroyed.
            mWebChromeClient.onBackPressed();
        }

        if (mContentWebView != null) {
            try {
                mContentWebView.stopLoading();
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
            // The clients are detached before destroy so that late callbacks no longer reach this
            // activity.
            mContentWebView.setWebViewClient(null);
            mContentWebView.setWebChromeClient(null);
            mContentWebView.destroy();
        }
    }

    /**
     * videoViewCallback and videoViewContainer are set in onShowCustomView and cleared in
     * hideCustomView; a non-null container means a video is showing.
     */
    private BaseWebChromeClient.WebChromeClientDelegate webDelegate = new BaseWebChromeClient.WebChromeClientDelegate() {
        private WebChromeClient.CustomViewCallback videoViewCallback;
        private FrameLayout videoViewContainer;

        public void hideCustomView() {
            // Nothing is restored while the activity is finishing.
            if (!isFinishing()) {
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
                if (mNonVideoLayout != null){
                    mNonVideoLayout.setVisibility(View.VISIBLE);
                }

                /** 退出横屏显示状态栏 */
                exitFullScreen();
            }
        }

        // Example: at 85 the bar shows 85 and the load ends, so the content appears before the
        // page is fully loaded; at 100 the bar is hidden.
        public void onProgressChanged(WebView view, int progress) {
            NLog.d(WebActivity.this.getClass().getSimpleName(), "onProgressChanged progress:%d", progress);
            if (progress >= 100) {
                mWebLoadingProgressbar.setVisibility(View.GONE);
            } else {
                mWebLoadingProgressbar.setVisibility(View.VISIBLE);
                mWebLoadingProgressbar.setProgress(progress);
            }

            if (progress >= 80) {
                endLoading(0);
            }
        }

        public void onReceivedTitle(WebView view, String title) {
            NLog.d(WebActivity.this.getClass().getSimpleName(), "onReceivedTitle title:%s", title);
        }

        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if (!isFinishing()) {
                // A second show request while a video is already displayed is refused at once
                // through its own callback.
                if (videoViewContainer != null && callback != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // Views that are not FrameLayouts are ignored and their callback is never called.
                if (view instanceof FrameLayout) {
                    mOldRequestedOrientation = getRequestedOrientation();
                    // 直接把自定义的VIEW显示给用户即可
                    videoViewCallback = callback;
                    videoViewContainer = (FrameLayout) view;
                    // 添加视频开始播放的时候隐藏非视频布局区域
                    if (mNonVideoLayout != null)
                        mNonVideoLayout.setVisibility(View.GONE);
                    if (mActivityVideoView != null) {
                        RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mActivityVideoView.addView(videoViewContainer, videoViewLayoutParams);
                        // Added after the video so that it draws on top of it in the
                        // RelativeLayout; its back button goes through the chrome client's back
                        // handling.
                        View fullscreenTitle = getLayoutInflater().inflate(R.layout.video_fullscreen_title, null);
                        fullscreenTitle.findViewById(R.id.video_back_iv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mWebChromeClient.onBackPressed();
                            }
                        });
                        TextView titleTV = (TextView) fullscreenTitle.findViewById(R.id.video_title_tv);
                        titleTV.setText(getTitle());

                        RelativeLayout.LayoutParams fullscreenTitleParams = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        mActivityVideoView.addView(fullscreenTitle, fullscreenTitleParams);
                        mActivityVideoView.setVisibility(View.VISIBLE);
                    }

                    // Forced to landscape until hideCustomView restores the saved orientation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    /** 横屏时去掉状态栏 */
                    enterFullScreen();
                }
            }
        }

        // Returning false leaves JavaScript prompts to the WebView's default handling.
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            return false;
        }
    };
}
