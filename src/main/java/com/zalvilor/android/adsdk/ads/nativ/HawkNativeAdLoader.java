/*
 * Fetches a native ad from the ad server. loadAd copies the request settings out of the extras
 * map, and requestAd posts them through AdEventReporter with Volley callbacks. A successful reply
 * is parsed into response and copied into a HawkNativeAd before the listener receives
 * onNativeAdLoaded. The parsed response is the state the later calls share: registerNativeAdview
 * fires its impression URLs, onClick fires its click URLs and opens its link, and getDigits
 * formats its title. The needed order is loadAd, then the loaded callback, then registering the
 * view; before that these methods report nothing.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.zalvilor.android.adsdk.ads.entity.NativeAdResponse;
import com.zalvilor.android.adsdk.ads.internal.AdDataParser;
import com.zalvilor.android.adsdk.ads.internal.AdEventReporter;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.util.DigitsFormatter;
import com.android.volley.Response;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads native ads from the ad server
 */

public class HawkNativeAdLoader implements View.OnClickListener, View.OnTouchListener, NativeAdLoader {

    public final String tag = "HawkNativeAdloader";

    private Context context;

    private AdDataParser parser;

    //ad data
    private NativeAdResponse response;

    /**
     * Rebuilt on every successful parse and null until then, so getNativeAd and getAd return null
     * before the first load succeeds.
     */
    private HawkNativeAd nativeAd;

    private HkNativeAdListener listener;

    //ad view object
    private View adView;

    // native ad params will be send to backend

    private String requestUrl;

    private String unitId;

    private String appId;

    private String appKey;

    private String spaceKey;

    private String sessionId;

    private String cSessionId;

    private String typeCode;

    private String sdkId;

    public HawkNativeAdLoader() {
        parser = AdDataParser.getInstance();
    }


    @Override
    public String getDigits() {
        // Returns an empty string before any response exists; afterwards it returns the title
        // passed through DigitsFormatter.
        if (response != null) {
            return DigitsFormatter.format(response.getTitle());
        }
        return "";
    }

    @Override
    public boolean loadAd(@NonNull Context context, @NonNull Map localExtras, Class<HawkNativeAdapter> nativeAdClass, @NonNull HkNativeAdListener listener) {
        this.context = context;
        // Each extra is cast to String, so a non-String value under one of these keys throws
        // ClassCastException. A missing key leaves its field null.
        appId = (String) localExtras.get("hawkappid");
        unitId = (String) localExtras.get("hawkunitId");
        appKey = (String) localExtras.get("appkey");
        spaceKey = (String) localExtras.get("unitIdKey");
        sessionId = (String) localExtras.get("sessionId");
        cSessionId = (String) localExtras.get("cSessionId");
        requestUrl = (String) localExtras.get("requestUrl");
        typeCode = (String) localExtras.get("typeCode");
        sdkId = (String) localExtras.get("serverSdkId");
        this.listener = listener;
        // The result tells only whether a request was sent, not whether an ad arrived; the outcome
        // reaches the caller later through listener.
        return requestAd();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAdClick();
        }

