package com.ralrobex.spaceplus.ad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.util.PackageUtils;
import com.ralsadex.ad.HKADCachePool;
import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * The checks that decide whether the result pages show an ad card.
 */
public class CheckUtil {

    /**
     * The app the default ad card recommends (OpenThirdPartyActivityUtils opens its store page).
     */
    public static final String RECOMMEND_APP_PACKAGE = "com.example.news";

    public static boolean isNetConnect() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the ad cache holds an ad for the slot's unit.
     */
    public static boolean hasCachedAdver(AdKey key) {
        if (key == null) {
            return false;
        }
        return HKADCachePool.getInstance().checkCacheSize(key.getADKey()) > 0;
    }

    public static boolean isRecommendAppInstalled() {
        return PackageUtils.isHasPackage(BaseApplication.getContext(), RECOMMEND_APP_PACKAGE);
    }
}
