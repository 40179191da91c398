// Stand-in for the Google Mobile Ads SDK: loads no ad and reports that through the listener's
// failure callback (onAdFailedToLoad with ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.location.Location;

import java.util.Date;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Fails every ad attached to the listener on the main thread, as no ad network is reachable. */
    static void failLater(final AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {
        public Builder setLocation(Location location) { return this; }
        public Builder setRequestAgent(String requestAgent) { return this; }
        public Builder setBirthday(Date birthday) { return this; }
        public Builder setGender(int gender) { return this; }
        public Builder setIsDesignedForFamilies(boolean designedForFamilies) { return this; }
        public Builder setContentUrl(String contentUrl) { return this; }
        public Builder addTestDevice(String deviceId) { return this; }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
