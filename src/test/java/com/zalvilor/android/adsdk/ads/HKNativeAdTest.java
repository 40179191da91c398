package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A native ad slot loads through the SDK's mediator, which asks every platform of the unit at
 * once and answers when the last one is done: failed, timed out after the unit's wait time, or
 * unusable for lack of an adapter. The ad networks are stand-ins that never fill.
 */
@RunWith(RobolectricTestRunner.class)
public class HKNativeAdTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> failures = new ArrayList<>();

    private HKNativeAd load(String unitId) {
        HKNativeAd ad = HKNativeAd.newInstance(context, unitId);
        ad.setNativeAdListener(new HkNativeAdListener() {
            @Override public void onNativeAdLoaded(Object o) { throw new AssertionError("no ad expected"); }
            @Override public void onAdClick() { }
            @Override public void onNativeAdFailed(int errorCode) { failures.add(errorCode); }
        });
        ad.loadAd(new HawkAdRequest().setImgUrlMode(false));
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void platformThatNeverAnswers_failsWithNetworkErrorAfterTheUnitsWaitTime() {
        // The unit is not typed for Audience Network native ads, so that adapter starts nothing.
        SharedPrefs.putString(context, "space", "{\"unit_a\":{\"waitTime\":3,\"levSdk\":["
                + "{\"id\":1,\"spaceKey\":\"a1\"},{\"id\":2,\"spaceKey\":\"f1\"}]}}");
        HKNativeAd ad = load("unit_a");
        assertTrue(failures.isEmpty()); // AdMob failed, Audience Network still pending
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(failures.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[2]", failures.toString());
        assertNull(ad.getAd());
    }

    @Test
    public void platformsWithoutAdapter_failAtOnceAsUnusable() {
        SharedPrefs.putString(context, "space", "{\"unit_m\":{\"levSdk\":[{\"id\":3,\"spaceKey\":\"m1\"},"
                + "{\"id\":4,\"spaceKey\":\"b1\"}]}}");
        load("unit_m");
        assertEquals("[20]", failures.toString());
    }

    @Test
    public void init_takesAStoredConfigAtOnceWhileItIsFresh() {
        final List<String> results = new ArrayList<>();
        HkMobileAds.InitListener listener = new HkMobileAds.InitListener() {
            @Override public void onInitSuccess() { results.add("ok"); }
            @Override public void onInitFail(int errorCode) { results.add("fail " + errorCode); }
        };
        SharedPrefs.putBoolean(context, "is_init_config", true);
        SharedPrefs.putString(context, "space", "{\"unit_a\":{\"type\":5}}");
        SharedPrefs.putInt(context, "configFreqTime", 3600000);
        SharedPrefs.putLong(context, "configSuccessTime", System.currentTimeMillis());
        HkMobileAds.init(context, "app", listener);
        assertEquals("[ok]", results.toString());
    }

    @Test
    public void init_withoutStoredConfig_failsWhenTheServerAnswersAnErrorWithoutCode() throws Exception {
        final String[] body = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/poly/config/levInit", exchange -> {
            byte[] bytes = body[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        final List<String> results = new ArrayList<>();
        HkMobileAds.InitListener listener = new HkMobileAds.InitListener() {
            @Override public void onInitSuccess() { results.add("ok"); }
            @Override public void onInitFail(int errorCode) { results.add("fail " + errorCode); }
        };
        try {
            System.setProperty("adsdk.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
            Field config = AdConfigManager.class.getDeclaredField("instance");
            config.setAccessible(true);
            config.set(null, null); // forget the app start's fetch of the build's unreachable address
            for (String answer : new String[]{"{\"msg\":\"busy\"}", "Service unavailable"}) {
                body[0] = answer;
                int before = results.size();
                HkMobileAds.init(context, "app", listener);
                long end = System.currentTimeMillis() + 10000;
                while (results.size() == before && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            }
            assertEquals("[fail 10006, fail 10006]", results.toString());
        } finally {
            System.setProperty("adsdk.server.url", "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop(0);
        }
    }
}
