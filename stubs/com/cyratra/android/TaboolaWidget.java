/*
 * Stand-in for the Taboola content-recommendation widget (an ad/recommendation service that is
 * not part of this build): keeps its settings, shows nothing and fetches no content.
 */
package com.cyratra.android;

import android.content.Context;
import android.widget.FrameLayout;

import com.cyratra.android.listeners.TaboolaEventListener;

import java.util.HashMap;
import java.util.Map;

public class TaboolaWidget extends FrameLayout {
    private final Map<String, String> settings = new HashMap<String, String>();
    private TaboolaEventListener listener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    private TaboolaWidget put(String key, String value) {
        settings.put(key, value);
        return this;
    }

    public TaboolaWidget setPublisher(String publisher) {
        return put("publisher", publisher);
    }

    public TaboolaWidget setMode(String mode) {
        return put("mode", mode);
    }

    public TaboolaWidget setPlacement(String placement) {
        return put("placement", placement);
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return put("pageUrl", pageUrl);
    }

    public TaboolaWidget setPageType(String pageType) {
        return put("pageType", pageType);
    }

    public TaboolaWidget setTargetType(String targetType) {
        return put("targetType", targetType);
    }

    public TaboolaWidget setExtraProperties(HashMap<String, String> extraProperties) {
        if (extraProperties != null) {
            settings.putAll(extraProperties);
        }
        return this;
    }

    public TaboolaWidget setInterceptScroll(boolean intercept) {
        return this;
    }

    public TaboolaWidget setProgressBarEnabled(boolean enabled) {
        return this;
    }

    public TaboolaWidget setProgressBarDuration(float seconds) {
        return this;
    }

    public TaboolaWidget setProgressBarColor(int color) {
        return this;
    }

    public TaboolaWidget setTaboolaEventListener(TaboolaEventListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads nothing: the widget stays empty. */
    public void fetchContent() {
    }

    public String getSetting(String key) {
        return settings.get(key);
    }
}