        if (response != null) {
            // Every click tracking URL is reported before the landing link is opened, and a
            // response with no link still reports its clicks.
            if (response.getClickUrls() != null && response.getClickUrls().size() > 0) {
                for (String url : response.getClickUrls()) {
                    ReportDispatcher.getInstance(context).report(url);
                }
            }
        }
        if (response != null && !TextUtils.isEmpty(response.getLink())) {
            openBrowser(response.getLink());
        }
    }

    @Override
    public void registerNativeAdview(View customView) {
        this.adView = customView;
        // Listeners are bound before the impression URLs fire, so binding happens even when there
        // is no response yet and nothing gets reported.
        bindListeners(customView, this, this);

        if (response != null && response.getImpressionUrls() != null && response.getImpressionUrls().size() > 0) {
            for (String url : response.getImpressionUrls()) {
                ReportDispatcher.getInstance(context).report(url);
            }
        }

    }

    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterView() {
        if (adView != null) {
            // Null listeners clear the registered tree; adView keeps its reference.
            bindListeners(adView, null, null);
        }
    }


    /**
     * Description: bind listeners, including click listener and touch listener;
     *
     * @param root  view to bind
     * @param click click listener
     * @param touch touch listener
     */
    private void bindListeners(View root, View.OnClickListener click, @Nullable View.OnTouchListener touch) {
        if (root == null) {
            return;
        }
        // The whole subtree is bound, replacing any click or touch listener already set on those
        // views, so a tap anywhere in the ad reaches onClick.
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
        // Returning false lets the touch carry on to normal click handling.
        return false;
    }

    /**
     * Description: open link in browser
     *
     * @param link link to open
     */
    private void openBrowser(String link) {
        if (link != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because context may be an application or service context, and
                // startActivity from those fails without this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures such as no app being able to handle the URI are logged rather than
                // thrown to the click handler.
                AdLog.forceError(e, "open broswer error: %1$s", new Object[]{link});
            }
        }
    }


    /**
     * Description: sending ad params to backend
     *
     * @return params that are needed to send to backend
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<>();

        // An empty or "NIL" appId falls back to the stored app_id. For example, a null appId with
        // nothing stored ends up sent as "NIL".
        if (TextUtils.isEmpty(appId) || "NIL".equals(appId)) {
            appId = SharedPrefs.getString(context,
                    "app_id", "NIL");
        }
        params.put("appId", appId == null ? "NIL" : appId);
        params.put("adW", String.valueOf(0));
        params.put("adH", String.valueOf(0));
        params.put("spaceId", unitId == null ? "NIL" : unitId);

        // appKey is checked for emptiness, while spaceKey, ssnId and cssnId only replace null, so
        // an empty spaceKey is sent as an empty string.
        params.put("appKey", TextUtils.isEmpty(appKey) ? "NIL" : appKey);
        params.put("spaceKey", spaceKey == null ? "NIL" : spaceKey);
        params.put("ssnId", sessionId == null ? "NIL" : sessionId);
        params.put("cssnId", cSessionId == null ? "NIL" : cSessionId);

        // typeCode and sdkId are put exactly as read from the extras and may be null, which
        // HashMap accepts.
        params.put("typeCode", typeCode);
        params.put("sdkId", sdkId);

        params.put("type", String.valueOf(5));

        return params;
    }

    @Override
    public Object getAd() {
        return getNativeAd();
    }

    /**
     * Description: request ad
     */
    private boolean requestAd() {
        // An invalid or missing requestUrl returns false without calling the listener, so the
        // caller must treat false as the failure signal.
        if (URLUtil.isValidUrl(requestUrl)) {

            Response.Listener<String> successListener = new Response.Listener<String>() {

                @Override
                public void onResponse(String data) {

                    // An empty body calls neither callback and leaves any response from an earlier
                    // load in place.
                    if (!TextUtils.isEmpty(data)) {

                        AdLog.forceInfo("native request success");
                        AdLog.info(("native request response : " + data));

                        //handle ad data

                        //convert response string to nativeAdResponse object
                        boolean parsed = false;
                        try {
                            response = parser.parse(data);
                            // parsed is set right after parse returns, so a failure callback
                            // happens only when parsing itself threw. An exception from
                            // convertToNativeAd or from the loaded callback is logged without a
                            // second callback.
                            parsed = true;
                            if (response != null) {
                                convertToNativeAd(response);
                            } else if (listener != null) {
                                listener.onNativeAdFailed(ErrorCode.INTERNAL_ERROR);
                            }
                        } catch (Exception e) {
                            AdLog.error(e);
                            if (!parsed && listener != null) {
                                listener.onNativeAdFailed(ErrorCode.INTERNAL_ERROR);
                            }
                        }
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    AdLog.error("native request data error");

                    if (listener != null) {
                        // Only no-connection and timeout errors count as network errors; every
                        // other VolleyError, including server error responses, maps to
                        // INTERNAL_ERROR.
                        if (error != null && (error instanceof NoConnectionError || error instanceof TimeoutError)) {
                            listener.onNativeAdFailed(ErrorCode.NETWORK_ERROR);
                        } else {
                            listener.onNativeAdFailed(ErrorCode.INTERNAL_ERROR);
                        }
                    }
                    if (error != null && error.networkResponse != null &&
                            error.networkResponse.data != null) {

                        // The error body is decoded with the platform default charset and logged
                        // after the listener has been told.
                        AdLog.forceError("native request data error : " + new String(error.networkResponse.data));
                    }
                }
            };
            AdEventReporter.getInstance(context).sendReport(context, tag, requestUrl,
                    buildRequestParams(), successListener, errorListener);

            return true;
        } else {
            AdLog.forceInfo("invalid native request url");
        }
        return false;
    }

    public NativeAdContent getNativeAd() {
        return nativeAd;
    }

    /**
     * Description: convert ad response object to native ad object
     *
     * @param adResponse ad response object
     * @return native ad object
     */
    private HawkNativeAd convertToNativeAd(final NativeAdResponse adResponse) {
        // A fresh object each time replaces the previous ad; its ad object field is left unset.
        nativeAd = new HawkNativeAd();
        nativeAd.setAdTitle(adResponse.getTitle());
        nativeAd.setAdDescription(adResponse.getDescription());
        nativeAd.setCallToAction(adResponse.getCallToAction());
        nativeAd.setAdStarRate(adResponse.getStarRate());
        nativeAd.setAdIcons(adResponse.getIcons());
        nativeAd.setAdImages(adResponse.getImages());

        if (listener != null) {
            listener.onNativeAdLoaded(nativeAd);
            // Loaded tracking URLs are reported only when a listener is set, and only after
            // onNativeAdLoaded returns.
            if (adResponse.getLoadedUrls() != null && adResponse.getLoadedUrls().size() > 0) {
                for (String url : adResponse.getLoadedUrls()) {
                    ReportDispatcher.getInstance(context).report(url);
                }
            }
        }
        return nativeAd;
    }
}
