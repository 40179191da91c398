package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.content.Context;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.internal.report.EventRecord;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.event.EventData;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.mediator.model.PriorityConfig;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;
import com.zalvilor.android.adsdk.ads.mediator.repeatcheck.RepeatCheck;
import com.zalvilor.android.adsdk.ads.mediator.strategy.ContainerLoader;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the native ad pools rest on: the order sheet, the dedup pool, the repeat check and a unit's wait time. */
@RunWith(RobolectricTestRunner.class)
public class PoolRulesTest {

    private static AdUnit unit(String unitId, int platform, String placement, int priority) {
        return new AdUnit(unitId, unitId, platform, placement, "", priority, 1, 0, 0, 0);
    }

    private static PooledAd<NativeAdLoader> ad(String digest, long loaded, long lifetime) {
        return new PooledAd<NativeAdLoader>().setDigits(digest).setLoadedTime(loaded).setExpireTime(lifetime);
    }

    private static String order(AdUnitOrderSheet sheet) {
        List<String> ids = new ArrayList<>();
        AdUnitOrderSheet.SheetIterator it = sheet.iterator();
        while (it.hasNext()) {
            ids.add(it.next().getPlacementId());
        }
        return ids.toString();
    }

    @Test
    public void orderSheet_highestPriorityFirst_equalsNewestFirst_removeByUnitId() {
        PriorityConfig config = new PriorityConfig("u", "u", 0, 0, 0);
        config.addAdUnit(unit("u", 1, "low", 1));
        config.addAdUnit(unit("u", 2, "high", 9));
        config.addAdUnit(unit("u", 3, "mid-a", 5));
        config.addAdUnit(unit("u", 4, "mid-b", 5));
        AdUnitOrderSheet sheet = new AdUnitOrderSheet();
        sheet.load(config);
        assertEquals("[high, mid-b, mid-a, low]", order(sheet));
        AdUnitOrderSheet.SheetIterator open = sheet.iterator();
        // Another AdUnit object for the same platform entry still matches by its unit id.
        assertTrue(sheet.remove(unit("u", 3, "mid-a", 0)));
        assertFalse(sheet.remove(unit("u", 7, "gone", 0)));
        assertEquals("[high, mid-b, low]", order(sheet));
        assertEquals(3, sheet.size());
        int seen = 0;
        while (open.hasNext()) {
            open.next();
            seen++;
        }
        assertEquals(4, seen); // an iterator opened before the removal walks the old list
    }

    @Test
    public void dedupPool_isFifoPerPlacement_andDropsExpiredAds() {
        DedupPool dedup = DedupPool.getInstance();
        long now = System.currentTimeMillis();
        PooledAd<NativeAdLoader> first = ad("d1", now, 0);
        PooledAd<NativeAdLoader> second = ad("d2", now, 0);
        dedup.addAd("p", first);
        dedup.addAd("p", second);
        assertSame(first, dedup.getAd("p"));
        assertSame(second, dedup.pollAd("p"));
        assertNull(dedup.pollAd("p"));
        assertNull(dedup.pollAd("unknown"));

        dedup.addAd("q", ad("old", now - 60000, 30000));   // expired 30 s ago
        dedup.addAd("q", ad("fresh", now - 10000, 30000)); // 20 s left
        dedup.addAd("q", ad("keep", now - 99999, 0));      // never expires
        long min = dedup.getMinExpireTime();
        assertTrue(min > 19000 && min <= 20000);
        assertEquals(2, dedup.getCount());
        assertEquals("fresh", dedup.pollAd("q").getDigest());
        assertEquals("keep", dedup.pollAd("q").getDigest());
        assertEquals(-1, dedup.getMinExpireTime());
    }

    @Test
    public void repeatCheck_acrossUnits_parksTheRepeatInTheDedupPool() {
        Context context = RuntimeEnvironment.getApplication();
        AdPool.getInstance(context);
        EventDispatcher sink = new EventDispatcher() {
            @Override public void onEvent(EventData eventData) { }
        };
        // Unit A's pool takes an ad parked for its placement instead of loading one.
        PriorityConfig configA = new PriorityConfig("A", "A", 0, 0, 0);
        AdUnit unitA = unit("A", 1, "pa", 1);
        configA.addAdUnit(unitA);
        SupplyPool poolA = new SupplyPool(configA, sink);
        DedupPool.getInstance().addAd("pa", ad("same-ad", System.currentTimeMillis(), 0));
        poolA.startIfReady(context, unitA, sink);
        assertEquals(1, poolA.getTotalCount());

        RepeatCheck.init(Collections.singletonMap("A", poolA), HawkAdRequest.WIPE_REPEATAD_UNID_INSIDE);
        NativeAdPool poolB = new NativeAdPool(unit("B", 2, "pb", 1));
        PooledAd<NativeAdLoader> repeat = ad("same-ad", System.currentTimeMillis(), 0).setPlacementId("pb");
        assertTrue(poolB.checkDuplicate(repeat));
        assertSame(repeat, DedupPool.getInstance().getAd("pb"));
        List<EventRecord> records = ReportDispatcher.getInstance(context).getRecords();
        assertEquals("repeatAd", records.get(records.size() - 1).getEvent());

        assertFalse(poolB.checkDuplicate(ad("other-ad", 0, 0)));
        assertFalse(poolB.checkDuplicate(ad(null, 0, 0))); // no digest: can't be compared
    }

