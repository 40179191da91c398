// Stand-in for the Google Mobile Ads SDK: loads no ad and reports that through the listener's
// failure callback (onAdFailedToLoad with ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
    }
}
