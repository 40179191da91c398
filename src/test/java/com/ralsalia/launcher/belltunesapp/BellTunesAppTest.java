package com.ralsalia.launcher.belltunesapp;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.LauncherSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bell tunes: the launcher registers BellTunesAppController; the default layout's bell widget is
 * kept in preferences, and the tunes broadcast binds it and adds it to the home screen favorites.
 */
@RunWith(RobolectricTestRunner.class)
public class BellTunesAppTest {
    private static final String PKG = "ca.bell.wt.android.tunesappswidget";
    private static final String CLS = PKG + ".TunesAppsWidgetProvider";

    private ActivityController<Launcher> start(Application app) {
        return Robolectric.buildActivity(Launcher.class).setup();
    }

    @Test
    public void tunesBroadcastBindsTheBellWidgetIntoFavorites() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = PKG;
        receiver.name = CLS;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(PKG, CLS);
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(provider);
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        ActivityController<Launcher> c = start(app);

        BellTunesAppController controller = BellTunesAppController.getInstance();
        controller.buildWidgetPreference(null, "other.pkg", CLS, "1", "0", "0", "4", "2");
        assertFalse(app.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE)
                .contains(BellTunesAppController.KEY_PACKAGE_NAME));
        controller.buildWidgetPreference(null, PKG, CLS, "1", "0", "2", "4", "2");
        controller.sendTunesAppBroadcast(PKG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(controller.isWidgetBoundSucc());
        List<ContentValues> rows = shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(LauncherSettings.Favorites.CONTENT_URI))
                .map(s -> s.getContentValues()).collect(java.util.stream.Collectors.toList());
        assertEquals(1, rows.size());
        ContentValues row = rows.get(0);
        assertEquals(new ComponentName(PKG, CLS).flattenToString(), row.getAsString(LauncherSettings.Favorites.APPWIDGET_PROVIDER));
        assertEquals("1", row.getAsString(LauncherSettings.Favorites.SCREEN));
        assertEquals("2", row.getAsString(LauncherSettings.Favorites.CELLY));
        assertEquals(4L, (long) row.getAsLong(LauncherSettings.Favorites.SPANX));
        assertEquals(LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET, (int) row.getAsInteger(LauncherSettings.Favorites.ITEM_TYPE));
        c.pause().stop().destroy();
    }

    @Test
    public void uninstalledWidgetIsNotBound() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<Launcher> c = start(app);
        BellTunesAppController controller = BellTunesAppController.getInstance();
        controller.setWidgetBoundSuccess(false);
        controller.buildWidgetPreference(null, PKG, CLS, "1", "0", "0", "4", "2");
        controller.sendTunesAppBroadcast(PKG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(controller.isWidgetBoundSucc());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream()
                .noneMatch(s -> s.getUri().equals(LauncherSettings.Favorites.CONTENT_URI)));
        c.pause().stop().destroy();
    }
}
