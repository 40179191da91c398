package com.ralsadex.mibc.statistic;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme store's statistics go to the app's MIBC statistic provider, which hands each event on
 * to the observers of its launcher URI as "key&json" in the last path segment.
 */
@RunWith(RobolectricTestRunner.class)
public class MIBCStatisticProviderTest {

    @Test
    public void themeEvent_reachesObserversThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        app.getContentResolver().registerContentObserver(MIBCStatisticsImp.MIBCSTATISTIC_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        seen.add(uri.getLastPathSegment());
                    }
                });
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "5");
        MIBCStatisticsImp.onEvent("theme_themes_click", map);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[theme_themes_click&{\"id\":\"5\"}]", seen.toString());
    }
}
