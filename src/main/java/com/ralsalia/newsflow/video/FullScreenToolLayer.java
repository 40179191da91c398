package com.ralsalia.newsflow.video;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsalia.newsflow.R;

/**
 * Tools over a web page's full-screen video: a lock button (while locked, the holder keeps back
 * and menu from leaving full screen) and a notice shown when the network drops or leaves wifi.
 */
public class FullScreenToolLayer extends VideoPlayerLayer
        implements BrowserNetworkStateNotifier.EventListener, JsInterfaceInject.Listener {

    private final Activity mActivity;
    private final WebView mWebView;
    private final FrameLayout mLayer;
    private final TextView mLockButton;
    private final TextView mNotice;
    private View mPreView;
    private boolean mLocked;
    private boolean mFullScreen;
    private boolean mPlaying;

    public FullScreenToolLayer(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        mLayer = new FrameLayout(activity);
        mLockButton = new TextView(activity);
        mLockButton.setText(R.string.video_lock);
        mLockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocked(!mLocked);
            }
        });
        mLayer.addView(mLockButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mNotice = new TextView(activity);
        mNotice.setVisibility(View.GONE);
        mLayer.addView(mNotice, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPreView(View view) {
        mPreView = view;
    }

    public void beginFullScreen() {
        mFullScreen = true;
    }

    public void endFullScreen() {
        mFullScreen = false;
        setLocked(false);
    }

    public boolean isLocked() {
        return mLocked;
    }

    private void setLocked(boolean locked) {
        mLocked = locked;
        mLockButton.setText(locked ? R.string.video_unlock : R.string.video_lock);
        if (mListener != null) {
            mListener.setLockerState(locked);
        }
    }

    @Override
    public View getLayer() {
        return mLayer;
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean wifi) {
        if (!connected) {
            mNotice.setText(R.string.video_not_network_title);
            mNotice.setVisibility(View.VISIBLE);
        } else if (!wifi && mPlaying) {
            mNotice.setText(R.string.privacy_browser_video_network_into);
            mNotice.setVisibility(View.VISIBLE);
        } else {
            mNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJsVideoStateChanged(boolean playing) {
        mPlaying = playing;
    }
}
