/*
 * Shows one banner ad inside a ViewGroup supplied by the caller. Each placement is served either
 * as server-delivered HTML in an AdWebView or as a third-party SDK ad in a MediatorAdView. loadAd
 * checks stored config prefs, then asks BannerTactics for a placement. Its fetcherADFromPlatForm
 * callback sends type 2 placements to requestFromServer and the rest to the mediator. A successful
 * load calls refreshView to swap the matching view into the container, notifies the HkAdListener
 * and calls tactics.loadAdSuccess. Mediator failures and server error responses call
 * tactics.loadFail and reach the listener only once tactics.isAllFail() is true. Each stage
 * dispatches a report carrying unitId, the platform unit id and sessionId.
 */
package com.zalvilor.android.adsdk.ads.core;

import android.Manifest;
import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.R;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdRequest;
import com.zalvilor.android.adsdk.ads.HkAdSize;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.internal.AdEventReporter;
import com.zalvilor.android.adsdk.ads.internal.AdRequestSender;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.internal.report.AdClickReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdCloseReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.internal.report.AdRequestReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdShowReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdLoadedReport;
import com.zalvilor.android.adsdk.ads.mediator.BannerTactics;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.MediatorAdView;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvilor.android.adsdk.ads.view.AdWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerView {
    private boolean isLoading = false;

    //上一次拉广告时间
    private long lastRequestTime;
    //拉广告成功时间
    private long loadedTime;

    /**
     * Taken from the container. destroy sets it to null, and the callbacks check it before
     * dispatching reports.
     */
    private Context context;
    /**
     * Parsed from adSizeString. requestFromServer and createWebView log and stop when it is null.
     */
    private HkAdSize adSize;
    private HkAdListener adListener;
    private ViewGroup container;
    private Location location;
    private String unitId;
    private String appId;
    /**
     * Regenerated for each placement in fetcherADFromPlatForm and sent with every report and
     * server request, so all events of one load share it.
     */
    private String sessionId;
    /**
     * Read from the cssnId pref on each loadAd. It is sent to the server as cssnId and handed to
     * the WebView.
     */
    private String cSessionId;

    /**
     * The raw size text is kept because MediatorAdView takes the string, while the WebView path
     * uses the parsed HkAdSize.
     */
    private String adSizeString;

    /**
     * The last request given to loadAd; only its location is used, in buildRequestParams.
     */
    private HkAdRequest adRequest;

    /**
     * Built once per constructor with the unitId known at that moment; it picks placements and
     * tracks failures across networks.
     */
    private BannerTactics tactics;

    private AdWebView webView;
    /**
     * The placement chosen most recently by tactics. Its type selects the server or SDK path, and
     * its ids go into every report.
     */
    private AdPlacement platformConfig;

    /**
     * Created lazily on the first SDK placement and reused for later ones.
     */
    private MediatorAdView mediatorView;
    //广告接口地址
    private String viewUrl;

    /**
     * Size comes from the string argument, so readAttributes(null) here only loads viewUrl from
     * prefs.
     */
    public AdBannerView(ViewGroup container, @NonNull String adSize, @NonNull String unitId) {
        this.container = container;
        this.context = container.getContext();
        this.unitId = unitId;
        this.adSizeString = adSize;
        setAdSize(HkAdSize.getAdSize(adSizeString));
        readAttributes(null);
        initTactics();
    }

    /**
     * In the XML constructor, unitId and size come from the ads styleable; a missing size
     * attribute leaves adSize null.
     */
    public AdBannerView(ViewGroup container, AttributeSet attrs) {
        this.container = container;
        this.context = container.getContext();
        // Attributes must be read before initTactics so the tactics get the unit id from XML. Both
        // constructors read viewUrl from the adApi pref.
        readAttributes(attrs);
        initTactics();
    }

    /**
     * BannerTactics received the unit id as a String at construction, so changing it here affects
     * reports and server params but not the tactics.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(HkAdSize adSize) {
        this.adSize = adSize;
    }

    public HkAdSize getAdSize() {
        return this.adSize;
    }

    /**
     * A WebView that exists at call time gets the listener at once; one created later gets it on creation.
     */
    public void setAdListener(HkAdListener adListener) {
        this.adListener = adListener;
        if (webView != null) {
            webView.setHkAdListener(adListener);
        }
    }

    public HkAdListener getAdListener() {
        return this.adListener;
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void loadAd(HkAdRequest request) {
        this.adRequest = request;
        if (unitId != null) {
            // The pref defaults to false, so an app that never stored init config only gets a log
            // line here.
            if (SharedPrefs.getBoolean(context, "is_init_config", false)) {
                int adSwitch = SharedPrefs.getInt(context, "adSwitch", 0);
                appId = SharedPrefs.getString(context, "app_id", "NIL");
                cSessionId = SharedPrefs.getString(context, "cssnId", "");
                if(adSwitch == 0){//adSwitch为０的话不拉广告
                    return;
                }
                requestAd();
            } else {
                AdLog.forceError("init config data fail");
                return;
            }
        } else {
            AdLog.forceError("Ad unitId is null");
            return;
        }
    }

    /**
     * With attrs, the XML unitId replaces any earlier value, becoming null when the attribute is
     * absent, while size is set only for non-empty text. viewUrl is then read from the adApi pref
     * as JSON; malformed JSON only logs and leaves viewUrl as it was.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ads);
            if (a != null) {
                unitId = a.getString(R.styleable.ads_hkAdUnitId);
                adSizeString = a.getString(R.styleable.ads_hkAdSize);
                if (adSizeString != null && !"".equals(adSizeString)) {
                    setAdSize(HkAdSize.getAdSize(adSizeString));
                }
                // A TypedArray must be recycled once its values are read.
                a.recycle();
            }
        }
        String value = SharedPrefs.getString(context,"adApi","");
        if(!TextUtils.isEmpty(value)){
            try {
                JSONObject jsonObject = new JSONObject(value);
                if(jsonObject.has("viewUrl")){
                    viewUrl = jsonObject.getString("viewUrl");
                }
            } catch (JSONException e) {
                AdLog.forceError("parse native server url error");
            }
        }
    }

    private void requestAd() {
        tactics.loadAd();
    }

    private void initTactics() {
        // This anonymous subclass receives the placement tactics chooses, and the chosen branch
        // decides which view type will be shown.
        this.tactics = new BannerTactics(context, unitId) {
            @Override
            @RequiresPermission(Manifest.permission.INTERNET)
            public void fetcherADFromPlatForm(AdPlacement placement) {
                if (placement != null) {
                    platformConfig = placement;
                    // The id is a name-based UUID of the current millisecond time, so two
                    // placements chosen in the same millisecond get the same session id.
                    sessionId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
                    if (placement.getType() == 2) {//服务器接入
                        requestFromServer();
                    } else {//sdk接入
                        if (mediatorView == null) {
                            createMediatorView();
                        }
                        Class requestClass = HawkAdPlatform.getAdapterClass(placement.getPlatformId());
                        // A platform id with no known adapter class is reported to tactics as a
                        // load failure instead of being requested.
                        if (requestClass == null) {
                            loadFail();
                            return;
                        }
                        HawkAdRequest mdRequest = new HawkAdRequest();
                        mdRequest.setTestDevice("dae6b667e66c5a7d1d88314b93e7d5bd");
                        // The mediator request names only this placement's adapter class.
                        mdRequest.addNetWork(requestClass,null);
                        mediatorView.loadAd(mdRequest, placement);
                        // Stamped after the mediator load is issued; onAdLoaded subtracts it from
                        // loadedTime to get the latency it reports.
                        lastRequestTime = System.currentTimeMillis();
                        ReportDispatcher.getInstance(AdBannerView.this.context, false).dispatch(new AdRequestReport(placement.getPlatformId(), AdBannerView.this.unitId, AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, 4, placement.getLoadMode()));
                    }
                }
            }

            @Override
            public void onError(@ErrorCode int errorCode) {
                if (AdBannerView.this.adListener != null) {
                    AdBannerView.this.adListener.onAdFailedLoad(errorCode);
                }
            }
        };
    }

    /**
     * Any previous WebView is destroyed before it is replaced. The listener is attached even when
     * adSize is null, but unit id, size and the resumed state only when it is set.
     */
    private synchronized void createWebView() {
        if (webView != null) {
            webView.destroy();
        }
        webView = new AdWebView(context);
        webView.setHkAdListener(adListener);
        if (adSize != null) {
            webView.setUnitId(getUnitId());
            webView.setHkAdSize(adSize);
            webView.resume();
            webView.resumeTimers();
        } else {
            AdLog.forceError("ad size can not be null");
            return;
        }
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * A server placement (type 2) with a WebView puts that view centred at the ad size in pixels
     * and returns early, skipping the show report below. Otherwise the mediator view, if any,
     * replaces the container's children.
     */
    private void refreshView() {
        if (context != null && platformConfig != null && platformConfig.getType() == 2 && webView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context));
            // CENTER_IN_PARENT only takes effect when the container is a RelativeLayout.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.removeAllViews();
            container.addView(webView, layoutParams);
            container.setVisibility(View.VISIBLE);
            return;
        }
        if (mediatorView != null) {
            mediatorView.switchOtherView();
            // Children are cleared first, since addView throws if mediatorView is already attached
            // to this container.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            container.addView(mediatorView);
            container.setVisibility(View.VISIBLE);
        }

        // This show report is reached only when the WebView branch above did not return.
        if (context != null && platformConfig != null) {
            ReportDispatcher.getInstance(AdBannerView.this.context, false).dispatch(new AdShowReport(platformConfig.getPlatformId(), AdBannerView.this.unitId, AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, 4));
        }
    }

    /**
     * The host must forward its own pause here so the WebView and the tactics stop together.
     */
    public void onPause() {
        if (webView != null) {
            webView.pause();
        }
        if (mediatorView != null) {

        }
        if (tactics != null) {
            tactics.pause();
        }
    }

    /**
     * Mirrors onPause for the WebView and tactics; the mediator view gets no resume call.
     */
    public void onResume() {
        if (webView != null) {
            webView.resume();
        }

        if (tactics != null) {
            tactics.resume();
        }
    }

    /**
     * The WebView is destroyed first, then the listener is dropped. Requests tagged
     * AD_REQUESST_TAG, the tag requestFromServer sends with, are cancelled while context is still
     * set. Tactics and the mediator are torn down last.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
        if (webView != null) {
            webView = null;
        }
        if (adListener != null) {
            adListener = null;
        }
        if (context != null) {
            AdRequestSender.getInstance(context).cancelRequests("AD_REQUESST_TAG");
            context = null;
        }
        if (tactics != null) {
            tactics.destory();
            tactics = null;
        }

        if (mediatorView != null) {
            mediatorView.destory();
            mediatorView = null;
        }
    }

    /**
     * Acts only while a container exists: it shows the container, tells the listener and resumes
     * the WebView.
     */
    public void onShown() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            if (adListener != null) {
                adListener.onAdShowed();
            }
            if (webView != null) {
                webView.resume();
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden banner frees its layout space.
     */
    public void onClosed() {
        AdLog.forceInfo("Ad closed..");
        if (container != null) {
            container.setVisibility(View.GONE);
            if (adListener != null) {
                adListener.onAdClosed();
            }
            if (webView != null) {
                webView.pause();
            }
        }
    }

    /**
     * Each call builds a new MediatorAdView and listener. fetcherADFromPlatForm calls it only when
     * none exists yet.
     */
    public void createMediatorView() {
        this.mediatorView = new MediatorAdView(context);
        mediatorView.setAdSize(adSizeString);//ad size here
        // Maps mediator adapter callbacks onto HkAdListener calls and dispatches a report for each
        // event.
        mediatorView.setMeadiatorListener(new HawkAdapterListener() {
            @Override
            public void onAdClicked(AdAdapter adapter) {
                // The listener is told before the null checks, so a null adapter or context
                // suppresses only the report.
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                if(context == null || adapter == null){
                    return;
                }

                ReportDispatcher adEventDispatcher = ReportDispatcher.getInstance(context , false);
                AdClickReport adClickReport = new AdClickReport(adapter.getSdkType() , AdBannerView.this.unitId, AdBannerView.this.platformConfig == null ? null : AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, 4);
                adEventDispatcher.dispatch(adClickReport);
            }

            @Override
            public void onAdClosed(AdAdapter adapter) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                AdLog.info("onAdClosed" + "   >>>>>>>>>>>>>>>>>>>>>>>>" + adapter.getSdkName());

                if(context == null || adapter == null){
                    return;
                }

                ReportDispatcher adEventDispatcher = ReportDispatcher.getInstance(context , false);
                AdCloseReport adClickReport = new AdCloseReport(adapter.getSdkType() , AdBannerView.this.unitId, AdBannerView.this.platformConfig == null ? null : AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, AdBannerView.this.platformConfig.getLoadMode());
                adEventDispatcher.dispatch(adClickReport);
            }

            @Override
            public void onAdFailedToLoad(AdAdapter adapter, @ErrorCode int errorCode) {
                AdLog.error("onAdFailedToLoad" + "  >>>>>>>>>>>>>>>>>>>>>>>>" + adapter.getSdkName() + ",errorCode :" + errorCode);
                if(context != null && adapter != null){
                    ReportDispatcher adEventDispatcher = ReportDispatcher.getInstance(context , false);
                    AdFailedEvent adFailedEvent = new AdFailedEvent(adapter.getSdkType(), errorCode, AdBannerView.this.unitId, platformConfig == null ? null : AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, 4,AdBannerView.this.platformConfig.getLoadMode());
                    adEventDispatcher.dispatch(adFailedEvent);
                }

                // Every network failure advances tactics. The host hears once isAllFail is true,
                // with the code converted using the platform id, or 0 when no placement is set.
                if (tactics != null) {
                    tactics.loadFail();
                    if (adListener != null && tactics.isAllFail()) {
                        adListener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(errorCode, platformConfig == null ? 0 : platformConfig.getPlatformId()));
                        AdLog.forceError("所有平台都已失败,通知接入方处理");
                    }
                }
            }

            @Override
            public void onAdLoaded(AdAdapter adapter) {
                AdLog.forceInfo(adapter.getSdkName() + " 广告拉取成功");
                // Example: a request stamped at 1000 ms and a load at 1350 ms give 350 in the
                // AdLoadedReport.
                loadedTime = System.currentTimeMillis();

                if(context != null){
                    ReportDispatcher adEventDispatcher = ReportDispatcher.getInstance(context , false);

                    AdLoadedReport adLoadedReport = new AdLoadedReport(adapter.getSdkType(),unitId,platformConfig==null?null:platformConfig.getPlatformUnitId(),sessionId,loadedTime-lastRequestTime,4,platformConfig.getLoadMode());
                    adEventDispatcher.dispatch(adLoadedReport);
                }

                // The view is swapped in before the host's onAdLoaded and before tactics learns of
                // the success.
                refreshView();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (AdBannerView.this.tactics != null) {
                    AdBannerView.this.tactics.loadAdSuccess();
                }
            }

            @Override
            public void onAdOpened(AdAdapter adapter) {
                AdLog.info("onAdOpened" + "  >>>>>>>>>>>>>>>>>>>>>>>>" + adapter);
                if (adListener != null) {
                    adListener.onAdShowed();
                }

                if(context == null || adapter == null){
                    return;
                }
                ReportDispatcher adEventDispatcher = ReportDispatcher.getInstance(context , false);

                AdShowReport adShowReport = new AdShowReport(adapter.getSdkType(), AdBannerView.this.unitId, AdBannerView.this.platformConfig == null ? null : AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, 4);
                adEventDispatcher.dispatch(adShowReport);
            }

            @Override
            public void onAdLeftApplication(AdAdapter adapter) {

            }

        });
    }

    /*
    * 请求服务器广告
    * */
    private void requestFromServer() {
        // When viewUrl is not a valid URL, no request is sent and no listener or tactics callback
        // runs.
        if (URLUtil.isValidUrl(viewUrl)) {
            if (adSize != null) {
                // Captured before sending and handed to the WebView both now, if it exists, and
                // again on success.
                final long startTime = System.currentTimeMillis();
                Response.Listener<String> successListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                AdLog.forceInfo("Ad request success");
                                // The WebView is created on the first successful response and
                                // reused after that; refreshView needs it set to attach it.
                                if(context!=null && webView == null){
                                    createWebView();
                                }
                                refreshView();
                                webView.setStarttime(startTime);
                                if (adListener != null) {
                                    adListener.onAdLoaded();
                                }
                                if (AdBannerView.this.tactics != null) {
                                    AdBannerView.this.tactics.loadAdSuccess();
                                }
                                webView.setSessionId(sessionId);
                                webView.setcSessionId(cSessionId);
                                // The HTML body is loaded with a null base URL only after the view
                                // is attached and the session ids are set.
                                webView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
                            } else {
                                // An empty body goes straight to the listener as code 4, without
                                // telling tactics.
                                if (adListener != null) {
                                    adListener.onAdFailedLoad(4);
                                }
                            }
                        } catch (Exception exception) {
                            AdLog.error(exception);
                        }

                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            try {
                                if (tactics != null) {
                                    tactics.loadFail();
                                }
                                if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
                                    AdLog.forceError("Ad request error");
                                } else {
                                    // The error body bytes are decoded with the platform default
                                    // charset for logging.
                                    AdLog.forceError("Ad request error : %1$s", new String(error.networkResponse.data));
                                }
                                // The same isAllFail rule as SDK failures applies, with the fixed
                                // code 4.
                                if(adListener!=null && tactics.isAllFail()){
                                    adListener.onAdFailedLoad(4);
                                    AdLog.forceError("所有平台都已失败,通知接入方处理");
                                }
                            } catch (Exception exception) {
                                AdLog.error(exception);
                            }
                        }
                    }

                };

                if(webView != null){
                    webView.setStarttime(startTime);
                }
                // Params travel with viewUrl plus a trailing "?"; the tag matches the one destroy
                // passes to cancelRequests.
                AdEventReporter.getInstance(context).sendReport(context, "AD_REQUESST_TAG",
                        viewUrl+"?",buildRequestParams(),
                        successListener,errorListener);
                lastRequestTime = System.currentTimeMillis();
                // Server requests are reported with platform id 2 and load mode false.
                ReportDispatcher.getInstance(AdBannerView.this.context, false).dispatch(new AdRequestReport(2, AdBannerView.this.unitId, AdBannerView.this.platformConfig.getPlatformUnitId(), AdBannerView.this.sessionId, 4,false));
            } else {
                AdLog.forceError("ad size can not be null");
                return;
            }
        }
    }

    /*
    * 广告请求参数
    * */
    private Map<String,String> buildRequestParams(){
        // Missing values fall back to defaults: no appId or sessionId gives NIL, and no adSize
        // gives adW=0 and adH=0.
        Map<String,String> params = new HashMap<>();
        params.put("appId",appId==null? "NIL":appId);
        params.put("adW",String.valueOf(adSize==null?0:adSize.getWidth(context)));
        params.put("adH",String.valueOf(adSize==null?0:adSize.getHeight(context)));
        params.put("spaceId",unitId==null?"":unitId);

        // A request's location overwrites the field even when it is null; with no request, an
        // earlier location is reused.
        if(adRequest != null){
            location = adRequest.getLocation();
        }
        if(location != null){
            StringBuilder builder = new StringBuilder();
            // Latitude and longitude are joined by "|", e.g. 31.2 and 121.5 give "31.2|121.5".
            builder.append(String.valueOf(location.getLatitude()));
            builder.append("|");
            builder.append(String.valueOf(location.getLongitude()));
            params.put("info",builder.toString());
        }
        params.put("ssnId",sessionId==null? "NIL":sessionId);
        params.put("cssnId",cSessionId==null? "NIL":cSessionId);
        return params;
    }
}
