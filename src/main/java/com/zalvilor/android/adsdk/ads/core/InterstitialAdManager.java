/*
 * Loads and shows interstitial ads for one ad unit, either as HTML fetched from a server into a
 * web view inside a dialog, or through a mediated ad adapter. loadAd checks stored init config, an
 * ad switch and a per-unit frequency limit, then runTactics hands control to the tactics object,
 * whose load callback reaches handlePlacement, which picks the server or mediator path from the
 * placement's source type. Outcomes come back through the Volley listeners or
 * AdapterEventListener, which dispatch reports and notify the app's HkAdListener; the adapter
 * success and all-failed paths check and set callbackSent. showAd records the unit as shown in a
 * shared map that the next loadAd reads for frequency limiting, and closeAd tears down the dialog
 * and the mediator. setUnitId has to be called before loadAd, which otherwise only logs.
 */
package com.zalvilor.android.adsdk.ads.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.R;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.view.AdWebView;
import com.zalvilor.android.adsdk.ads.view.InterstitialDialog;
import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.internal.AdEventReporter;
import com.zalvilor.android.adsdk.ads.internal.Constants;
import com.zalvilor.android.adsdk.ads.internal.report.AdClickReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdCloseReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.internal.report.AdRequestReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdShowReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdLoadedReport;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.DisplayUtils;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.MediatorInterstitialAd;
import com.zalvilor.android.adsdk.ads.mediator.TacticsInterstitial;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * open intersitial Ad
 */

public class InterstitialAdManager {

    /**
     * Used for preferences and reporting, and cast to Activity when the server dialog is first
     * built, so it must be an Activity by then.
     */
    private Context                  context;
    /**
     * Read from preferences in loadAd; buildRequestParams sends "NIL" while it is null.
     */
    private String                   appId;


    /**
     * 证明一个广告是否被加载过
     */
    private boolean adLoaded = false;

    /**
     * 标记是否已回调应用方
     */
    volatile boolean callbackSent = false;


    /**
     * 聚合插屏广告
     */
    private MediatorInterstitialAd mediatorAd;


    /**
     * The app's callbacks; every notification in this class checks it for null first, and it is
     * also handed to the server web view.
     */
    private HkAdListener adListener;
    /**
     * 服务器返回的广告view
     */
    private AdWebView adView;
    /**
     * view的url
     */
    private String viewUrl;
    /**
     * 广告对象
     */
    private AdPlacement currentAdInfo;
    /**
     * 广告加载成功时间
     */
    private long loadedTime;


    /**
     * 请求用户的session id
     */
    private String sessionId;
    /**
     * Read from preferences in loadAd with an empty default, then sent as "cssnId" and set on the
     * web view.
     */
    private String clientSessionId ;
    /**
     * 请求广告开始时间
     */
    private long   requestStartTime;


