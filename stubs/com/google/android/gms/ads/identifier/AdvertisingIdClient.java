// Stand-in for Google Play services' advertising id client: there is no Play services provider,
// so asking for the id fails as it does on a device without it.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }

    /** Never made here: without Play services there is no advertising id. */
    public static final class Info {
        public String getId() { return null; }
    }
}
