package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsalia.launcher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A store theme's details screen, started through the manifest with the theme id, filled from the
 * store server's stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailsActivityTest {

    private ThemeStoreServer server;

    @Before
    public void setUp() throws Exception {
        server = new ThemeStoreServer()
                .addTheme("t3", "Night", 7, "com.example.theme.night", "http://127.0.0.1/none/t3.zip", "m3", 2048)
                .addBanner(true, "b9", "t3")
                .start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private static void waitForText(TextView view, String text) {
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (!text.equals(String.valueOf(view.getText())) && SystemClock.uptimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, String.valueOf(view.getText()));
    }

    @Test
    public void showsTheStoreThemeItWasOpenedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class)
                .putExtra(ThemeDetailsActivity.KEY_THEME_ID, "t3")
                .putExtra(ThemeDetailsActivity.KEY_THEME_PACKAGE_NAME, "com.example.theme.night")
                .putExtra(ThemeDetailsActivity.KEY_ONLINE_JUMP, true);
        ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, intent).setup().get();
        waitForText((TextView) activity.findViewById(R.id.details_activity_title_view_id), "Night");
        waitForText((TextView) activity.findViewById(R.id.theme_author_content), "author of Night");
        assertEquals("t3", server.forms("theme/detail").get(0).get("id"));
    }

    @Test
    public void aBannerOpensTheThemeItLeadsTo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class)
                .putExtra(ThemeDetailsActivity.KEY_BANNER_ID, "b9")
                .putExtra(ThemeDetailsActivity.KEY_ONLINE_JUMP, true);
        ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, intent).setup().get();
        waitForText((TextView) activity.findViewById(R.id.details_activity_title_view_id), "Night");
        assertEquals("b9", server.forms("banner/detail").get(0).get("id"));
    }

    /** A theme package as the store serves it: a zip holding the theme's manifest. */
    static byte[] themePackage(String packageName, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("assets/theme/ThemeManifest.xml"));
        zip.write(("<theme><theme_name_en>" + name + "</theme_name_en><theme_version>2</theme_version>"
                + "<theme_package_name>" + packageName + "</theme_package_name>"
                + "<theme_preview_urls><theme_preview_url>preview_0.jpg</theme_preview_url></theme_preview_urls></theme>").getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /** The shown dialog message with the text, or null. */
    private static TextView toastShown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
            if (message != null && text.equals(String.valueOf(message.getText()))) return message;
        }
        return null;
    }

    /** The store's details page of a theme, once its title shows and the downloader is ready. */
    private static ThemeDetailsActivity openStoreTheme(String id, String packageName, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class)
                .putExtra(ThemeDetailsActivity.KEY_THEME_ID, id)
                .putExtra(ThemeDetailsActivity.KEY_THEME_PACKAGE_NAME, packageName)
                .putExtra(ThemeDetailsActivity.KEY_ONLINE_JUMP, true);
        ThemeDetailsActivity activity = Robolectric.buildActivity(ThemeDetailsActivity.class, intent).setup().get();
        waitForText((TextView) activity.findViewById(R.id.details_activity_title_view_id), name);
        long deadline = System.currentTimeMillis() + 10000;
        while (!TWEnvHelp.getWDownloadHelp().isInitFinish() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The store serves the theme's package; the home screen runs, storage may be written. */
    private byte[] serveThemeWithHost(String id, String name, int version, String packageName) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        byte[] theme = themePackage(packageName, name);
        server.addTheme(id, name, version, packageName, server.fileUrl(id + ".zip"),
                DigestUtils.md5Hex(new ByteArrayInputStream(theme)), theme.length).putFile(id + ".zip", theme);
        Robolectric.buildActivity(Launcher.class).setup();
        return theme;
    }

    /** An installed theme that the store has a newer version of: Update downloads it in its place. */
    @Test
    public void anInstalledThemeWithANewerVersionIsUpdated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] theme = serveThemeWithHost("t6", "Sun", 3, "com.example.theme.sun");
        File installed = new File(app.getFilesDir(), "sun.zip");
        Files.write(installed.toPath(), theme);
        LocalTDBHelp.insert("com.example.theme.sun", "t4", installed.getPath(), "m4"); // version 2, installed before
        ThemeDetailsActivity activity = openStoreTheme("t6", "com.example.theme.sun", "Sun");
        TextView update = (TextView) activity.findViewById(R.id.theme_op_btn);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (!"t6".equals(LocalTDBHelp.getThemeDetailsInfo("com.example.theme.sun").themeId)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("t6", LocalTDBHelp.getThemeDetailsInfo("com.example.theme.sun").themeId);
    }

    /** An older version of the very theme on screen is installed: the page offers its update. */
    @Test
    public void anOlderVersionOfTheShownThemeOffersTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] theme = themePackage("com.example.theme.star", "Star");
        server.addTheme("t7", "Star", 3, "com.example.theme.star", "http://127.0.0.1/none/t7.zip", "m7", theme.length);
        File installed = new File(app.getFilesDir(), "star.zip");
        Files.write(installed.toPath(), theme);
        LocalTDBHelp.insert("com.example.theme.star", "t7", installed.getPath(), "m7"); // version 2
        ThemeDetailsActivity activity = openStoreTheme("t7", "com.example.theme.star", "Star");
        assertEquals("Update", ((TextView) activity.findViewById(R.id.theme_op_btn)).getText().toString());
    }

    /** Downloads the theme, then applies it: the host's theme side answers the switch request. */
    @Test
    public void aStoreThemeIsDownloadedAndAppliedThroughTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serveThemeWithHost("t5", "Moon", 2, "com.example.theme.moon");
        ThemeDetailsActivity activity = openStoreTheme("t5", "com.example.theme.moon", "Moon");
        activity.findViewById(R.id.download_bar).performClick();
        // downloaded and recorded among the local themes, the bar offers to apply it
        ThemeStoreTabActivityTest.waitForText(activity.findViewById(R.id.download_bar), "Apply");
        assertTrue(LocalTDBHelp.isInDatabase("com.example.theme.moon"));
        activity.findViewById(R.id.download_bar).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (toastShown("Theme applied") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // white words on the toast's own dark box, readable over any screen
        TextView applied = toastShown("Theme applied");
        assertEquals(Color.WHITE, applied.getCurrentTextColor());
        assertNotNull(((View) applied.getParent()).getBackground());

        // as the toast goes, the screen closes and starts the home screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
        Intent home = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            home = next;
        }
        ResolveInfo entry = app.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(Launcher.class.getName(), entry.activityInfo.name);
    }
}