    /**
     * 展示服务器广告的Dialog
     */
    private InterstitialDialog adDialog;
    /**
     * 广告位id
     */
    private String                   unitId;
    /**
     * Kept between loads; replaced by the request's location whenever an ad request is set, even
     * when that location is null.
     */
    private Location location;
    /**
     * Stored by loadAd; only its location is used here.
     */
    private com.zalvilor.android.adsdk.ads.HkAdRequest adRequest;
    /**
     * 广告展示频次
     */
    private int frequencyLimit = 0;
    /**
     * The server view URL comes only from the "adApi" JSON in preferences, so with no stored value
     * or unparsable JSON, viewUrl stays null and requestAdFromServer sends nothing.
     */
    public InterstitialAdManager(Context context) {
        this.context = context;

        String api = SharedPrefs.getString(context, "adApi", "");
        if (!TextUtils.isEmpty(api)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(api);
                if (jsonObject.has("viewUrl")) {
                    this.viewUrl = jsonObject.getString("viewUrl");
                }
            } catch (JSONException e) {
                // The parse failure is only logged, and viewUrl stays unset.
                AdLog.forceError("parse native server url error");
            }
        }
    }


    /**
     * The tactics object that runTactics starts; the callbacks overridden here receive the chosen
     * placement, errors and timeouts from it.
     */
    public TacticsInterstitial tacticsListener = new TacticsInterstitial() {

        // Starts one load attempt: records the placement, the request start time used later for
        // load latency, and a fresh session id; a null placement is ignored.
        public void handlePlacement(final AdPlacement placement) {
            if (placement != null) {
                currentAdInfo = placement;
                requestStartTime = System.currentTimeMillis();
                // A name-based UUID built from the current millisecond string, so two attempts in
                // the same millisecond get the same session id.
                sessionId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();
                // Source type 2 takes the server HTML path; any other value goes through the
                // mediator.
                if (placement.getSourceType() == 2) {//从服务器请求广告
                    requestAdFromServer();
                } else {
                    // The mediator is created lazily and reused across attempts until closeAd
                    // destroys it.
                    ensureMediatorAd();
                    /**
                     * MoPub 和 Smart 平台在主线程加载
                     */
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The request names only this placement's network, with null extras
                            // and testing off.
                            com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest mopubRequest = new com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest();
                            mopubRequest.setTesting(false);
                            mopubRequest.addNetWork(placement.getNetwork(), null);
                            // Each attempt gets a new AdapterEventListener, through which the
                            // adapter reports load, failure, show, click and close.
                            mediatorAd.loadAd(mopubRequest, placement, new AdapterEventListener());
                            ReportDispatcher.getInstance(context, false).dispatch(new AdRequestReport(placement.getPlatformId(), unitId, currentAdInfo.getPlacementId(), sessionId, 4, placement.isReportFlag()));
                        }
                    };

                    // These two platform ids are posted to the main thread through ThreadUtils;
                    // every other platform loads synchronously on the calling thread.
                    if (placement.getPlatformId() == HawkAdPlatform.PlatForms.MOPUB.id ||
                            placement.getPlatformId() == HawkAdPlatform.PlatForms.SMART.id
                            ) {
                        ThreadUtils.runOnMain(runnable);

                    } else {
                        runnable.run();
                    }

                }


            }
        }

        @Override
        public void load(AdPlacement placement) {
            handlePlacement(placement);

        }


        /**
         * Tactics onError
         *
         * @param errorCode error code
         */
        @Override
        public void onError(@ErrorCode int errorCode) {
            // Reported with platform -1, no placement id and report flag false; unlike the timeout
            // and adapter paths, this does not check or set callbackSent.
            AdFailedEvent adFailedEvent = new AdFailedEvent(-1, 2, unitId, null, sessionId, 4, false);
            ReportDispatcher.getInstance(context, false).dispatch(adFailedEvent);
            if (null != adListener) {
                adListener.onAdFailedLoad(errorCode);
            }


        }

        @Override
        public void onTimeout(AdPlacement placement) {


            // Clearing the adapter's listener detaches this attempt's AdapterEventListener from
            // the timed-out adapter.
            if (null != mediatorAd && null != mediatorAd.getHawkInterstitialAdapter()) {
                AdLog.forceInfo("onTimeout");
                mediatorAd.getHawkInterstitialAdapter().setHawkAdapterListener(null);
            }
            // Whether every platform has failed is read before the timeout report goes out.
            boolean allPlatformFailed = isAllFail();
            if (null != placement) {
                AdFailedEvent adFailedEvent = new AdFailedEvent(placement.getPlatformId(), 15, unitId, placement.getPlacementId(), sessionId, 4, placement.isReportFlag());
                ReportDispatcher.getInstance(context, false).dispatch(adFailedEvent);
            }
            // The app hears the final failure once, with code 2; with no listener set,
            // callbackSent stays false.
            if (allPlatformFailed && !callbackSent) {
                if (adListener != null) {
                    adListener.onAdFailedLoad(2);
                    callbackSent = true;
                    AdLog.forceInfo("所有平台都已失败，已通知应用方");
                }

            }

        }
    };


    /**
     * 当前使用策略
     */
    private void runTactics() {
        // Passes the context and unit id with null as the third argument.
        tacticsListener.excute(context, unitId, null);

    }


    /**
     * When viewUrl is not a valid URL the method returns without a request, a report or a
     * callback.
     */
    private void requestAdFromServer() {
        if (URLUtil.isValidUrl(viewUrl)) {
            // Captured before the request so the web view can measure from request start, not from
            // when the response arrives.
            final long startTime = System.currentTimeMillis();
            AdLog.forceInfo("start intersitial Ad request...");
            Response.Listener<String> success = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A null or empty body is reported to the app with code 4, the same code the
                    // network error path uses.
                    if (response == null || "".equals(response)) {
                        if (adListener != null)
                            adListener.onAdFailedLoad(4);
                    } else {
                        AdLog.forceInfo("intersitial Ad request success");
                        if (context != null) {
                            // The dialog and web view are built only on the first non-empty
                            // response and reused afterwards; a reused view gets its start time
                            // before the request instead.
                            if (adView == null) {
                                createAdDialog((Activity) context);
                                adView.setStarttime(startTime);
                            }
                        }
                        // The app is told the ad loaded before the HTML is loaded into the view,
                        // and callbackSent is not touched on this path.
                        adLoaded = true;
                        /**
                         * 通知应用方广告加载成功
                         */
                        if (null != adListener) {
                            adListener.onAdLoaded();
                        }
                        adView.setSessionId(sessionId);
                        adView.setcSessionId(clientSessionId);
                        // The response is loaded as HTML with a null base URL.
                        adView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);

                    }
                }
            };

            Response.ErrorListener error = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (null != error) {
                        // Logs the error body as text when the server sent one, otherwise just the
                        // error class name.
                        NetworkResponse response = error.networkResponse;
                        if (null != response && response.data != null) {
                            AdLog.forceError("Ad request error : %1$s", new String(response.data));
                        } else {
                            AdLog.forceError("Ad request error : %1$s", error.getClass().getName());
                        }
                    }
                    if (adListener != null) {
                        adListener.onAdFailedLoad(4);
                    }

                }
            };

            if (adView != null) {
                adView.setStarttime(startTime);
            }

            // Parameters from buildRequestParams go to viewUrl with a "?" appended; the response
            // arrives in success or error above.
            AdEventReporter.getInstance(context).sendReport(context, "", viewUrl + "?", buildRequestParams(), success, error);
            // The request report uses platform id 2 and is dispatched right after sending, before
            // any response.
            ReportDispatcher.getInstance(context, false).dispatch(new AdRequestReport(2, unitId, currentAdInfo.getPlacementId(), sessionId, 4, currentAdInfo.isReportFlag()));
        }

    }

    /**
     * Sizes the ad as screen size in dp minus margins: if pxToDp gives 360 wide and 640 high, adW
     * is "320" and adH is "560".
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", null != appId ? appId : "NIL");
        AdLog.error("widthPixels =" + context.getResources().getDisplayMetrics().widthPixels
                + ",heightPixels" + context.getResources().getDisplayMetrics().heightPixels);
        String w = String.valueOf(DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) - 40);
        String h = String.valueOf(DisplayUtils.pxToDp(context, DisplayUtils.getScreenHeight(context)) - 80);
        AdLog.error("adW =" + w + ",adH" + h);
        params.put("adW", w);
        params.put("adH", h);
        params.put("spaceId", null != unitId ? unitId : "");
        // A set request overwrites location with its value, even null; with no request the
        // previous location stays.
        if (null != adRequest) {
            location = adRequest.getLocation();

        }

        if (location != null) {
            // This is sent as latitude and longitude joined by "|", for example "31.2|121.5".
            params.put("info", String.valueOf(location.getLatitude()) + "|" + String.valueOf(location.getLongitude()));

        }

        // Null session ids go out as "NIL" rather than being left out.
        params.put("ssnId", null != sessionId ? sessionId : "NIL");
        params.put("cssnId", null != clientSessionId ? clientSessionId : "NIL");

        return params;

    }

    /**
     * 创建聚合插屏广告
     */
    private void ensureMediatorAd() {
        // Keeps one mediator per manager until closeAd clears it.
        if (mediatorAd == null) {
            mediatorAd = new MediatorInterstitialAd(context);
        }
    }

    /**
     * 广告平台回调
     */
    private class AdapterEventListener implements HawkAdapterListener {

        /**
         * Ad clicked
         *
         * @param adapter interstitial adapter which ad clicked
         */
        @Override
        public void onAdClicked(AdAdapter adapter) {
            // The click report needs an adapter for its sdk type, but the app is notified either
            // way.
            if (null != adapter) {
                ReportDispatcher.getInstance(context, false).dispatch(new AdClickReport(adapter.getSdkType(), unitId, currentAdInfo == null ? null : currentAdInfo.getPlacementId(), sessionId, 4));
            }
            if (null != adListener) {
                adListener.onAdClicked();
            }
        }

        /**
         * Ad closed
         *
         * @param adapter interstitial adapter which ad closed
         */
        @Override
        public void onAdClosed(AdAdapter adapter) {
            // The close report needs the adapter; the app's onAdClosed is called either way.
            if (null != adapter) {
                ReportDispatcher.getInstance(context, false).dispatch(new AdCloseReport(adapter.getSdkType(), unitId, currentAdInfo == null ? null : currentAdInfo.getPlacementId(), sessionId, currentAdInfo.isReportFlag()));
            }

            if (null != adListener) {
                adListener.onAdClosed();
            }
        }

        /**
         * Ad loaded failed
         *
         * @param adapter   adapter which ad could not load
         * @param errorCode error
         */
        @Override
        public void onAdFailedToLoad(AdAdapter adapter, @ErrorCode int errorCode) {
            // Reports the failure with the adapter's sdk type when one is given; otherwise only
            // logs it with an unknown platform.
            if (adapter != null) {
                ReportDispatcher.getInstance(context, false).dispatch(new AdFailedEvent(adapter.getSdkType(), errorCode, unitId, currentAdInfo == null ? null : currentAdInfo.getPlacementId(), sessionId, 4, currentAdInfo.isReportFlag()));
                AdLog.error("onAdFailedToLoad == 加载失败 =errorCode ==" + errorCode + "  当前平台==" + adapter.getSdkName());
            } else {
                AdLog.error("onAdFailedToLoad == 加载失败 =errorCode ==" + errorCode + "  当前平台==未知");

            }

            // Tells the tactics this placement failed and learns whether every platform has; only
            // then is the app told, with the error code converted for the placement's platform, or
            // platform 0 when no placement is recorded.
            boolean allPlatformFailed = tacticsListener.onLoadFail(currentAdInfo);
            if (allPlatformFailed && !callbackSent) {
                if (adListener != null) {
                    adListener.onAdFailedLoad(ErrorCodeUtils.convertErrorCode(errorCode, currentAdInfo == null ? 0 : currentAdInfo.getPlatformId()));
                    callbackSent = true;
                }
                AdLog.forceInfo("所有平台都已失败，已通知应用方");
            }
        }


        /**
         * Ad loaded successful
         *
         * @param adapter loaded adapter
         */
        @Override
        public void onAdLoaded(AdAdapter adapter) {
            // Marks the ad ready for showAd, and informs the tactics only when a mediator exists.
            adLoaded = true;
            if (mediatorAd != null) {
                tacticsListener.onAdLoaded();

            }
            AdLog.info("插屏广告加载成功, 当前平台: " + adapter.getSdkName());
            // Load latency is loadedTime minus requestStartTime: a request started at 1000 ms and
            // loaded at 1850 ms reports 850.
            loadedTime = System.currentTimeMillis();
            ReportDispatcher.getInstance(context, false).dispatch(
                    new AdLoadedReport(adapter.getSdkType(), unitId, currentAdInfo == null ? null : currentAdInfo.getPlacementId(), sessionId,
                            loadedTime - requestStartTime, 4, currentAdInfo.isReportFlag()));
            // The app hears onAdLoaded at most once per loadAd; an exception from its handler is
            // caught and logged, leaving callbackSent false.
            try {
                if (adListener != null && !callbackSent) {
                    adListener.onAdLoaded();
                    callbackSent = true;

                }
            } catch (Exception e) {
                AdLog.error(e);

            }


        }

        /**
         * Ad opened
         *
         * @param adapter interstitial adapter which current show
         */
        @Override
        public void onAdOpened(AdAdapter adapter) {
            // Sends the show report for the adapter's sdk type, then calls the app's onAdShowed.
            AdLog.info("广告被展示，当前平台:" + adapter.getSdkName());

            ReportDispatcher.getInstance(context, false).dispatch(new AdShowReport(adapter.getSdkType(), unitId, currentAdInfo == null ? null : currentAdInfo.getPlacementId(), sessionId, 4));
            if (adListener != null) {
                adListener.onAdShowed();
            }
        }

        /**
         * user leave App
         *
         * @param adapter which ad call leave
         */
        @Override
        public void onAdLeftApplication(AdAdapter adapter) {

        }
    }

    /**
     * Called by the dialog's close button and by the app; the dialog branch runs only while it is
     * showing, and the mediator is destroyed either way.
     */
    public void closeAd() {
        if (adDialog != null && adDialog.isShowing()) {
            AdLog.forceInfo("Ad closed..");
            // Dismissing also triggers the dialog's onDismiss listener set in createAdDialog.
            adDialog.dismiss();
            adDialog.cancel();
            if (adListener != null) {
                adListener.onAdClosed();
            }
            if (adView != null) {
                adView.onClosed();
            }

        }
        // After this, showAd returns false until a new load creates another mediator.
        if (mediatorAd != null) {
            mediatorAd.onDestroy();
            mediatorAd = null;
        }


    }

    public String getUnitId() {
        return unitId;
    }


    public HkAdListener getAdListener() {
        return adListener;
    }

    /**
     * Clears adLoaded and marks the unit as shown in the shared map before show is called,
     * whatever show returns; with no mediator it returns false, and the server dialog is not shown
     * here.
     */
    public boolean showAd() {
        adLoaded = false;
        boolean status = false;
        if (mediatorAd != null) {
            Constants.adShownMap.put(unitId, true);
            status = mediatorAd.show();
        }
        return status;

    }

    /**
     * Builds the server ad layout: the web view centered in a RelativeLayout, with a close button
     * pinned to the top right that calls closeAd.
     */
    private void createAdDialog(final Activity context) {
        if (context != null) {
            RelativeLayout mopubPlaceHolder = new RelativeLayout(context);
            adView = new AdWebView(context);
            // The web view takes the current listener and unit id at creation; setAdListener
            // updates it later.
            adView.setHkAdListener(adListener);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setUnitId(getUnitId());
            mopubPlaceHolder.addView(adView, relativeParams);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView close = new ImageView(context);
            close.setImageDrawable(context.getResources().getDrawable(R.mipmap.ad_close));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

            mopubPlaceHolder.addView(close, closeParams);

            // One dialog is kept per manager; its listeners and content view are replaced on each
            // call.
            if (adDialog == null) {
                adDialog = new InterstitialDialog(context, R.style.Dialog);
            }
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != adView) {
                        adView.onClosed();

                    }
                }
            });
            adDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (null != adView) {
                        adView.onShown();

                    }
                }
            });
            // Outside touches do not cancel, so the close button or closeAd is the way out.
            adDialog.setCanceledOnTouchOutside(false);
            RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adDialog.setContentView(mopubPlaceHolder, dialogParams);
        }

    }

    /**
     * Each call resets adLoaded and callbackSent; a null unit id or missing init flag only logs,
     * and an ad switch of 0 returns with no log and no callback.
     */
    public void loadAd(com.zalvilor.android.adsdk.ads.HkAdRequest adRequest) {
        this.adRequest = adRequest;
        adLoaded = false;
        callbackSent = false;
        if (unitId != null) {

            boolean success = SharedPrefs.getBoolean(context, "is_init_config", false);
            if (success) {
                int adSwitch = SharedPrefs.getInt(context, "adSwitch", 0);
                appId = SharedPrefs.getString(context, "app_id", "NIL");
                clientSessionId = SharedPrefs.getString(context, "cssnId", "");
                if (adSwitch != 0){
                    // On a parse error or empty config, frequencyLimit keeps its previous value,
                    // starting at 0.
                    if (!TextUtils.isEmpty(AdConfigManager.configData)) {
                        try {
                            JSONArray jsonArray = ConfigParser.parseArray(AdConfigManager.configData);
                            JSONObject jsonObject = ConfigParser.findUnitConfig(jsonArray, unitId);
                            JSONObject interstitial = ConfigParser.getInterstitialConfig(jsonObject);
                            frequencyLimit = ConfigParser.getInt(interstitial, "frequency");
                        } catch (Throwable e) {
                            AdLog.error(e);

                        }
                    }
                    /**
                     * 检查该广告位的广告是否已展示过，按频次限制请求
                     */
                    if (Constants.adShownMap.containsKey(unitId) && Constants.adShownMap.get(unitId)) {
                        // Counts loads since the unit was last shown; with frequencyLimit 3, the
                        // first and second loads after a show fail with code 21, and the third
                        // clears both map entries and proceeds.
                        if (Constants.requestCountMap.containsKey(unitId)) {
                            int count = Constants.requestCountMap.get(unitId);
                            Constants.requestCountMap.remove(unitId);
                            count++;
                            Constants.requestCountMap.put(unitId, count);
                            if (count < frequencyLimit) {
                                if (adListener != null) {
                                    AdLog.error("request limit");
                                    adListener.onAdFailedLoad(21);
                                }
                                return;
                            }
                            Constants.adShownMap.remove(unitId);
                            Constants.requestCountMap.remove(unitId);
                        } else {
                            // With frequencyLimit 0 or 1, the first load after a show proceeds and
                            // leaves the shown flag set, so later loads take this branch again.
                            if (1 < frequencyLimit) {
                                Constants.requestCountMap.put(unitId, 1);
                                if (adListener != null) {
                                    AdLog.error("request limit");
                                    adListener.onAdFailedLoad(21);
                                }
                                return;
                            }
                        }
                    }
                    // Reached only when the frequency check allowed the load.
                    runTactics();

                }

            } else {
                AdLog.forceError("init config data fail");
            }

        } else {
            AdLog.forceError("Ad unitId is null");
        }


    }

    /**
     * True after a server response or adapter load, false again after showAd or a new loadAd.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * Must be set before loadAd; createAdDialog and every report also read it.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(HkAdListener adListener) {
        this.adListener = adListener;
        // A server view that already exists gets the listener at once; one created later gets it
        // on creation.
        if (null != adView) {
            adView.setHkAdListener(adListener);

        }
    }
}
