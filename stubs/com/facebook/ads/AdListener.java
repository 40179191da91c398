// Stand-in for the Facebook Audience Network SDK: loads no ad and reports that through the
// listener's error callback.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
