package com.zalvilor.android.adsdk.ads.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.DeviceInfo;

/**
 * Shows an ad the ad server sends as HTML. A link the user follows in it is a click: it opens in
 * the browser and the listener hears onAdClicked. onShown/onClosed tell the view when its ad is on
 * screen; the time it was shown is logged with the session.
 */
public class AdWebView extends WebView {
    private HkAdListener listener;
    private String unitId;
    private String sessionId;
    private String cSessionId;
    private HkAdSize adSize;
    private long startTime;
    private long shownAt;

    public AdWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) {
                    listener.onAdClicked();
                }
                DeviceInfo.openBrowser(getContext(), url);
                return true;
            }
        });
    }

    public void setHkAdListener(HkAdListener listener) {
        this.listener = listener;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setcSessionId(String cSessionId) {
        this.cSessionId = cSessionId;
    }

    public void setHkAdSize(HkAdSize adSize) {
        this.adSize = adSize;
    }

    /** When the request for the shown ad started. */
    public void setStarttime(long startTime) {
        this.startTime = startTime;
    }

    /** Stops the ad's page (animations, scripts) while the ad is off screen. */
    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    public void onShown() {
        shownAt = System.currentTimeMillis();
    }

    public void onClosed() {
        if (shownAt > 0) {
            AdLog.info("ad " + unitId + " (" + sessionId + "/" + cSessionId + ") shown for "
                    + (System.currentTimeMillis() - shownAt) + " ms, requested " + startTime);
            shownAt = 0;
        }
    }
}
