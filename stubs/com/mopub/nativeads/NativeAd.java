// Stand-in for the MoPub SDK: loads no ad; only the view binder and native ad types the code names.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A loaded MoPub ad; never made here, since no ad loads. */
public abstract class NativeAd {
    public abstract View createAdView(Context context, ViewGroup parent);

    public abstract void prepare(View view);

    public abstract void renderAdView(View view);
}
