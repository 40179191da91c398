/*
 * Requests native ads for one ad space from several platforms at once and hands one result to a
 * single app listener. loadAd resets the per-load state and calls loadAll on a NativeAdDispatcher
 * subclass; placements handed back through onPlacementReady are requested, each with its own
 * AdapterListener that holds a request id and a timeout. The first placement to load goes straight
 * to the app, while later successes are still gathered in loadedAds for selectBestAd. Failure
 * reaches the app only once the dispatcher has nothing pending, and the shared volatile flags
 * loading and finished gate new loads and repeat notices.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalvilor.android.adsdk.ads.core.ErrorCodeUtils;
import com.zalvilor.android.adsdk.ads.internal.report.AdClickReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdFailedEvent;
import com.zalvilor.android.adsdk.ads.internal.report.AdLoadedReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdRequestReport;
import com.zalvilor.android.adsdk.ads.internal.report.AdShowReport;
import com.zalvilor.android.adsdk.ads.internal.report.PlatformRequestEvent;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ParallelNativeAdLoader
{
    /**
     * Key under which imgUrlMode goes into each adapter's params map; it is static and not final,
     * so changing it affects every loader.
     */
    public static String imgUrlModeKey = "imgurlmode";
    /**
     * True from an adapter request until an ad loads or every placement has failed; while it is
     * set, loadAd drops new calls. It is volatile so that writes from callbacks on other threads
     * are seen.
     */
    volatile boolean loading = false;
    /**
     * Set once the app listener has had its single result for this load, loaded or failed, and
     * reset by loadAd; later callbacks still send reports but don't notify the app.
     */
    volatile boolean finished = false;
    private NativeAdDispatcher platformChain;
    private Context context;
    private HkNativeAdListener adListener;
    private String placementId;

    private List<String> testDevices = new ArrayList<>();
    private boolean imgUrlMode;
    /**
     * Sent to adapters as hawkAdRequestCount; it stays 1 unless loadAd gets a request.
     */
    private int requestCount = 1;
    /**
     * Overwritten by each doLoadNative, so after parallel requests it holds the id of the last
     * placement started; only onPlacementError reports with it.
     */
    private String requestId;
    private long requestStartTime;
    private long loadedTime;
    List<AdPlacement> loadedAds = new ArrayList<>();
    private AdPlacement currentAd;
    private String currentRequestId;
    /**
     * Keeps each loaded placement's own request id, since the outer requestId only holds the last
     * one started.
     */
    private Map<AdPlacement, String> loadedRequestIds = new HashMap<>();

    public ParallelNativeAdLoader(Context ctx, String adSpaceId)
    {
        this.context = ctx;
        this.placementId = adSpaceId;
        // An inner class is used so the dispatcher's callbacks can read and write this loader's
        // fields.
        platformChain = new PlatformLoader(context, adSpaceId);
    }

    private class PlatformLoader extends NativeAdDispatcher
    {
        public PlatformLoader(Context context, String adSpaceId)
        {
            super(context, adSpaceId);
        }

        @Override
        public void onPlacementError(AdPlacement sdkAppSpace, @ErrorCode int productErrorCode)
        {
            try
            {
                AdLog.forceInfo("原生广告获取失败，平台：%1$2s  失败码：%2$2d", sdkAppSpace.getPlatformName(), productErrorCode);
                // Reported with platform -1, no platform placement id and the outer requestId,
                // which belongs to the most recently started placement.
                ReportDispatcher.getInstance(context, false).dispatch(
                        new AdFailedEvent(-1, 2
                                , placementId, null, requestId, 4, false));
                if (sdkAppSpace != null )
                {
                    // Once any ad has loaded, failures are no longer passed to the dispatcher.
                    if (loadedAds.size() <= 0)
                        platformChain.onPlacementFailed(sdkAppSpace);
                }
                // The app is told only when nothing is pending and no result was given yet;
                // finished is set only when a listener is registered, though loading is reset
                // either way.
                if(platformChain.isPendingEmpty() && !finished)
                {
                    loading = false;
                    if (adListener != null)
                    {
                        adListener.onNativeAdFailed(productErrorCode);
                        finished = true;
                       AdLog.forceInfo("所有平台都已失败，已通知应用方");
                    }
                }
            } catch (Throwable e)
            {
                AdLog.error(e);
            }
        }

        @Override
        public void onPlacementReady(final AdPlacement sdkAppSpace)
        {
            // MoPub, Glispa and Smart requests are handed to ThreadUtils instead of running directly
            if (sdkAppSpace.getPlatformId() == HawkAdPlatform.PlatForms.MOPUB.id
                 || sdkAppSpace.getPlatformId() == HawkAdPlatform.PlatForms.GLISPA.id
                 || sdkAppSpace.getPlatformId() == HawkAdPlatform.PlatForms.SMART.id)
            {
                ThreadUtils.runOnMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        doLoadNative(sdkAppSpace);
                    }
                });
            }
            else
            {
                doLoadNative(sdkAppSpace);
            }
        }

        /**
         * The AdapterListener built here creates its Handler on whichever thread runs this method,
         * so the timeout is delivered on that thread.
         */
        private void doLoadNative(final AdPlacement sdkAppSpace)
        {
            // This is shared by all placements of one load. Each AdapterListener keeps its own
            // start time for the loaded report.
            requestStartTime = System.currentTimeMillis();
            // The id is a random UUID per request. Each AdapterListener keeps its own copy. The
            // outer field holds the id of the last placement started.
            requestId = UUID.randomUUID().toString();
            // Raw map read by the adapter; testDevices is put in by reference, not copied.
            Map params = new HashMap();
            params.put("placementid", sdkAppSpace.getPlacementId());
            params.put("appid", sdkAppSpace.getAppId());
            params.put("deviceIds", testDevices);
            params.put(imgUrlModeKey , imgUrlMode);
            params.put(HawkNativeAd.HAWK_UNID, sdkAppSpace.getUnid());
            params.put("hawkAdRequestCount", requestCount);
            if (sdkAppSpace.getAdapter() != null)
            {
                HawkNativeAdapter.NativeAdapterListener listener = new AdapterListener(sdkAppSpace
                        , requestId, getWaitTime());
                sdkAppSpace.getAdapter().setNativeListener(listener);
                // An unusable adapter goes straight through the listener's failure path, which
                // cancels its timeout and counts the placement as failed; no request report is
                // sent and loading is not set.
                if (sdkAppSpace.getAdapter().isUseable())
                {
                    AdLog.info("发起并行请求,平台：" + sdkAppSpace.getPlatformName());
                    sdkAppSpace.getAdapter().loadNativeAd(context, params);
                    loading = true;
                    ReportDispatcher.getInstance(context, false).dispatch(
                            new AdRequestReport(sdkAppSpace.getPlatformId(), placementId, sdkAppSpace.getPlacementId()
                                    , requestId, 4, sdkAppSpace.getReportFlag()));
                }
                else
                {
                    listener.onNativeAdFailed(ErrorCode.ADAPTER_UNUSABLE);
                }

            }
        }
    }

    public void destroy()
    {
        // Only currentAd's adapter is destroyed; other placements in loadedAds are left as they
        // are.
        if (currentAd != null && currentAd.getAdapter() != null)
        {
            currentAd.getAdapter().onDestroy();
        }
    }



    public void unregisterView()
    {
        if (currentAd != null && currentAd.getAdapter() != null)
        {
            currentAd.getAdapter().unregisterView();
        }
    }



    public void setAdListener(HkNativeAdListener adListener)
    {
        this.adListener = adListener;
    }

    /**
     * A call made while loading is logged and dropped. Otherwise earlier results are cleared,
     * options are copied from a non-null request (a null request keeps the previous ones),
     * finished is reset and the dispatcher starts; currentAd is not cleared here.
     */
    public void loadAd(HawkAdRequest hawkAdRequest)
    {
        if (loading)
        {
            AdLog.forceInfo("The ad is loading,please retry latter");
        } else
        {
            loadedAds.clear();
            loadedRequestIds.clear();
            if (hawkAdRequest != null)
            {
                testDevices = hawkAdRequest.getTestDevices();
                imgUrlMode = hawkAdRequest.isImgUrlMode();
                requestCount = hawkAdRequest.getHawkAdRequestCount();
            }
            finished = false;
            platformChain.loadAll();
        }
    }

    /**
     * One instance per placement request; it owns that request's timeout, id and start time and
     * routes the adapter's callbacks into the loader's shared state.
     */
    public class AdapterListener implements HkNativeAdListener
    {
        private AdPlacement platformAd;
        private Handler timeoutHandler;
        private String requestId;
        /**
         * This default is always replaced by the constructor argument, which comes from
         * getWaitTime in doLoadNative.
         */
        private int timeoutMillis = 5 * 1000;
        /**
         * Taken when the listener is built, just before loadNativeAd, and used for the load
         * latency in the loaded report.
         */
        private long requestStartTime = System.currentTimeMillis();

        public AdapterListener(AdPlacement platformAd, String requestId, int timeoutMillis)
        {
            // The no-argument Handler binds to the constructing thread's Looper, and its
            // constructor throws on a thread that has none.
            this.timeoutHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == 1)
                    {
                        AdLog.forceError("原生广告请求超时,请检查网络");
                        onTimeout();
                    }
                }
            };
            this.platformAd = platformAd;
            this.requestId = requestId;
            this.timeoutMillis = timeoutMillis;
            // For a wait time of 3000, message 1 arrives 3000 ms later and calls onTimeout unless
            // a load or failure has removed it first.
            this.timeoutHandler.sendEmptyMessageDelayed(1, this.timeoutMillis);
        }

        public void onTimeout()
        {
            try
            {
                AdLog.forceInfo("原生广告获取超时，平台：%1$2s ", platformAd.getPlatformName());
                timeoutHandler.removeMessages(1);
                // Clears the adapter's listener so it no longer holds this one after the timeout.
                platformAd.getAdapter().setNativeListener(null);
                if (platformAd != null)
                    ReportDispatcher.getInstance(context, false).dispatch(
                            new AdFailedEvent(platformAd.getPlatformId(), 15
                                    , placementId, platformAd.getPlacementId(), requestId, 4, platformAd.getReportFlag()));
                // Same completion rules as onNativeAdFailed, but the app gets the fixed code 2
                // rather than a converted one.
                if (loadedAds.size() <= 0)
                {
                    platformChain.onPlacementFailed(platformAd);
                }
                if(platformChain.isPendingEmpty() && !finished)
                {
                    loading = false;
                    if (adListener != null)
                    {
                        adListener.onNativeAdFailed(2);
                        finished = true;
                        AdLog.forceInfo("所有平台都已失败，已通知应用方");
                    }
                }
            } catch (Throwable e)
            {
                AdLog.error(e);
            }
        }

        @Override
        public void onAdClick()
        {
            try
            {
                // Clicks are reported and forwarded to the app whether or not this placement was
                // the one delivered.
                AdLog.info("原生广告被点击,  平台：", platformAd.getPlatformName());
                if (platformAd != null)
                    ReportDispatcher.getInstance(context, false).dispatch(
                            new AdClickReport(platformAd.getPlatformId(), placementId
                                    , platformAd.getPlacementId(), requestId, 4));
                if (adListener != null)
                    adListener.onAdClick();
            } catch (Exception ex)
            {
                AdLog.error(ex);
            }
        }


        @Override
        public void onNativeAdFailed(int errorCode)
        {
            try
            {
                AdLog.forceInfo("原生广告获取失败，平台：%1$2s  失败码：%2$2d", platformAd.getPlatformName(), errorCode);
                timeoutHandler.removeMessages(1);
                if (platformAd != null )
                    ReportDispatcher.getInstance(context, false).dispatch(
                            new AdFailedEvent(platformAd.getPlatformId(), errorCode
                                    , placementId, platformAd.getPlacementId(), requestId, 4, platformAd.getReportFlag()));
                if (loadedAds.size() <= 0)
                    platformChain.onPlacementFailed(platformAd);
                if (platformChain.isPendingEmpty() && !finished)
                {
                    loading = false;
                    if (adListener != null)
                    {
                        finished = true;
                        // The adapter's code is converted with the platform id, or with 0 when
                        // there is no placement.
                        adListener.onNativeAdFailed(ErrorCodeUtils.convertErrorCode(errorCode
                                , platformAd == null ? 0 : platformAd.getPlatformId()));
                    }
                    AdLog.forceInfo("所有平台都已失败，已通知应用方");
                }
            } catch (Exception ex)
            {
                AdLog.error(ex);
            }

        }

        @Override
        public void onNativeAdLoaded(Object adItem)
        {
            try
            {
                // Any success ends the loading state, even one that arrives after the app was
                // already told.
                loading = false;
                loadedTime = System.currentTimeMillis();
                timeoutHandler.removeMessages(1);
                if (platformAd != null)
                {
                    AdLog.forceInfo("1/原生广告获取成功,平台:%1$2s", platformAd.getPlatformName());
                    platformAd.setNativeAd(adItem);
                    loadedAds.add(platformAd);
                    // Stores this request's id so selectBestAd can report the chosen placement
                    // with the right id.
                    loadedRequestIds.put(platformAd, requestId);
                    ReportDispatcher.getInstance(context, false).dispatch(
                            new AdLoadedReport(platformAd.getPlatformId(), placementId
                                    , platformAd.getPlacementId(), requestId, loadedTime - requestStartTime, 4
                                    , platformAd.getReportFlag()));
                }
                // Only the first success reaches the app and becomes currentAd; later ones are
                // only collected and reported.
                if (adListener != null && !finished)
                {
                    currentAd = platformAd;
                    currentRequestId = requestId;
                    adListener.onNativeAdLoaded(adItem);
                    finished = true;
                }
            } catch (Exception e)
            {
                AdLog.error(e);
            }
        }
    }

    /**
     * Sorts loadedAds by AdPlacement's natural order and takes the first, so it may replace the ad
     * first given to the app. With two loaded placements, whichever sorts first becomes currentAd;
     * with none, it returns null and currentAd is left unchanged.
     */
    public Object selectBestAd()
    {
        if (loadedAds != null && loadedAds.size() > 0)
        {
            Collections.sort(loadedAds);
            currentAd = loadedAds.get(0);
            currentRequestId = loadedRequestIds.get(currentAd);
            // Marks the chosen placement using the request id stored when that placement loaded.
            ReportDispatcher.getInstance(context, false).dispatch(
                    new PlatformRequestEvent(currentAd.getPlatformId(), placementId, currentAd.getPlacementId(), currentRequestId
                            , 4, 1, currentAd.getReportFlag()));
            return currentAd.getNativeAd();
        }

        return null;
    }

    /**
     * Each call sends a show report for currentAd; nothing happens if there is no current ad or
     * adapter.
     */
    public void registerView(View view)
    {
        if (currentAd != null && currentAd.getAdapter() != null)
        {
            currentAd.getAdapter().registerViewForInteraction(view);
            ReportDispatcher.getInstance(context, false).dispatch(
                    new AdShowReport(currentAd.getPlatformId(), placementId
                            , currentAd.getPlacementId(), currentRequestId, 4));
        }
    }

    /**
     * Same as registerView, but passes the clickable views to the adapter too.
     */
    public void registerViews(View view, View... clickableView)
    {
        if (currentAd != null && currentAd.getAdapter() != null)
        {
            currentAd.getAdapter().registerViewForInteraction(view, clickableView);
            ReportDispatcher.getInstance(context, false).dispatch(
                    new AdShowReport(currentAd.getPlatformId(), placementId
                            , currentAd.getPlacementId(), currentRequestId, 4));
        }
    }
}
