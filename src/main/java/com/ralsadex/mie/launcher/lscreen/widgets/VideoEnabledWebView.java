package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the detail pages that keeps track of the JavaScript bridges added to it, so a page
 * can play video with its own chrome client.
 */
public class VideoEnabledWebView extends WebView {

    private boolean mJavascriptAdded;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        mJavascriptAdded = true;
    }

    public boolean isJavascriptAdded() {
        return mJavascriptAdded;
    }
}
