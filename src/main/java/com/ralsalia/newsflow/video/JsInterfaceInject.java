package com.ralsalia.newsflow.video;

import android.webkit.JavascriptInterface;

/**
 * Bridge a page's script calls ("onVideoPlay", "onVideoPause") to tell the full-screen layer
 * what its video does.
 */
public class JsInterfaceInject {

    public interface Listener {
        void onJsVideoStateChanged(boolean playing);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void onVideoPlay() {
        if (mListener != null) {
            mListener.onJsVideoStateChanged(true);
        }
    }

    @JavascriptInterface
    public void onVideoPause() {
        if (mListener != null) {
            mListener.onJsVideoStateChanged(false);
        }
    }
}
