package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zalvilor.android.adsdk.ads.core.AdBannerView;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.stub.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A banner whose unit is served by the SDK's own ad server (a loopback stand-in). */
@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {

    @Test
    public void serverPlacement_requestCarriesTheLatitudeAndLongitude() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdServer server = new AdServer();
        String url = server.start();
        try {
            SharedPrefs.putString(context, "space", "{\"banner_s\":{\"levSdk\":[{\"id\":0,\"spaceKey\":\"srv-b\",\"loadType\":2}]}}");
            SharedPrefs.putString(context, "adApi", "{\"viewUrl\":\"" + url + "\"}");
            SharedPrefs.putBoolean(context, "is_init_config", true);
            SharedPrefs.putInt(context, "adSwitch", 1);
            AdBannerView banner = new AdBannerView(new FrameLayout(context), "320x50", "banner_s");
            Location location = new Location("gps");
            location.setLatitude(31.2);
            location.setLongitude(121.5);
            location.setAltitude(12.0);
            banner.loadAd(new HkAdRequest().setLocation(location));
            long end = System.currentTimeMillis() + 10000;
            while (server.getRequests().isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("31.2|121.5", server.getRequests().get(0).get("info"));
        } finally {
            server.stop();
        }
    }
}
