package com.ralsadex.ad;

import android.content.Context;

/**
 * View builder of the result pages (clean, boost, CPU, battery, HiBoost). They show the same
 * native ad layouts as the private-apps screen, which carry the ad badge (iv_ad_icon) the result
 * pages restyle.
 */
public class BaseNativeViewBuild extends PrivateAppsNativeViewBuild {

    public BaseNativeViewBuild(Context context) {
        super(context);
    }
}
