// Stand-in for the Google Mobile Ads SDK: loads no ad and reports that through the listener's
// failure callback (onAdFailedToLoad with ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();
    public abstract List<NativeAd.Image> getImages();
    public abstract CharSequence getBody();
    public abstract NativeAd.Image getIcon();
    public abstract CharSequence getCallToAction();
    public abstract Double getStarRating();
    public abstract CharSequence getStore();
    public abstract CharSequence getPrice();
}
