package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.theme.ThemeShowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's tab screen, started through the manifest under the app's own Application, fills its
 * theme tab from the store server's stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTabActivityTest {

    private ThemeStoreServer server;

    @Before
    public void setUp() throws Exception {
        server = new ThemeStoreServer()
                .addTheme("t1", "Dawn", 3, "com.example.theme.dawn", "http://127.0.0.1/none/t1.zip", "m1", 1024)
                .addTheme("t2", "Dusk", 4, "com.example.theme.dusk", "http://127.0.0.1/none/t2.zip", "m2", 1024)
                .setModuleVersion("themeHome", 1)
                .start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void waitForItems(RecyclerView view, int count) {
        long deadline = System.currentTimeMillis() + 8000;
        while ((view.getAdapter() == null || view.getAdapter().getItemCount() < count)
                && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("items shown: " + (view.getAdapter() == null ? -1 : view.getAdapter().getItemCount()),
                view.getAdapter() != null && view.getAdapter().getItemCount() >= count);
    }

    @Test
    public void themeTabShowsTheStoreThemes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeStoreTabActivity.class);
        ThemeStoreTabActivity activity =
                Robolectric.buildActivity(ThemeStoreTabActivity.class, intent).setup().get();
        ThemeShowView themes = find(activity.getWindow().getDecorView(), ThemeShowView.class);
        waitForItems(themes, 2);
        assertEquals(2, themes.getAdapter().getItemCount());
        assertTrue(server.forms("latest/themeList").size() > 0);
    }
}
