package com.ralsadex.ad;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad cache pool as the search and private-apps screens use it: a realtime request runs
 * through the ad SDK to the ad networks, which are stand-ins that never fill, so the screen's
 * listener hears the failure and the pool stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class HKADCachePoolTest {

    @Test
    public void realtimeRequest_networksFail_listenerGetsErrorAndPoolStaysEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pool is a process-wide singleton: drop one an earlier test made with its own app.
        java.lang.reflect.Field instance = HKADCachePool.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The ad config types this unit as a Facebook native ad, so both networks are asked.
        SharedPrefs.putString(app, "space", "{\"" + AbsNativeAdManager.SEARCH_ID + "\":{\"type\":5}}");
        final List<Integer> errors = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        HKADCachePool.AdLoadedListener listener = new HKADCachePool.AdLoadedListener() {
            @Override public boolean onLoaded(View view) { views.add(view); return true; }
            @Override public void onError(int errorcode) { errors.add(errorcode); }
        };
        HKADCachePool pool = HKADCachePool.getInstance();
        pool.loadADImmediately(AbsNativeAdManager.SEARCH_ID, HKADCachePool.UIType.SEARCH, listener);

        long end = System.currentTimeMillis() + 10000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, errors.size());
        assertEquals(1001, (int) errors.get(0)); // the Audience Network's NO_FILL, last one tried
        assertTrue(views.isEmpty());
        assertNull(pool.get(AbsNativeAdManager.SEARCH_ID, HKADCachePool.UIType.SEARCH));
    }
}
