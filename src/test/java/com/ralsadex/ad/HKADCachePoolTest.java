package com.ralsadex.ad;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.zalvilor.android.adsdk.ads.internal.report.EventRecord;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;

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
 * through the ad SDK's mediator to the unit's platforms (AdMob and Audience Network, from the ad
 * config), which are stand-ins that never fill, so the pool stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class HKADCachePoolTest {

    @Test
    public void realtimeRequest_networksDoNotFill_retriedOnceThenPoolStaysEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The pool is a process-wide singleton: drop one an earlier test made with its own app.
        java.lang.reflect.Field instance = HKADCachePool.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The ad config lists the unit's two platforms and types it as a Facebook native ad.
        SharedPrefs.putString(app, "space", "{\"" + AbsNativeAdManager.SEARCH_ID + "\":{\"type\":5,\"levSdk\":["
                + "{\"id\":1,\"spaceKey\":\"adm-1\",\"weight\":5},{\"id\":2,\"spaceKey\":\"fb-1\",\"weight\":9}]}}");
        final List<Integer> errors = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        HKADCachePool.AdLoadedListener listener = new HKADCachePool.AdLoadedListener() {
            @Override public boolean onLoaded(View view) { views.add(view); return true; }
            @Override public void onError(int errorcode) { errors.add(errorcode); }
        };
        HKADCachePool pool = HKADCachePool.getInstance();
        pool.loadADImmediately(AbsNativeAdManager.SEARCH_ID, HKADCachePool.UIType.SEARCH, listener);

        List<String> trail = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (trail.size() < 8 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            trail.clear();
            for (EventRecord r : ReportDispatcher.getInstance(app).getRecords()) {
                if (!"config".equals(r.getEvent())) { // the SDK's init asking the (unreachable) server
                    trail.add(r.getEvent() + ":" + r.get("placementId"));
                }
            }
        }
        // Both platforms are asked (by weight), both report no fill; the SDK's "no fill" (3) makes
        // the pool ask once more, and a second "no fill" ends the request and tells the listener.
        String round = "adRequest:fb-1, adRequest:adm-1, adFailed:fb-1, adFailed:adm-1";
        assertEquals("[" + round + ", " + round + "]", trail.toString());
        assertEquals("[3]", errors.toString());
        assertTrue(views.isEmpty());
        assertNull(pool.get(AbsNativeAdManager.SEARCH_ID, HKADCachePool.UIType.SEARCH));
    }
}
