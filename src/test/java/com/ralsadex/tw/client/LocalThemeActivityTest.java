package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.mie.launcher.lscreen.stub.PluginHost;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.theme.local.LocalThemeUpdater;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import host.WallpaperManagerShadow;

/**
 * The local themes screen, started through the manifest: it lists the built-in theme slot and
 * every downloaded theme of the local theme provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeActivityTest {

    @Test
    public void listsTheDefaultThemeAndTheDownloadedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"t1", "t2"}) {
            ContentValues values = new ContentValues();
            values.put(LocalThemeContract.ThemeContent.COLUMN_THEME_ID, id);
            values.put(LocalThemeContract.ThemeContent.COLUMN_PACKAGE_NAME, "com.example.theme." + id);
            values.put(LocalThemeContract.ThemeContent.COLUMN_NAME_EN, "Theme " + id);
            values.put(LocalThemeContract.ThemeContent.COLUMN_ADD_TIME, System.currentTimeMillis());
            app.getContentResolver().insert(LocalThemeContract.getContentUri(app), values);
        }

        LocalThemeActivity activity = Robolectric.buildActivity(LocalThemeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_local_theme);
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != 3 && SystemClock.uptimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Two local themes, one's package name the start of the other's: the update goes to its own theme. */
    @Test
    public void anUpdateIsMarkedOnTheThemeItBelongsTo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeStoreServer server = new ThemeStoreServer()
                .addTheme("t2", "Forest", 1, "com.example.theme.forest", "http://127.0.0.1/none/t2.zip", "m2", 200)
                .start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
        LocalThemeUpdater updater = TWEnvHelp.getLocalThemeUpdateHelp();
        try {
            for (String pkg : new String[]{"com.example.theme.forestnight", "com.example.theme.forest"}) {
                ContentValues values = new ContentValues();
                values.put(LocalThemeContract.ThemeContent.COLUMN_THEME_ID, "local-" + pkg);
                values.put(LocalThemeContract.ThemeContent.COLUMN_PACKAGE_NAME, pkg);
                values.put(LocalThemeContract.ThemeContent.COLUMN_VERSION, 0);
                values.put(LocalThemeContract.ThemeContent.COLUMN_ADD_TIME, System.currentTimeMillis());
                app.getContentResolver().insert(LocalThemeContract.getContentUri(app), values);
            }
            TWPath forest = TWPath.fromString("/LT/item").getChild("local-com.example.theme.forest");
            TWPath forestNight = TWPath.fromString("/LT/item").getChild("local-com.example.theme.forestnight");
            updater.acquire();
            long deadline = System.currentTimeMillis() + 30000;
            while (updater.getThemeId(forest) == null && updater.getThemeId(forestNight) == null
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("t2", updater.getThemeId(forest));
            assertNull(updater.getThemeId(forestNight));
        } finally {
            updater.release();
            System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9");
            server.stop();
        }
    }

    /** Lets the app's threads and the main looper work until the launcher's current theme is packageName. */
    private static void waitForCurrentTheme(Application app, String packageName) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!packageName.equals(LocalTDBHelp.getSelectThemePackageName(app)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(packageName, LocalTDBHelp.getSelectThemePackageName(app));
    }

    /** A theme package among the local themes, applied by the store's switch request to the host. */
    private static void applyLocalTheme(Application app, String packageName) throws Exception {
        byte[] theme = ThemeDetailsActivityTest.themePackage(packageName, packageName);
        File file = new File(app.getFilesDir(), packageName + ".zip");
        Files.write(file.toPath(), theme);
        String md5 = DigestUtils.md5Hex(new ByteArrayInputStream(theme));
        LocalTDBHelp.insert(packageName, packageName, file.getPath(), md5);
        ContentValues request = new ContentValues();
        request.put("filePath", file.getPath());
        request.put("md5", md5);
        request.put("packageName", packageName);
        request.put("theme_type", 0);
        app.getContentResolver().update(ThemeSwitchRequestContract.getContentUri(app), request, null, null);
        waitForCurrentTheme(app, packageName);
        // as a user does, wait until the home screen shows it: a request sent before then is taken as coming from the default theme
        PluginHost.await(() -> Utilities.getPrefs(app).getBoolean("theme_changed", false));
    }

    /**
     * Home screen, Themes, Mine, local themes: deleting the theme in use asks first; OK with "delete
     * its APK too" deletes it and puts the home screen back on the default theme and its wallpaper.
     */
    @Test
    public void deletingTheAppliedThemeAsksAndOkDeletesItAndResetsTheTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThemeStoreServer server = new ThemeStoreServer().start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
        try {
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            applyLocalTheme(app, "com.example.theme.dawn");
            launcher.findViewById(com.ralsalia.launcher.R.id.theme_button).performClick();
            ThemeStoreTabActivity store = Robolectric.buildActivity(ThemeStoreTabActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ThemeStoreTabActivityTest.find(store.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            store.findViewById(R.id.rl_local_theme_title).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            LocalThemeActivity activity = Robolectric.buildActivity(LocalThemeActivity.class, open).setup().get();
            // as a user does, wait until the list shows its themes: a load that ends later leaves selection mode
            ThemeStoreTabActivityTest.waitForText(activity.findViewById(R.id.rv_local_theme), "com.example.theme.dawn");

            activity.findViewById(R.id.iv_edit).performClick();
            activity.findViewById(R.id.tv_check_all).performClick();
            activity.findViewById(R.id.tv_delete).performClick();
            long deadline = System.currentTimeMillis() + 5000;
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_checkbox).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
            waitForCurrentTheme(app, app.getPackageName());
            assertFalse(LocalTDBHelp.isInDatabase("com.example.theme.dawn"));
            WallpaperManagerShadow wallpapers = Shadow.extract(WallpaperManager.getInstance(app));
            PluginHost.await(() -> wallpapers.getLastBitmap() != null); // the launcher sets it after switching the theme
            assertNotNull(wallpapers.getLastBitmap()); // the default theme's wallpaper, from assets
        } finally {
            System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
    }
}
