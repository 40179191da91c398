/*
 * Common read access to a native ad from any network: text, images in several forms, a lifetime in
 * milliseconds, a source type and an optional self-built view.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.ads.NativeAd;

public interface CleanerNativeAd {

    CharSequence getTitle();

    CharSequence getDescription();

    String getBigImageUrl();

    NativeAd.Image getBigImage();

    Drawable getBigImageDrawable();

    String getIconUrl();

    NativeAd.Image getIconImage();

    Drawable getIconDrawable();

    CharSequence getAdCallToAction();

    long expiredTime();

    AdType getAdType();

    View createAdCustomView(Context context);

    boolean isAdLoaded();

    /**
     * One value per source AdWrapper can hold, plus DATA_DEFAULT for none and for DefaultNovaAd.
     */
    enum AdType {
        DATA_DEFAULT, DATA_INSTALL, DATA_CONTENT, DATA_FACEBOOK, DATA_HAWK, DATA_MOPUB;
    }
}
