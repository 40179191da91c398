/*
 * Serves a fallback native ad kept by the shared DefaultNativeAdManager instead of fetching one
 * itself. loadAd stores the context, creates requestId and asks the manager to load, and
 * getNativeAd and getAd read back the manager's ad. registerNativeAdview reports an impression and
 * binds this object to the view tree, and onClick reports a click and opens the store or browser
 * depending on the action type. Both need loadAd to run first, because context and requestId are
 * set only there.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.android.adsdk.ads.entity.NativeAdEntity;
import com.zalvilor.android.adsdk.ads.internal.AdDataParser;
import com.zalvilor.android.adsdk.ads.internal.Constants;
import com.zalvilor.android.adsdk.ads.internal.report.ClickReportEvent;
import com.zalvilor.android.adsdk.ads.internal.report.ImpressionReportEvent;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.log.DeviceInfo;

import java.util.Map;
import java.util.UUID;

public class DefaultNativeAdLoader implements View.OnClickListener, View.OnTouchListener, NativeAdLoader {

    public final String tag = "DefaultNativeAdMannager";
    private DefaultNativeAdManager manager;

    private String unitId;

    private HkNativeAdListener adListener;

    private AdDataParser parser;

    private NativeAdEntity currentAd;

    private String requestId;

    private Context context;

    private View adView;

    public DefaultNativeAdLoader(Context context, String unitId) {
        this.unitId = unitId;
        parser = AdDataParser.getInstance();
        manager = DefaultNativeAdManager.getInstance(context);
    }

    public NativeAdContent getNativeAd() {
        if (manager != null) {
            return manager.getNativeAd();
        }
        return null;
    }

    @Override
    public Object getAd() {
        return getNativeAd();
    }

    @Override
    public String getDigits() {
        return "";
    }

    @Override
    public boolean loadAd(@NonNull Context context, @NonNull Map localExtras, Class<HawkNativeAdapter> nativeAdClass, @NonNull HkNativeAdListener listener) {

        this.context = context;

        // A version-3 UUID (MD5 of the millisecond time as text), so two loads in the same
        // millisecond share one id; it tags the impression and click reports.
        requestId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();

        manager.loadDefaultNativeAd(context);

        // Always returns true. The listener argument is not kept here; only registerNativeListener
        // sets adListener.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (adListener != null) {
            adListener.onAdClick();
        }
        if (manager != null) {
            // Re-read from the manager on every click, so the click acts on whichever ad the
            // manager holds at that moment.
            currentAd = manager.getCurrentAd();
        }
        if (currentAd != null) {
            ReportDispatcher.getInstance(context, false).report(new ClickReportEvent(unitId,
                    currentAd.getAdId(), requestId));

            // Action types other than STORE and BROWSER are reported but open nothing.
            if (currentAd.getActionType() == Constants.ActionType.STORE.getValue()) {
                if (currentAd.getContent() != null) {
                    // Unlike the browser branch, an empty link is not filtered out here; the store
                    // target is a fixed store package.
                    DeviceInfo.openStore(context, currentAd.getContent().getLink(),
                            currentAd.getPackageName(), "com.android.vending");
                }
            } else if (currentAd.getActionType() == Constants.ActionType.BROWSER.getValue()) {

                if (currentAd.getContent() != null &&
                        !TextUtils.isEmpty(currentAd.getContent().getLink())) {
                    DeviceInfo.openBrowser(context, currentAd.getContent().getLink());
                }
            }
        }

    }

    @Override
    public void registerNativeAdview(View customView) {
        if (manager != null && manager.getCurrentAd() != null) {
            // The impression is reported when the view is registered, not when it becomes visible.
            // With no current ad nothing is reported, but the listeners are still bound.
            ReportDispatcher.getInstance(context, false).report(new ImpressionReportEvent(unitId, manager.getCurrentAd().getAdId(), requestId));
        }
        adView = customView;
        bindListeners(customView, this, this);
    }

    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        adListener = listener;
        if (manager != null) {
            manager.setAdListener(listener);
        }
    }

    @Override
    public void unregisterView() {
        if (adView != null) {
            // Null listeners clear the whole tree; adView keeps its reference.
            bindListeners(adView, null, null);
        }
    }


    /**
     * Description: bind listeners, including click listener and touch listener;
     *
     * @param root   view to bind
     * @param click  click listener
     * @param touch  touch listener
     */
    private void bindListeners(View root, View.OnClickListener click, @Nullable View.OnTouchListener touch) {
        if (root == null) {
            return;
        }
        // Every view in the subtree is bound, replacing any listeners the caller had set there, so
        // a tap on any child reaches onClick. Views added after binding are not bound.
        root.setOnClickListener(click);
        root.setOnTouchListener(touch);
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                bindListeners(viewGroup.getChildAt(i), click, touch);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so normal click handling still runs and
        // fires onClick.
        return false;
    }
}
