/*
 * Adapts the AdMob unified native ad loader to the HawkNativeAdapter contract. loadNativeAdOfProxy
 * stores the application context and the first extras map it receives. It then calls loadAd, which
 * reads the "placementid" and image-URL mode from those extras, builds an AdLoader with muted
 * video and starts an asynchronous request. A loaded ad is kept in mUnifiedNativeAd and reported
 * through notifyNativeAdLoaded, and an opened ad is reported as a click. Failures pass through the
 * overridden notifyNativeAdFailed, which maps AdMob codes 0 to 3 onto ErrorCode values.
 * generateDigits, getHawkNativeAd and onDestroy all read the stored ad, so they return null or do
 * nothing until a load has succeeded.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob;

import android.Manifest.permission;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.util.DigitsFormatter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

import java.util.Map;

public class AdmobNativeAdapter extends HawkNativeAdapter {

    /**
     * mUnitId is reassigned from the "placementid" extra on every loadAd; the second field is only
     * concatenated into the failure log messages.
     */
    private String mUnitId,admobErrorcodeUrl = "https://firebase.google.com/docs/admob/android/ad-events?hl=zh-CN#onadfailedtoload此网站需翻墙";

    private Context mContext;

    /**
     * Only the first extras map given to loadNativeAdOfProxy is kept, so later loads reuse its
     * placement id and image mode even if new extras differ.
     */
    private Map mExtras;

    /**
     * Set by the loaded listener and replaced by each later successful load; stays null until
     * then.
     */
    private UnifiedNativeAd mUnifiedNativeAd;


    @Override
    public String generateDigits() {
        // Without a loaded ad there is nothing to format, so callers get null.
        if (mUnifiedNativeAd != null) {
            // The + 1 is string concatenation, so a headline "Sale" is formatted as "Sale1".
            return DigitsFormatter.format(mUnifiedNativeAd.getHeadline()+1);
        }
        return null;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        // Returns false without touching the view; rendering uses the raw ad from getHawkNativeAd.
        return false;
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public Object getHawkNativeAd() {
        // Hands out the AdMob object itself, or null before any ad has loaded.
        return mUnifiedNativeAd;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.ADMOB;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.ADMOB.name();
    }

    @RequiresPermission(permission.INTERNET)
    @Override
    protected boolean loadNativeAdOfProxy(@NonNull Context context, @NonNull Map extras) {
        // With a null context mContext keeps its previous value; the application context is stored
        // so the loader does not hold on to an Activity.
        if(context != null){
            this.mContext = context.getApplicationContext();
        }

        if(mExtras == null){
            mExtras = extras;
        }

        // loadAd returns true whether or not the request could be started.
        return loadAd();
    }

    @Override
    protected void notifyNativeAdFailed(int errorCode) {
        AdLog.error("AdmobNativeAdapter", "onAdFailedToLoad() >>>>>" + "  errorCode >>>>>>>>    " + "=" + errorCode);
        // AdMob codes 0 to 3 are each logged by name and forwarded as the matching ErrorCode; any
        // other code is only logged above and never reaches super, so listeners get no failure
        // callback.
        switch (errorCode) {
            case 0:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_INTERNAL_ERROR" + "    " + errorCode + "," + "具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(ErrorCode.INTERNAL_ERROR);
                break;
            case 1:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_INVALID_REQUEST" + "    " + errorCode + "," + "具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(ErrorCode.INVALID_REQUEST);
                break;
            case 2:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_NETWORK_ERROR" + "    " + errorCode + "," + "具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(ErrorCode.NETWORK_ERROR);
                break;
            case 3:
                AdLog.forceError("Admob广告加载失败, " + " 失败码 : " + "ERROR_CODE_NO_FILL" + "        " + errorCode + "," + "具体含义请参考:" + admobErrorcodeUrl);
                super.notifyNativeAdFailed(ErrorCode.NO_FILL);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Nothing to release if no ad ever loaded.
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    @Override
    public boolean isUseable() {
        return true;
    }


    @RequiresPermission(permission.INTERNET)
    public boolean loadAd() {

        try {
            // Read again on each call from the stored extras; a non-String value throws and lands
            // in the catch below.
            mUnitId = (String) this.mExtras.get("placementid");

            // If the key is missing this is null, and unboxing it in setReturnUrlsForImageAssets
            // throws, which the catch turns into an INTERNAL_ERROR failure.
            Boolean imgUrlMode = (Boolean) this.mExtras.get(NativeAdLoader.IMG_URL_MODE_KEY);
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                    .setReturnUrlsForImageAssets(imgUrlMode)
                    .setVideoOptions(videoOptions)
                    .build();
            AdLoader adLoader = new AdLoader.Builder(mContext, mUnitId)
                    .withNativeAdOptions(nativeAdOptions)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            AdLog.error("admob", "onAdLoaded");
                            // Stored before notifying so that a listener calling getHawkNativeAd
                            // during the callback already sees the new ad.
                            mUnifiedNativeAd = unifiedNativeAd;
                            notifyNativeAdLoaded(unifiedNativeAd);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdLog.error("admob", "onAdClosed");
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Goes through this class's mapper, so the raw AdMob code is
                            // translated before reaching super.
                            notifyNativeAdFailed(errorCode);
                            AdLog.error("admob", "onAdFailedToLoad");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            AdLog.error("admob", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdOpened() {
                            AdLog.error("admob", "onAdOpened");
                            // An opened ad is reported to the mediator as a click on this adapter.
                            AdmobNativeAdapter.this.notifyNativeAdClick(AdmobNativeAdapter.this);
                        }
                    })
                    .build();
            // The request is asynchronous; results arrive only through the two listeners above.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Throwable e) {
            // Any exception while building or starting the request is reported as an internal
            // error through the same mapper.
            notifyNativeAdFailed(ErrorCode.INTERNAL_ERROR);
            AdLog.error(e);
        }
        // True is returned even after the catch, so failure is signalled only through
        // notifyNativeAdFailed.
        return true;
    }

}
