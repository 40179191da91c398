package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.internal.report.EventRecord;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's native ad pools, started from the stored ad config: a pool fills serially, unit by
 * unit in weight order, retrying each unit as often as the config says; the ad networks are
 * stand-ins that never fill, so after its extra round the pool gives up unfilled and hands out
 * no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class HkAdPoolTest {

    @Test
    public void pool_triesUnitsSeriallyWithRetries_thenGivesUpUnfilled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "space", "{\"pool_a\":{\"type\":5,\"retryCount\":1,\"levSdk\":["
                + "{\"id\":1,\"spaceKey\":\"adm-p\",\"weight\":3},{\"id\":2,\"spaceKey\":\"fb-p\",\"weight\":7}]}}");
        SharedPrefs.putBoolean(context, "is_init_config", true);
        SharedPrefs.putInt(context, "configFreqTime", 3600000);
        SharedPrefs.putLong(context, "configSuccessTime", System.currentTimeMillis());
        final List<String> init = new ArrayList<>();
        AdConfigManager.getInstance(context).init("app", new String[]{"pool_a"}, new HkMobileAds.InitListener() {
            @Override public void onInitSuccess() { init.add("ok"); }
            @Override public void onInitFail(int errorCode) { init.add("fail " + errorCode); }
        });
        assertEquals("[ok]", init.toString()); // fresh cached config, nothing fetched

        HkAdPool pool = new HkAdPool(context);
        assertEquals(1, pool.power(new HawkAdRequest(), "pool_a"));
        List<String> requests = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (SharedPrefs.getInt(context, "pool_a_typeCode", 0) != 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (EventRecord r : ReportDispatcher.getInstance(context).getRecords()) {
            if (r.getEvent().equals("adRequest")) {
                requests.add((String) r.get("placementId"));
            }
        }
        assertEquals("[fb-p, fb-p, adm-p, adm-p, fb-p, fb-p, adm-p, adm-p]", requests.toString());
        assertEquals(5, SharedPrefs.getInt(context, "pool_a_typeCode", 0)); // "not filled"
        assertNull(pool.fetchAd("pool_a"));
    }
}
