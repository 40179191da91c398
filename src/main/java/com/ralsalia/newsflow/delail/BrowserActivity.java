/*
 * Shows one web page in a WebView, taking the URL and toolbar title from the launching intent and
 * reloading when a new intent arrives. onCreate wires the close button, configures the WebView
 * once, then loads the page, and onNewIntent reuses the same WebView. Network images stay blocked
 * until a page finishes, and a progress bar tracks loading. An inner chrome client moves HTML5
 * video into a black full-screen holder on the window's decor view, forces landscape, and returns
 * to portrait when the video is hidden. onDestroy tears the WebView down and sets it to null.
 */
package com.ralsalia.newsflow.delail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.util.SystemTintBarUtils;
import com.ralsalia.newsflow.video.BrowserNetworkStateNotifier;
import com.ralsalia.newsflow.video.FullScreenToolLayer;
import com.ralsalia.newsflow.video.JsInterfaceInject;
import com.ralsalia.newsflow.video.VideoPlayerLayer;

public class BrowserActivity extends Activity implements View.OnClickListener{

    private final String TAG = BrowserActivity.class.getSimpleName();
    private ProgressBar mLoadProgressBar;

    /**
     * Shared match-parent params used for every child added to the full-screen holder and for the
     * holder itself on the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Applied to the custom video view while it is full screen: the status bar is hidden, and the
     * sticky immersive flag lets bars appear briefly on a swipe before they hide again.
     */
    private static final int mFullScreenImmersiveSetting = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private View mBackBtn;
    private String mUrl;
    private String mTitle;
    private WebView mWebView;
    private InsideWebChromeClient mChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_layout);
        mBackBtn = findViewById(R.id.hot_toolbar_close);
        mBackBtn.setOnClickListener(this);
        // initWebView must run before initView, because initView calls loadUrl on mWebView, which
        // is only assigned in initWebView.
        initWebView();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so initView reads the new extras instead of the
        // ones from the first launch.
        setIntent(intent);
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        // Extras are read by these exact keys, and callers must supply both.
        mTitle = intent.getStringExtra("information_title");
        mUrl = intent.getStringExtra("information_url");
        TextView title = (TextView) findViewById(R.id.hot_toolbar_title);
        title.setText(mTitle);
        mWebView.loadUrl(mUrl);
    }

    private void initWebView(){
        mWebView = (WebView) findViewById(R.id.web_view);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // Images start blocked so text renders first; onPageFinished unblocks them, and each
        // in-page navigation blocks them again.
        webSettings.setBlockNetworkImage(true);
        // The app cache is kept in a private app directory named cache.
        webSettings.setAppCachePath(this.getDir("cache", Context.MODE_PRIVATE).getPath());
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Blocks images again for the next page and shows the progress bar; returning the
                // super result lets the WebView load the URL itself instead of handing it to
                // another app.
                view.getSettings().setBlockNetworkImage(true);
                mLoadProgressBar.setVisibility(View.VISIBLE);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Unblocking here lets the WebView fetch the images it held back during the load.
                view.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
        mChromeClient = new InsideWebChromeClient(this);
        mWebView.setWebChromeClient(mChromeClient);
        // Downloads are not handled inside the WebView; the URL is handed to any app that can view
        // it.
        mWebView.setDownloadListener(new DownloadListener() {   
            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype, long contentLength) {
                Uri uri;
                Intent intent;
                // startActivity throws when no app can handle the URI, so the exception is logged
                // and the download is dropped.
                try{
                    uri = Uri.parse(url);  
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);    
                }catch(Exception e){
                    Log.e(TAG, "can not found activity");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; clicks on any other view are
        // ignored.
        if (v == mBackBtn) {
            finish();
        }
    }

    /**
     * Handles page progress and HTML5 full-screen video; its fields keep the full-screen state
     * between onShowCustomView and onHideCustomView.
     */
    private class InsideWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private FullscreenHolder mFullscreenContainer;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;

        private Activity mActivity;
        /**
         * Maps a WebView to its injected JS bridge; when mWebView has an entry, that bridge
         * reports to the tool layer during full screen.
         */
        private final ArrayMap<WebView, JsInterfaceInject> mJsObjectMap;

        private FullScreenToolLayer mToolLayer;

        private boolean mVideoFullScreen;

        public InsideWebChromeClient(Activity activity) {
            mActivity = activity;
            mJsObjectMap = new ArrayMap<WebView, JsInterfaceInject>();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mLoadProgressBar.setProgress(newProgress);
            // At 100 the page is done and the bar is hidden; any lower value, such as one from a
            // new navigation, shows it again.
            if(newProgress==100){
                mLoadProgressBar.setVisibility(View.GONE);
            } else {
                mLoadProgressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mVideoFullScreen = true;

            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mOriginalOrientation = getRequestedOrientation();
            // Builds the holder and adds it to the decor view before mCustomView is set.
            compositeFullScreenLayer(view);

            mCustomView = view;
            // Runs after mCustomView is assigned, so updateStatusBarState can apply the immersive
            // flags to the video view.
            updateStatusBarState(true);

            if (mWebView != null) {
                // INVISIBLE rather than GONE keeps the WebView's layout space while the video
                // covers it.
                mWebView.setVisibility(View.INVISIBLE);
            }

            // Kept so removeFullScreenLayer can tell the WebView that the custom view was
            // dismissed.
            mCustomViewCallback = callback;


            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            mVideoFullScreen = false;

            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            // If no custom view is showing, only the WebView's visibility is restored and the rest
            // of the teardown is skipped.
            if (mCustomView == null) {
                return;
            }

            updateStatusBarState(false);
            removeFullScreenLayer();
            // Returns the activity to portrait after it leaves full screen.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**
         * Stacks the video view and, above it, the tool layer inside a new black holder, then adds
         * the holder over the whole decor view. The holder is set as the tool layer's listener, so
         * the layer can lock the back and menu keys.
         */
        protected void compositeFullScreenLayer(View view) {

            SystemTintBarUtils.cancelSystemBarImmersive(mActivity);
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mActivity);
            mFullscreenContainer.setFocusable(true);
            mFullscreenContainer.setFocusableInTouchMode(true);
            // Focus on the holder sends key events to its dispatchKeyEvent, where the locker state
            // can swallow back and menu.
            mFullscreenContainer.requestFocus();

            mToolLayer = new FullScreenToolLayer(mActivity, mWebView);
            mToolLayer.setPreView(view);
            mToolLayer.setListener(mFullscreenContainer);

            // The tool layer gets network state events while full screen; removeFullScreenLayer
            // unregisters it.
            BrowserNetworkStateNotifier.getInstance().addEventListener(mToolLayer);

            if (mWebView != null) {
                JsInterfaceInject jsInterface = mJsObjectMap.get((mWebView));
                if (jsInterface != null) {
                    jsInterface.setListener(mToolLayer);  // set js callback
                    // beginFullScreen is only called when a JS bridge exists for this WebView.
                    mToolLayer.beginFullScreen();
                }
            }

            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            // Added after the video, so the tool layer is the last child; the holder sends every
            // touch to its last child, so the tool layer receives them.
            mFullscreenContainer.addView(mToolLayer.getLayer(), COVER_SCREEN_PARAMS);
            mFullscreenContainer.setKeepScreenOn(true);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
        }

        /**
         * Undoes compositeFullScreenLayer: ends the tool layer, notifies the WebView through the
         * saved callback, removes the children and the holder, unregisters network events, and
         * clears the fields so a later onShowCustomView starts fresh.
         */
        protected void removeFullScreenLayer() {
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();

            mToolLayer.endFullScreen();

            mCustomViewCallback.onCustomViewHidden();

            if (mToolLayer != null && mToolLayer.getLayer() != null) {
                mFullscreenContainer.removeView(mToolLayer.getLayer());
            }
            if (mCustomView != null) {
                mFullscreenContainer.removeView(mCustomView);
            }

            if (mFullscreenContainer != null) {
                mFullscreenContainer.setKeepScreenOn(false);
            }

            decor.removeView(mFullscreenContainer);

            BrowserNetworkStateNotifier.getInstance().removeEventListener(mToolLayer);

            mToolLayer = null;
            mCustomView = null;
            mFullscreenContainer = null;

        }
        private boolean isCustomViewShowing(){
            return mCustomView!=null;
        }

        /**
         * With hide true, sets the window's FLAG_FULLSCREEN and puts the immersive flags on the
         * custom view; with false, clears the window flag and makes system UI visible again. The
         * change only takes effect when setAttributes writes lp back.
         */
        public void updateStatusBarState(boolean hide) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (hide) {
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (mCustomView != null) {
                    mCustomView.setSystemUiVisibility(mFullScreenImmersiveSetting);
                }
            } else {
                lp.flags &= (~ WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (mCustomView != null) {
                    mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            window.setAttributes(lp);
        }
    }


    /**
     * Black container for full-screen video that consumes all touches, forwards them only to its
     * top child, and swallows back and menu while locked.
     */
    static class FullscreenHolder extends FrameLayout implements VideoPlayerLayer.Listener {

        private boolean mLockerState = false;

        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // With the lock on, back and menu never reach the activity, so those keys cannot leave
            // full screen; all other keys pass through.
            if (mLockerState) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_MENU:
                        return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes any touch that reaches the holder, so it never falls through to the page
            // beneath.
            return true;
        }

        @Override
        public void setLockerState(boolean state) {
            mLockerState = state;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only the last-added child, the tool layer, sees touches, and the video view beneath
            // gets none directly; with no children, normal dispatch applies.
            if (getChildCount() != 0) {
                return getChildAt(getChildCount() - 1).dispatchTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        if (mChromeClient != null && mChromeClient.mToolLayer != null) {
            BrowserNetworkStateNotifier.getInstance().removeEventListener(mChromeClient.mToolLayer);
        }
        // The WebView is torn down before super.onDestroy runs.
        webViewDestroy();
        super.onDestroy();
    }

    /**
     * Stops loading, drops both clients so no callbacks reach this activity, clears history and
     * cache, then destroys the WebView; the null check makes a repeat call do nothing.
     */
    private void webViewDestroy(){
        if(mWebView != null){
            if (mWebView.getParent() != null) {
                ((ViewGroup)mWebView.getParent()).removeAllViews();
            }
            mWebView.stopLoading();
            mWebView.onPause();
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
