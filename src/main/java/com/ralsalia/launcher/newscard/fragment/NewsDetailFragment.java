/*
 * Shows one news article in a WebView, with a progress bar that follows page loading. The URL
 * arrives through setLoadUrl, which may run before or after the view exists. If it runs before,
 * onCreateView loads the stored URL once the WebView is built; if after, the URL loads at once.
 * initWebView applies the settings before the clients are attached and the first load starts.
 * onDestroy detaches and destroys the WebView and clears the field, so clearWebViewContent and
 * setLoadUrl do nothing after that.
 */
package com.ralsalia.launcher.newscard.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralsalia.launcher.newscard.R;

public class NewsDetailFragment extends Fragment {

    private static final String TAG = "NewsDetailFragment";
    private WebView mWebView;
    private ProgressBar mLoadingProgress;
    /**
     * Holds the URL so that a value set before onCreateView can still be loaded when the view is
     * built.
     */
    private String loadUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taboola_news_detail_layout, null);
        mWebView = (WebView) view.findViewById(R.id.detail_webview);
        mLoadingProgress = (ProgressBar) view.findViewById(R.id.load_progressbar);
        initWebView();
        // The progress bar shows only while a load is in progress and hides itself when the load
        // completes.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mLoadingProgress != null) {
                    mLoadingProgress.setProgress(newProgress);
                    // At 100 the page is done and the bar hides; any lower value, such as 40 after
                    // a new navigation starts, shows the bar again.
                    if (newProgress >= 100) {
                        mLoadingProgress.setVisibility(View.GONE);
                    } else {
                        mLoadingProgress.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false makes the WebView load every link tapped inside the page itself,
                // so navigation stays within this fragment.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "on page start: " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "on page finish: " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any SSL certificate error instead of proceeding, so pages
                // with such errors are not shown.
                handler.cancel();
            }
        });
        mWebView.loadUrl(loadUrl);
        return view;
    }


    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Mixed-content mode exists only from API 21. Compatibility mode lets some non-HTTPS
        // subresources load on an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onDestroy has run once, the field is null, so a second call skips the teardown.
        if (mWebView != null) {

            try {
                // The WebView is removed from its parent before destroy() is called, and the field
                // is set to null afterwards.
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeView(mWebView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void clearWebViewContent() {
        if (mWebView != null) {
            // Loading about:blank clears the shown page but keeps the WebView, so a later
            // setLoadUrl can reuse it.
            mWebView.loadUrl("about:blank");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
        // Loads at once only if the view already exists; otherwise onCreateView picks up the
        // stored URL.
        if (mWebView != null) {
            mWebView.loadUrl(this.loadUrl);
        }
    }
}
