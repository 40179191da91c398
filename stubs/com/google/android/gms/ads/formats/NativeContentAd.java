// Stand-in for the Google Mobile Ads SDK: loads no ad and reports that through the listener's
// failure callback (onAdFailedToLoad with ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();
    public abstract List<NativeAd.Image> getImages();
    public abstract CharSequence getBody();
    public abstract NativeAd.Image getLogo();
    public abstract CharSequence getCallToAction();
}
