// Stand-in for the Facebook Audience Network SDK: loads no ad and reports that through the
// listener's error callback.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdTitle() { return null; }
    public String getAdBody() { return null; }
    public Image getAdIcon() { return null; }
    public Image getAdCoverImage() { return null; }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView) {
    }
}
