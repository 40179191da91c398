/*
 * Process-wide holder for one BaseAdvertViewBuild that news ad views are built through.
 * createNewsAdView returns null until a builder is set, and each later setNewsAdViewBuild replaces
 * the one before.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.view.View;

public class AdViewBuildHelper {

    private static AdViewBuildHelper sInstance;
    private BaseAdvertViewBuild mNewsAdViewBuild;

    public static AdViewBuildHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AdViewBuildHelper();
        }
        return sInstance;
    }

    private AdViewBuildHelper() {

    }

    public void setNewsAdViewBuild(BaseAdvertViewBuild newsAdViewBuild) {
        mNewsAdViewBuild = newsAdViewBuild;
    }

    public View createNewsAdView(Context context, CleanerNativeAd cleanerNativeAd, AdKey adKey) {
        return mNewsAdViewBuild != null ? mNewsAdViewBuild.createAdView(context, cleanerNativeAd, adKey) : null;
    }
}
