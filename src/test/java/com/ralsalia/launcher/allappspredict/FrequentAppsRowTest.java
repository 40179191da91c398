package com.ralsalia.launcher.allappspredict;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.allapps.AlphabeticalAppsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-apps frequent row: launches through the launcher raise an app's place in it. */
@RunWith(RobolectricTestRunner.class)
public class FrequentAppsRowTest {

    private static ComponentName install(String pkg) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, filter);
        return cn;
    }

    @SuppressWarnings("unchecked")
    private static List<String> row(Launcher launcher, String first) throws Exception {
        Field f = Launcher.class.getDeclaredField("mFrequentApps");
        f.setAccessible(true);
        List<String> row = (List<String>) f.get(launcher);
        for (int i = 0; i < 200 && (row.isEmpty() || !row.get(0).equals(first)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new ArrayList<>(row);
    }

    @Test
    public void mostLaunchedAppsLeadTheRow() throws Exception {
        ComponentName mail = install("org.example.mail");
        ComponentName maps = install("org.example.maps");
        ComponentName notes = install("org.example.notes");
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        for (int i = 0; i < 3; i++) {
            launcher.startActivitySafely(null, AppInfo.makeLaunchIntent(maps), null);
        }
        launcher.startActivitySafely(null, AppInfo.makeLaunchIntent(notes), null);
        FrequentAppsModel.getFrequentApps(launcher, new AlphabeticalAppsList());
        List<String> row = row(launcher, maps.flattenToString());
        assertEquals(4, row.size());
        assertEquals(maps.flattenToString(), row.get(0));
        assertEquals(notes.flattenToString(), row.get(1));
        assertTrue(row.contains(mail.flattenToString()));

        // A removed package leaves the counts; the next most launched app leads.
        FrequentAppsModel.removeApp(launcher, maps.getPackageName());
        FrequentAppsModel.getFrequentApps(launcher, new AlphabeticalAppsList());
        assertEquals(notes.flattenToString(), row(launcher, notes.flattenToString()).get(0));
        assertEquals(-1, FrequentAppsModel.getFrequentAppsFromDB(launcher, 10).indexOf(maps.flattenToString()));
    }
}
