package com.zalvilor.android.adsdk.ads;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralsadex.ad.ADManager;
import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAdLoader;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;
import com.zalvilor.android.adsdk.stub.AdServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pool whose unit is served by the SDK's own ad server (a loopback stand-in, which also serves
 * the config that the app's start asks for, its "nativeUrl" pointing back) fills with the server's
 * native ad; the app takes it out, shows it and clicks it, and each step pings the ad's tracking
 * URL; the click opens the ad's link.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerNativeAdTest {

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void serverAd_fillsThePool_andIsTrackedWhenLoadedShownAndClicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AdServer server = new AdServer();
        String url = server.start();
        try {
            server.putNativeAd("srv-1", "Big sale", "Everything half price");
            server.putUnit("pool_s", new JSONObject("{\"levSdk\":[{\"id\":0,\"spaceKey\":\"srv-1\",\"loadType\":2}]}"));
            // the app's start asks the server for the ad config (its own start asked the build's
            // unreachable address: that fetch is forgotten)
            System.setProperty("adsdk.server.url", url.replace("/native", ""));
            Field config = AdConfigManager.class.getDeclaredField("instance");
            config.setAccessible(true);
            config.set(null, null);
            ADManager.AdInit(app);
            await(() -> HkMobileAds.isInitConfigSuccess(app));

            final HkAdPool pool = new HkAdPool(app);
            assertEquals(1, pool.power(new HawkAdRequest(), "pool_s"));
            final PooledAd<NativeAdLoader>[] taken = new PooledAd[1];
            await(() -> (taken[0] = pool.fetchAd("pool_s")) != null);
            HawkNativeAd ad = (HawkNativeAd) taken[0].getContent().getAd();
            assertEquals("Big sale", ad.getAdTitle());
            assertEquals("srv-1", server.getRequests().get(0).get("spaceKey"));
            assertEquals("pool_s", server.getRequests().get(0).get("spaceId"));

            View view = new View(app);
            taken[0].getContent().registerNativeAdview(view);
            view.performClick();
            await(() -> server.getTracked().size() >= 3);
            assertTrue(server.getTracked().containsAll(java.util.Arrays.asList("loaded/srv-1", "shown/srv-1", "click/srv-1")));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(url.replace("/native", "/landing/srv-1"), opened.getDataString());
        } finally {
            System.setProperty("adsdk.server.url", "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
    }

    @Test
    public void serverAnswerThatIsNoAd_failsTheLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = new AdServer();
        String url = server.start();
        try {
            server.putNativeAd("srv-2", "", "An answer without a title is no ad");
            Map<String, String> extras = new HashMap<>();
            extras.put("requestUrl", url);
            extras.put("unitIdKey", "srv-2");
            final List<String> results = new ArrayList<>();
            new HawkNativeAdLoader().loadAd(app, extras, null, new HkNativeAdListener() {
                @Override public void onNativeAdLoaded(Object o) { results.add("loaded"); }
                @Override public void onAdClick() { }
                @Override public void onNativeAdFailed(int errorCode) { results.add("failed " + errorCode); }
            });
            await(() -> !results.isEmpty());
            assertEquals("[failed 0]", results.toString());
        } finally {
            server.stop();
        }
    }
}
