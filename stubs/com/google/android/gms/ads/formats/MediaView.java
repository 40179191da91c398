// Stand-in for the Google Mobile Ads SDK: loads no ad and reports that through the listener's
// failure callback (onAdFailedToLoad with ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
