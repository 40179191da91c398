package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.zalvilor.android.adsdk.ads.core.InterstitialAdManager;
import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.internal.report.EventRecord;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.stub.AdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen's full-screen ad goes through the SDK's interstitial manager: the unit's platforms with
 * an interstitial adapter (AdMob) are tried in turn; the network is a stand-in that never fills,
 * so the screen hears "no fill". Ads stay off while the config's ad switch is off, and after an ad
 * was shown the unit's show frequency holds back the next requests.
 */
@RunWith(RobolectricTestRunner.class)
public class HkInterstitialAdTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    @Before
    public void storeConfig() {
        SharedPrefs.putString(context, "space", "{\"insert\":{\"waitTime\":5,\"interstitial\":{\"frequency\":2},"
                + "\"levSdk\":[{\"id\":3,\"spaceKey\":\"mopub-i\",\"weight\":9},{\"id\":1,\"spaceKey\":\"adm-i\"}]}}");
        SharedPrefs.putBoolean(context, "is_init_config", true);
        SharedPrefs.putInt(context, "configFreqTime", 3600000);
        SharedPrefs.putLong(context, "configSuccessTime", System.currentTimeMillis());
        AdConfigManager.getInstance(context).init("app", null, null); // the fresh cached config
    }

    private HkInterstitialAd load(HkInterstitialAd ad) {
        ad.loadAd(null);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private HkInterstitialAd newAd() {
        HkInterstitialAd ad = new HkInterstitialAd(context);
        ad.setAdUnitId("insert");
        ad.setAdListner(new HkAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdFailedLoad(int errorCode) { heard.add("failed " + errorCode); }
        });
        return ad;
    }

    private List<String> requests() {
        List<String> list = new ArrayList<>();
        for (EventRecord r : ReportDispatcher.getInstance(context).getRecords()) {
            if (r.getEvent().equals("adRequest")) {
                list.add((String) r.get("placementId"));
            }
        }
        return list;
    }

    @Test
    public void load_triesTheAdmobPlacement_andReportsNoFill_thenShowFrequencyHoldsBackRequests() {
        SharedPrefs.putInt(context, "adSwitch", 1);
        HkInterstitialAd ad = load(newAd());
        assertEquals("[failed 3]", heard.toString());
        assertEquals("[adm-i]", requests().toString()); // MoPub has no interstitial adapter
        assertFalse(ad.isLoaded());

        ad.show(); // nothing to show, but the unit counts as shown
        load(ad);
        assertEquals("[failed 3, failed 21]", heard.toString()); // 1st request after a show: held back
        load(ad);
        assertEquals("[failed 3, failed 21, failed 3]", heard.toString()); // frequency 2 reached
        assertEquals(2, requests().size());
    }

    @Test
    public void adSwitchOff_nothingIsRequested() {
        load(newAd());
        assertTrue(heard.isEmpty());
        assertTrue(requests().isEmpty());
    }

    @Test
    public void serverPlacement_requestCarriesTheLatitudeAndLongitude() throws Exception {
        AdServer server = new AdServer();
        String url = server.start();
        try {
            SharedPrefs.putString(context, "space", "{\"insert_s\":{\"waitTime\":5,\"levSdk\":[{\"id\":0,\"spaceKey\":\"srv-i\",\"loadType\":2}]}}");
            SharedPrefs.putString(context, "adApi", "{\"viewUrl\":\"" + url + "\"}");
            SharedPrefs.putInt(context, "adSwitch", 1);
            InterstitialAdManager manager = new InterstitialAdManager(context);
            manager.setUnitId("insert_s");
            Location location = new Location("gps");
            location.setLatitude(31.2);
            location.setLongitude(121.5);
            location.setAltitude(12.0);
            manager.loadAd(new HkAdRequest().setLocation(location));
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
