// Stand-in for the Facebook Audience Network SDK: loads no ad and reports that through the
// listener's error callback.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