    @Test
    public void expiredAd_takenFromTheDedupPool_isRemovedAndReportedAsItself() {
        Context context = RuntimeEnvironment.getApplication();
        AdPool.getInstance(context);
        AdUnit unit = new AdUnit("E", "E", 1, "pe", "", 1, 1, 0, 0, 30000); // its ads live 30 s
        NativeAdPool pool = new NativeAdPool(unit);
        DedupPool.getInstance().addAd("pe", ad("stale", System.currentTimeMillis() - 60000, 0));
        pool.initialize(context, unit, new EventDispatcher() {
            @Override public void onEvent(EventData eventData) { }
        });
        assertEquals(1, pool.getAdCount()); // taken from the dedup pool, no load of its own
        assertEquals(-1, pool.checkExpiry());
        assertEquals(0, pool.getAdCount());
        List<EventRecord> records = ReportDispatcher.getInstance(context).getRecords();
        EventRecord removed = records.get(records.size() - 1);
        assertEquals("adRemoved", removed.getEvent());
        assertEquals("stale", removed.get("digest"));
    }

    @Test
    public void serverUnit_withoutNativeUrl_failsAtOnce_andThePoolGivesUpUnfilled() {
        Context context = RuntimeEnvironment.getApplication();
        AdPool.getInstance(context); // no ad config loaded: no native server URL
        final List<Integer> events = new ArrayList<>();
        PriorityConfig config = new PriorityConfig("S", "S", 0, 0, 0);
        config.addAdUnit(new AdUnit("S", "S", 0, "ps", "", 1, 2, 0, 0, 0)); // served by the ad server
        SupplyPool pool = new SupplyPool(config, new EventDispatcher() {
            @Override public void onEvent(EventData eventData) { events.add(eventData.getType()); }
        });
        pool.start(0);
        assertEquals("[5]", events.toString()); // not filled
    }

    @Test
    public void supplyPool_leftByItsLastUnit_refillsWhenTheConfigChanges() {
        Context context = RuntimeEnvironment.getApplication();
        AdPool.getInstance(context);
        final List<Integer> events = new ArrayList<>();
        PriorityConfig config = new PriorityConfig("B", "B", 0, 0, 0);
        config.addAdUnit(unit("B", 4, "pb1", 1)); // no native adapter for this platform
        SupplyPool pool = new SupplyPool(config, new EventDispatcher() {
            @Override public void onEvent(EventData eventData) { events.add(eventData.getType()); }
        });
        pool.start(0); // the unit leaves the sheet; not filled
        pool.start(0); // the sheet is empty
        PriorityConfig update = new PriorityConfig("B", "B", 0, 0, 0);
        update.addAdUnit(unit("B", 4, "pb2", 1));
        assertTrue(pool.updateConfig(update));
        assertEquals("[5, 5]", events.toString()); // the new sheet was tried
    }

    @Test
    public void startPools_takesALoadCountOfTwoDigits() {
        Context context = RuntimeEnvironment.getApplication();
        // 3: the ad config is not there yet; the count list itself is taken
        assertEquals(3, AdPool.getInstance(context).startPools(new HawkAdRequest(), "slot", "[10]"));
    }

    @Test
    public void containerLoader_aRequestThatTimedOut_neitherRetriesNorFailsAgainOnItsLateFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final HkNativeAdListener[] platform = new HkNativeAdListener[1];
        AdUnit slow = new AdUnit("C", "C", 1, "pc", "", 1, 1, 1, 1000, 0); // one retry, 1 s wait
        NativeAdPool pool = new NativeAdPool(slow) {
            @Override public NativeAdLoader createAd(AdUnit value) { return null; }
            @Override public boolean loadAd(Context c, NativeAdLoader a, AdUnit v, HkNativeAdListener l) {
                calls.add("load");
                platform[0] = l;
                return true;
            }
            @Override public void onAdLoadFailed(int error, boolean retrying) {
                calls.add("failed " + error + (retrying ? " retrying" : ""));
            }
        };
        new ContainerLoader(context, pool, slow);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals("[load, failed 111112]", calls.toString());

        platform[0].onNativeAdFailed(3); // the platform's own failure comes after the wait time
        final CountDownLatch handled = new CountDownLatch(1);
        ThreadUtils.postBackground(new Runnable() {
            @Override public void run() { handled.countDown(); }
        });
        assertTrue(handled.await(10, TimeUnit.SECONDS));
        assertEquals("[load, failed 111112]", calls.toString());
    }
}
