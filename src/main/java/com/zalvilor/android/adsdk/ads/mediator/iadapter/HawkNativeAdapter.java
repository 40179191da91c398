/*
 * Base for native-ad adapters. A subclass implements loadNativeAdOfProxy and reports results
 * through the protected notify methods, which route each outcome through callBack onto the main
 * thread and on to the NativeAdapterListener. Before a single loaded ad reaches the listener, a
 * keyword filter shared by all instances checks its headline or advertiser name against
 * comma-separated words read from SharedPrefs key "keyWord". A match turns the ad into a failure
 * with ErrorCode.FILTERED. The filter is built lazily by the first loadNativeAd call and rebuilt
 * by updateFilter; results arriving while no listener is set are dropped.
 */
package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import android.Manifest.permission;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HawkNativeAdapter {

    public static final int DEFAULT_LOAD_SIZE = 1;
    /**
     * Set from generateDigits() on the main thread right before each success callback, so a
     * listener can read it through getAdDigits() inside onNativeAdLoaded.
     */
    protected String adDigits;
    /**
     * Type tags carried by CallBackRunnable: ADLOAD_ADS for a list of ads, ADLOAD_AD for one ad
     * object, FAILED for a load error and FILTERED for an ad dropped by the keyword filter.
     */
    private final String ADLOAD_ADS = "adload_ads";
    private final String ADLOAD_AD = "adload_ad";
    private final String FAILED = "failed";
    private final String FILTERED = "filtered";
    /**
     * Static, so one keyword list is shared by every adapter instance; it stays null until
     * loadNativeAd or updateFilter creates it.
     */
    private static KeywordFilter mFilter;
    protected NativeAdapterListener mListener;

    /**
     * Only the single-ad path is filtered; lists and failures pass through unchanged. runOnMain
     * calls the listener inline when already on the main thread and posts it otherwise, so the
     * callback may run before or after this method returns.
     */
    private void callBack(String type, Object data, List<HawkNativeAd> hawkNativeAds, int errorcode) {
        String finalType = type;
        int finalErrorcode = errorcode;
        if (ADLOAD_AD.equals(finalType)) {
            if (mFilter != null && mFilter.isFiltered(data)) {
                finalType = FILTERED;
                finalErrorcode = ErrorCode.FILTERED;
            }
        }
        ThreadUtils.runOnMain(new CallBackRunnable(finalType, data, hawkNativeAds, finalErrorcode));
    }

    /**
     * Call after the stored keyword list changes, because a filter reads the list only when it is
     * constructed; this replaces the filter for all adapters.
     */
    public static void updateFilter(Context context) {
        mFilter = new KeywordFilter(context);
    }

    private static class KeywordFilter {
        private List<String> keywords = new ArrayList<>();

        /**
         * Example: a stored value " spam, promo,,spam" yields [spam, promo], because pieces are
         * trimmed, blanks are dropped and duplicates are skipped. When the key is absent, the
         * default produces no keywords, so nothing is filtered.
         */
        public KeywordFilter(Context context) {
            String allKeyWord = SharedPrefs.getString(context, "keyWord", "");
            String[] keyWordArray = allKeyWord.split(",");

            for (int i = 0; i < keyWordArray.length; i++) {
                String key = keyWordArray[i].trim();
                if (key.length() > 0 && !keywords.contains(key)) {
                    keywords.add(key);
                }
            }
        }

        /**
         * Returns false for null data, when no keywords are loaded, and for any type other than
         * the two AdMob native formats and the Facebook NativeAd, so unknown ad objects are never
         * dropped.
         */
        public boolean isFiltered(Object data) {
            if (data == null) {
                return false;
            }
            if (keywords.size() == 0) {
                return false;
            }
            if (data instanceof NativeContentAd) {
                NativeContentAd nativeContentAd = (NativeContentAd) data;
                return isInvalidNativeAdExt(nativeContentAd);
            } else if (data instanceof NativeAppInstallAd) {
                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) data;
                return isInvalidNativeAdExt(nativeAppInstallAd);
            } else if (data instanceof NativeAd) {
                NativeAd ad = (NativeAd) data;
                return isInvalidNativeAdExt(ad);
            }
            return false;
        }

        private boolean isInvalidNativeAdExt(NativeContentAd ad) {
            String title = ad.getHeadline().toString();
            return hasKeyWord(title);
        }

        private boolean isInvalidNativeAdExt(NativeAppInstallAd ad) {
            String title = ad.getHeadline().toString();
            return hasKeyWord(title);
        }

        /**
         * Facebook ads are matched on the advertiser name rather than a headline.
         */
        private boolean isInvalidNativeAdExt(NativeAd ad) {
            String title = ad.getAdvertiserName();
            return hasKeyWord(title);
        }

        /**
         * Matching is a case-sensitive substring test. The first hit is logged with the title and
         * keyword and ends the scan. Example: keyword "loan" drops a headline "Quick loans".
         */
        private boolean hasKeyWord(String title) {

            for (int i = 0; i < keywords.size(); i++) {
                if (title.contains(keywords.get(i))) {
                    AdLog.forceInfo("Ad droped:\t" + title + ", (" + keywords.get(i) + ")");
                    return true;
                }
            }
            return false;
        }
    }

    public String getAdDigits() {
        return adDigits;
    }

    /**
     * Returns what the subclass reports. An Exception thrown by it is printed and yields false
     * without any listener callback.
     */
    @RequiresPermission(permission.INTERNET)
    public boolean loadNativeAd(@NonNull Context context, @NonNull Map nativeConfig) {
        if (mFilter == null) {
            mFilter = new KeywordFilter(context);
        }
        try {
            return loadNativeAdOfProxy(context, nativeConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void notifyNativeAdClick(HawkNativeAdapter hawkNativeAdapter) {
        if (mListener != null) {
            mListener.onAdClick();
        }
    }

    /**
     * Passes the current ad object along, but the listener receives only the error code.
     */
    protected void notifyNativeAdFailed(int errorcode) {
        callBack(FAILED, getHawkNativeAd(), null, errorcode);
    }

    protected void notifyNativeAdLoaded(Object data) {
        callBack(ADLOAD_AD, data, null, 0);
    }

    public void setNativeListener(NativeAdapterListener nativeListener) {
        this.mListener = nativeListener;
    }

    protected abstract boolean loadNativeAdOfProxy(Context context, Map nativeAdConfigs);

    /**
     * The listener receives this list rather than getHawkNativeAd(), and lists bypass the keyword
     * filter.
     */
    protected void notifyNativeAdLoaded(List<HawkNativeAd> hawkNativeAds) {
        callBack(ADLOAD_ADS, getHawkNativeAd(), hawkNativeAds, 0);
    }

    public abstract HawkAdPlatform.NativePlatForms getPlatForm();

    public abstract Object getHawkNativeAd();

    public abstract boolean isUseable();

    public abstract String getSdkName();

    public abstract String generateDigits();

    public abstract void onDestroy();

    /**
     * not necessary
     */
    public void registerViewForInteraction(View gvNativeAd, View... clickViews) {
    }

    /**
     * not necessary
     *
     * @return if nativeAdView be register for interaction
     */
    public abstract boolean registerViewForInteraction(View nativeAdView);

    public abstract void unregisterView();

    /**
     * Captures type and payload at callBack time and runs on the main thread. Exceptions thrown by
     * the listener are caught and printed so they do not escape into the main looper.
     */
    private class CallBackRunnable implements Runnable {

        private Object data;
        private List<HawkNativeAd> nativeAds;
        private String type;
        private int errorCode;

        public CallBackRunnable(String type, Object data, List<HawkNativeAd> nativeAds, int errorCode) {
            this.type = type;
            this.data = data;
            this.nativeAds = nativeAds;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            try {

                if (mListener != null) {
                    if (ADLOAD_AD.equals(type)) {
                        adDigits = generateDigits();
                        mListener.onNativeAdLoaded(data);
                    } else if (ADLOAD_ADS.equals(type)) {
                        adDigits = generateDigits();
                        mListener.onNativeAdLoaded(nativeAds);
                    } else if (FAILED.equals(type)) {
                        mListener.onNativeAdFailed(errorCode);
                    } else if (FILTERED.equals(type)) {
                        mListener.onNativeAdFailed(errorCode);
                    } else {
                        AdLog.warn("Unexpected type in HawkNativeAdapter.CallBackRunnable");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface NativeAdapterListener {
        void onNativeAdLoaded(Object data);

        void onAdClick();

        void onNativeAdFailed(int errorCode);
    }
}
