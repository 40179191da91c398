package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
