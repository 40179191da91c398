package com.ralrobex.spaceplus.ad.adver.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralsadex.ad.HKADCachePool;
import com.zalvilor.android.adsdk.ads.HKNativeAd;

/**
 * Des:广告加载类
 */
public class AdLoader {

    /**
     * Bound to the main looper so load notifications reach listeners on the UI thread.
     */
    Handler mHandler;
    private volatile static AdLoader sLoader;
    HKADCachePool.AdLoadedListener mAdLoadedListener;

    private AdLoader() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static AdLoader getInstance() {
        if (sLoader == null) {
            synchronized (AdLoader.class) {
                if (sLoader == null) {
                    sLoader = new AdLoader();
                }
            }
        }
        return sLoader;
    }

    /**
     * Only battery, boost and CPU keys get their own UI type; every other key, junk included,
     * falls back to CLEAN.
     */
    private HKADCachePool.UIType getUIType(final AdKey adkey) {
        if (adkey == AdKey.BATTERY_RESULT_AD_KEY_POSITION1) {
            return HKADCachePool.UIType.BATTERY;
        } else if (adkey == AdKey.BOOST_RESULT_AD_KEY_POSITION1) {
            return HKADCachePool.UIType.BOOST;
        } else if (adkey == AdKey.CPU_RESULT_AD_KEY_POSITION1) {
            return HKADCachePool.UIType.CPU;
        }
        return HKADCachePool.UIType.CLEAN;
    }

    /**
     * Posting here moves delivery to the UI thread, whichever thread the ad pool reports on.
     */
    private void notifyLoaded(final AdKey adKey) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AdverEventHelper.getInstance().onAdLoaded(adKey);
            }
        });
    }

    /**
     * 手动加载广告
     * @param adKey
     */
    public void loadAdInfoRealTime(final AdKey adKey) {
        int size = HKADCachePool.getInstance().checkCacheSize(adKey.getADKey());
        // When the cache already holds an ad for this key, no load starts and no notification is
        // sent.
        if (size > 0) return;
        HKADCachePool.UIType types = getUIType(adKey);
        HKADCachePool.getInstance().loadADImmediately(adKey.getADKey(), types, mAdLoadedListener = new HKADCachePool.AdLoadedListener() {
            @Override
            public void onError(int i) {
                // Errors go through the same onAdLoaded path as success, so receivers cannot tell
                // them apart; onFailed is never called from here.
                notifyLoaded(adKey);
            }

            @Override
            public boolean onLoaded(View view) {
                notifyLoaded(adKey);
                return false;
            }
        });
    }

    /**
     * Loads an ad for the slot: at once when immediately is true (as loadAdInfoRealTime), else it
     * is left to the cache pool's own schedule. A null slot has nothing to load.
     */
    public void loadAdInfo(AdKey adKey, boolean immediately) {
        if (adKey != null && immediately) {
            loadAdInfoRealTime(adKey);
        }
    }

    /**
     * Number of ads the cache holds for the ad unit key.
     */
    /**
     * Loads the side screen's news list ad slot at once (as loadAdInfoRealTime).
     */
    public void loadNewListAdInfoRealTime() {
        loadAdInfoRealTime(AdKey.NEWS_ADVER_KEY);
    }

    /**
     * Per-slot store of loaded ads (one ad per unit key), taken by getAdInfo/getAdInfoRealTime.
     */
    private final AdDataManager mAdDataManager = new AdDataManager();

    /**
     * Takes the slot's loaded ad out of the store; null while none is held for its unit key.
     */
    public AdInfo getAdInfoRealTime(AdKey adKey) {
        return getAdInfo(adKey, String.valueOf(HKADCachePool.AD_REQUEST_REALTIME));
    }

    /**
     * As getAdInfoRealTime, recording loadType (a number) on the AdInfo.
     */
    public AdInfo getAdInfo(AdKey adKey, String loadType) {
        if (adKey == null) return null;
        HKNativeAd ad = mAdDataManager.acquireAd(adKey.getADKey());
        if (ad == null) return null;
        AdInfo adInfo = new AdInfo(adKey, AdWrapper.getAd(ad.getAd()));
        adInfo.hkNativeAd = ad;
        adInfo.loadType = Integer.parseInt(loadType);
        return adInfo;
    }

    public int getCacheSizeByKey(String adUnitKey) {
        return HKADCachePool.getInstance().checkCacheSize(adUnitKey);
    }

    public synchronized void removeAdCallBack(AdKey key) {
        HKADCachePool.getInstance().cancel(key.getADKey());
        mAdLoadedListener = null;
    }


}
