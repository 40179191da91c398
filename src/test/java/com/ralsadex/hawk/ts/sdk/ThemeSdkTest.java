package com.ralsadex.hawk.ts.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.com.launcherthemeinterface.IThemeChangeListener;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;
import com.ralsadex.hawk.contract.WallpaperSwitchRequestContract;
import com.ralsadex.hawk.contract.WallpaperSwitchResultContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme-switch SDK as the launcher installs it (ThemeSDK / LauncherThemeSDK).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSdkTest {

    private static class Recorder implements IThemeChangeListener {
        int themeData;
        int themeWallpaper;
        int wallpaper;

        @Override
        public void onThemeDataSwitch() {
            themeData++;
        }

        @Override
        public void onWallpaperSwitch() {
            wallpaper++;
        }

        @Override
        public void onMIBCStatistics(Object obj) {
        }

        @Override
        public void onThemeWallpaperSwitch() {
            themeWallpaper++;
        }
    }

    private static int readResult(Application app) {
        Cursor c = app.getContentResolver().query(ThemeSwitchResultContract.getContentUri(app.getPackageName()),
                null, null, null, null);
        try {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow(ThemeSwitchResultContract.ResultContent.COLUMN_RESULT));
        } finally {
            c.close();
        }
    }

    @Test
    public void aSwitchRequestForAMissingThemeFileIsAnsweredWithAFailure() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder listener = new Recorder();
        ILauncherTheme theme = ThemeSDK.install(app, listener);
        assertNotNull(theme);
        assertEquals(0, readResult(app));

        ContentValues request = new ContentValues();
        request.put(ThemeSwitchRequestContract.RequestContent.COLUMN_FILE_PATH, "/no/such/theme.zip");
        request.put(ThemeSwitchRequestContract.RequestContent.COLUMN_MD5, "0123");
        request.put(ThemeSwitchRequestContract.RequestContent.COLUMN_PACKAGE_NAME, "com.example.theme.gone");
        request.put(ThemeSwitchRequestContract.RequestContent.COLUMN_THEME_TYPE, 0);
        app.getContentResolver().update(ThemeSwitchRequestContract.getContentUri(app.getPackageName()), request, null, null);

        // The SDK answers on its own worker thread.
        long deadline = SystemClock.uptimeMillis() + 5000;
        int result = readResult(app);
        while (result != 1 && SystemClock.uptimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
            result = readResult(app);
        }
        assertEquals(1, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.themeData);
    }

    @Test
    public void theApkSdkListensForTheThemeStorePackageOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder listener = new Recorder();
        assertNotNull(LauncherThemeSDK.install(app, listener));

        Intent other = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.unrelated"));
        app.sendBroadcast(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listener.themeData);

        // The theme store app is not installed here, so the SDK stays without it and says so
        // on each install broadcast of the store's package.
        Intent store = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ApkLauncherTheme.THEME_PACKAGE_NAME));
        app.sendBroadcast(store);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.themeData);

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + ApkLauncherTheme.THEME_PACKAGE_NAME));
        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.themeData);
    }

    /**
     * The store asks for a wallpaper by a change on the wallpaper-switch request authority, naming a
     * stored local wallpaper; the launcher's listener hears it, gets the picture through the SDK and
     * answers on the result authority. A picture that is not stored is not handed out.
     */
    @Test
    public void aWallpaperSwitchRequestReachesTheLauncherAndItsResultComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "sea.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{7, 7, 7});
        out.close();
        ContentValues row = new ContentValues();
        row.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w5");
        row.put(LocalWallpaperContract.WallpaperContent.COLUMN_FILE_PATH, picture.getPath());
        app.getContentResolver().insert(LocalWallpaperContract.getContentUri(app), row);

        Recorder listener = new Recorder();
        ILauncherTheme theme = ThemeSDK.install(app, listener);
        final List<Uri> results = new ArrayList<Uri>();
        app.getContentResolver().registerContentObserver(WallpaperSwitchResultContract.getContentUri(app), true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        results.add(uri);
                    }
                });

        Uri request = WallpaperSwitchRequestContract.getContentUri(app).buildUpon().appendPath(picture.getPath()).build();
        app.getContentResolver().notifyChange(request, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.wallpaper);
        assertNotNull(theme.getApplyWallpaper());

        theme.setApplyWallpaperResult(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("0", results.get(0).getLastPathSegment());

        // A picture that is no stored local wallpaper is not handed out.
        File other = new File(app.getFilesDir(), "other.jpg");
        other.createNewFile();
        app.getContentResolver().notifyChange(WallpaperSwitchRequestContract.getContentUri(app).buildUpon()
                .appendPath(other.getPath()).build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.wallpaper);
        assertNull(theme.getApplyWallpaper());
    }
}
