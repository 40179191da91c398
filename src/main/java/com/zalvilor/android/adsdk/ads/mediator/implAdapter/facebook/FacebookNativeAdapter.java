/*
 * Loads either an Audience Network native ad or a native banner ad, choosing by an ad type read
 * from stored configuration. loadNativeAdOfProxy stores context and extras and reads the image-URL
 * mode, placement id and unid. It looks up the unid's entry in the config string saved in
 * SharedPrefs under "space" and reads its "type". Type 5 leads to loadFacebookNativeAd and type 7
 * to loadFacebookNativeBannerAd; any other type returns false without a request. The adapter is
 * the listener for both ad kinds and forwards load, error and click events to the base notify
 * methods. getHawkNativeAd returns whichever object matches mAdType, while unregisterView and
 * onDestroy act on both.
 */
package com.zalvilor.android.adsdk.ads.mediator.implAdapter.facebook;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.util.DigitsFormatter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

import java.util.ArrayList;
import java.util.Map;

public class FacebookNativeAdapter extends HawkNativeAdapter implements NativeAdListener {

    private Context mContext;

    private Map mExtras;

    /**
     * Set on every load from the config entry for the unid; 5 means native ad, 7 native banner ad.
     */
    private int mAdType;

    private String mPlacementId;

    /**
     * Overwritten from extras on every load; true loads without caching media, false caches all
     * media.
     */
    private boolean imgUrlMode = true;

    private NativeAd mNativeAd;

    private NativeBannerAd nativeBannerAd;

    private String errorCodeUrl = "https://developers.facebook.com/docs/audience-network/testing 中错误码部分 (此网站需翻墙)";

    private boolean loadFacebookNativeBannerAd(){
        // Unlike the native path, exceptions here are not caught and propagate to the caller; it
        // returns true once the request is issued.
        nativeBannerAd = new NativeBannerAd(mContext, mPlacementId);
        nativeBannerAd.setAdListener(this);
        nativeBannerAd.loadAd();
        AdLog.info("loadFacebookNativeBannerAd: 开始请求FacebookNativeBanner广告。。。");
        return true;
    }


    @Override
    public String generateDigits() {
        if(mNativeAd != null){
            // Reads only the native ad, so for type 7 this returns null; the + "" turns a null
            // advertiser name into the string "null".
            return DigitsFormatter.format(mNativeAd.getAdvertiserName()+"");
        }
        return null;
    }

    @Override
    public boolean registerViewForInteraction(View view) {
        // Returns false without touching the view.
        return false;
    }

    @Override
    public void unregisterView() {
        // Both objects are checked because either kind may have been loaded by an earlier request.
        if(mNativeAd != null){
            mNativeAd.unregisterView();
        }
        if(nativeBannerAd != null){
            nativeBannerAd.unregisterView();
        }
    }

    @Override
    public boolean isUseable() {
        return true;
    }

    @Override
    public Object getHawkNativeAd() {
         // ad type 5 is a native ad, 7 a native banner ad
         if(mAdType == 5){
             return mNativeAd;
         }
         if(mAdType == 7){
            return nativeBannerAd;
         }
        return null;
    }

    @Override
    public HawkAdPlatform.NativePlatForms getPlatForm() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK;
    }

    @Override
    public String getSdkName() {
        return HawkAdPlatform.NativePlatForms.FACEBOOK.name();
    }

    @Override
    protected boolean loadNativeAdOfProxy(@NonNull Context context, @NonNull Map extras) {
        this.mContext = context;
        this.mExtras = extras;
        // A missing key makes this null and unboxing throws, and nothing in this method catches
        // it.
        imgUrlMode = (Boolean) mExtras.get(NativeAdLoader.IMG_URL_MODE_KEY);
        mPlacementId = (String) mExtras.get("placementid");
        String unid = (String) mExtras.get(HawkNativeAd.HAWK_UNID);
        String result = SharedPrefs.getString(mContext, "space","");
        // The type comes from the unid's entry in the stored config; for example, an entry whose
        // "type" is 7 sends the request down the banner path.
        this.mAdType = ConfigParser.getInt(ConfigParser.parse(ConfigParser.find(ConfigParser.parse(result),unid)),"type");
        // Device ids from the "deviceIds" extra are registered with the Facebook SDK as test
        // devices before the request.
        AdSettings.addTestDevices((ArrayList) mExtras.get("deviceIds"));
        if(mAdType == 5){
            return loadFacebookNativeAd();
        }
        if(mAdType == 7){
             return loadFacebookNativeBannerAd();
        }
        // Other types start no request and report false.
        return false;
    }

    public boolean loadFacebookNativeAd(){

        try {
            mNativeAd = new NativeAd(mContext,mPlacementId );
            mNativeAd.setAdListener(this);
            // In image-URL mode media is not pre-cached; otherwise all media is cached before the
            // ad is reported loaded.
            if (imgUrlMode) {
                mNativeAd.loadAd();
            } else {
                mNativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            }
        } catch (Throwable e) {
            AdLog.error(e);
            // 2001 is this adapter's own code for a local exception; false tells the caller no
            // request started.
            notifyNativeAdFailed(2001);
            return false;
        }
        AdLog.info("loadFacebookNativeAd: 开始请求FacebookNative广告。。。");
        return true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Facebook's error code is passed on unchanged.
        notifyNativeAdFailed(adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Ad passed on is whichever object loaded, native or banner.
        notifyNativeAdLoaded(ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Clicks on either ad kind are reported against this adapter.
        notifyNativeAdClick(FacebookNativeAdapter.this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdLog.info("facebook onLoggingImpression ");
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        AdLog.info("facebook onMediaDownloaded...");
    }

    @Override
    public void onDestroy() {
        if(mNativeAd != null){
            mNativeAd.destroy();
        }
        if(nativeBannerAd != null){
            nativeBannerAd.destroy();
        }
    }
}
