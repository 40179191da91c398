package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ralsadex.hawk.common.ThemeManifest;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * A theme APK hands its theme to the store with the APPLYTHEME action (the manifest's intent
 * filter): the theme is recorded among the local themes. Without that action the screen closes
 * at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyThemeApkActivityTest {

    /** A theme as a theme APK's manifest file describes it. */
    private static ThemeManifest theme(String packageName) {
        ThemeManifest manifest = new ThemeManifest();
        manifest.packageName = packageName;
        manifest.nameEN = "Sky";
        manifest.nameCN = "Sky";
        manifest.version = 1;
        manifest.versionName = "1.0";
        manifest.themePreviewUris = new ArrayList<String>();
        return manifest;
    }

    @Test
    public void theAppliedThemeIsRecordedAmongTheLocalThemes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent("com.ralsadex.launcherpro.action.APPLYTHEME");
        intent.setPackage(app.getPackageName());
        ThemeManifest theme = theme("com.example.theme.sky");
        intent.putExtra("themeManifest", theme);
        intent.putExtra("themePath", "/sdcard/Themes/sky.zip");
        intent.putExtra("md5", "abc123");
        intent.putExtra("isNeedDialog", true);

        assertFalse(LocalTDBHelp.isInDatabase("com.example.theme.sky"));
        Robolectric.buildActivity(ApplyThemeApkActivity.class, intent).setup();
        // the theme asks before it is applied, in words
        assertEquals("Apply", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply)).getText().toString());
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (!LocalTDBHelp.isInDatabase("com.example.theme.sky") && SystemClock.uptimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LocalTDBHelp.isInDatabase("com.example.theme.sky"));
    }

    @Test
    public void aFailedApplyShowsItsMessageBeforeTheScreenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent("com.ralsadex.launcherpro.action.APPLYTHEME");
        intent.setPackage(app.getPackageName());
        intent.putExtra("themeManifest", theme("com.example.theme.rain"));
        intent.putExtra("themePath", "/sdcard/Themes/rain.zip");
        intent.putExtra("md5", "def456");

        // no home screen runs to answer the switch, so the apply times out
        ApplyThemeApkActivity activity = Robolectric.buildActivity(ApplyThemeApkActivity.class, intent).setup().get();
        TextView failed = null;
        for (int i = 0; i < 200 && failed == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
            if (message != null && "Theme could not be applied".equals(String.valueOf(message.getText()))
                    && ShadowDialog.getLatestDialog().isShowing()) {
                failed = message;
            }
        }
        assertTrue(failed != null);
        assertFalse(activity.isFinishing());
        // the screen closes once the message has gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheApplyActionTheScreenCloses() {
        ApplyThemeApkActivity activity = Robolectric.buildActivity(ApplyThemeApkActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
