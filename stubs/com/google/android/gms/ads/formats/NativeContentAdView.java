// Stand-in for the Google Mobile Ads SDK: loads no ad and reports that through the listener's
// failure callback (onAdFailedToLoad with ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
