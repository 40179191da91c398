package com.zalvilor.android.adsdk.ads;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A native ad slot of the ad SDK asks the AdMob and Facebook adapters in turn; the ad networks
 * are stand-ins that never fill, so the slot's listener hears the last network's failure code.
 */
@RunWith(RobolectricTestRunner.class)
public class HKNativeAdTest {

    private final List<Integer> failures = new ArrayList<>();
    private final List<Object> loaded = new ArrayList<>();

    private HKNativeAd load(String unitId) {
        HKNativeAd ad = HKNativeAd.newInstance(RuntimeEnvironment.getApplication(), unitId);
        ad.setNativeAdListener(new HkNativeAdListener() {
            @Override public void onNativeAdLoaded(Object o) { loaded.add(o); }
            @Override public void onAdClick() { }
            @Override public void onNativeAdFailed(int errorCode) { failures.add(errorCode); }
        });
        ad.loadAd(new HawkAdRequest().setImgUrlMode(false));
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void unitWithoutFacebookConfig_failsWithAdmobNoFill() {
        HKNativeAd ad = load("unit_a");
        assertEquals(1, failures.size());
        assertEquals(3, (int) failures.get(0)); // AdMob ERROR_CODE_NO_FILL
        assertEquals(0, loaded.size());
        assertNull(ad.getAd());
    }

    @Test
    public void unitConfiguredForFacebookNative_reportsFacebookError() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "space", "{\"unit_fb\":{\"type\":5}}");
        load("unit_fb");
        assertEquals(1, failures.size());
        assertEquals(1001, (int) failures.get(0)); // Audience Network NO_FILL, the last one tried
    }

    @Test
    public void init_withoutStoredConfig_fails_thenSucceedsOnceConfigStored() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        HkMobileAds.InitListener listener = new HkMobileAds.InitListener() {
            @Override public void onInitSuccess() { results.add("ok"); }
            @Override public void onInitFail(int errorCode) { results.add("fail " + errorCode); }
        };
        HkMobileAds.init(context, "app", listener);
        assertFalse(HkMobileAds.isInitConfigSuccess(context));
        SharedPrefs.putBoolean(context, "is_init_config", true);
        SharedPrefs.putString(context, "space", "{\"unit_a\":{\"type\":5}}");
        HkMobileAds.init(context, "app", listener);
        assertEquals("fail 10001", results.get(0));
        assertEquals("ok", results.get(1));
    }
}
