/*
 * Placeholder native ad whose title, description and button text come from string resources. It
 * has no images, no custom view and type DATA_DEFAULT.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralrobex.spaceplus.ad.R;
import com.ralrobex.spaceplus.util.ResUtil;
import com.facebook.ads.NativeAd;

public class DefaultNovaAd implements CleanerNativeAd{

    @Override
    public CharSequence getTitle() {
        return ResUtil.getString(R.string.result_ad_title_default);
    }

    @Override
    public CharSequence getDescription() {
        return ResUtil.getString(R.string.result_ad_desc_default);
    }

    @Override
    public String getBigImageUrl() {
        return null;
    }

    @Override
    public NativeAd.Image getBigImage() {
        return null;
    }

    @Override
    public Drawable getBigImageDrawable() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public NativeAd.Image getIconImage() {
        return null;
    }

    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public CharSequence getAdCallToAction() {
        return ResUtil.getString(R.string.result_ad_btn_default);
    }

    @Override
    public long expiredTime() {
        // A lifetime of 0 makes AdInfo.isExpired true on its first check, since elapsed time is
        // never negative.
        return 0;
    }

    @Override
    public AdType getAdType() {
        return AdType.DATA_DEFAULT;
    }

    @Override
    public View createAdCustomView(Context context) {
        // Offers no view of its own; the resource text is all this ad supplies.
        return null;
    }

    @Override
    public boolean isAdLoaded() {
        // Always counts as loaded, as there is nothing to fetch.
        return true;
    }
}
