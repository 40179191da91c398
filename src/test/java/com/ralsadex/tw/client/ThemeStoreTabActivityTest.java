package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.theme.ThemeShowView;
import com.ralsalia.launcher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The store's tab screen, started through the manifest under the app's own Application (or from
 * the home-screen host's theme button), fills its theme tab from the store server's stand-in on
 * loopback and pages it; its Mine tab shows the built-in theme, the local wallpapers and an update
 * mark on a local theme that the server has newer.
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
        long deadline = System.currentTimeMillis() + 20000;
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

    /** The first view under root showing text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the loaders' threads work and the main thread lay out until a view shows text. */
    static TextView waitForText(View root, String text) {
        long deadline = System.currentTimeMillis() + 20000;
        while (findText(root, text) == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("shown: " + text, findText(root, text) != null);
        return findText(root, text);
    }

    private static ThemeStoreTabActivity openStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeStoreTabActivity.class);
        return Robolectric.buildActivity(ThemeStoreTabActivity.class, intent).setup().get();
    }

    /** The Mine tab, as a tap on its title selects it. */
    private static View openMineTab(ThemeStoreTabActivity activity) {
        find(activity.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), MineThemeView.class).getRootView();
    }

    @Test
    public void theHostsThemeButtonOpensTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.findViewById(com.ralsalia.launcher.R.id.theme_button).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeStoreTabActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        ThemeStoreTabActivity store = Robolectric.buildActivity(ThemeStoreTabActivity.class, open).setup().get();
        waitForText(store.getWindow().getDecorView(), "Dusk");
        assertEquals("LScreen", String.valueOf(store.getTitle()));
        // the marked tab's title stands apart from the others
        SmartTabLayout tabs = find(store.getWindow().getDecorView(), SmartTabLayout.class);
        assertNotEquals(((TextView) tabs.getTabAt(0)).getCurrentTextColor(), ((TextView) tabs.getTabAt(1)).getCurrentTextColor());
    }

    @Test
    public void themeTabShowsTheStoreThemesAndPagesThem() {
        for (int i = 3; i <= 14; i++) {
            server.addTheme("t" + i, "Theme " + i, 1, "com.example.theme.t" + i, "http://127.0.0.1/none/t" + i + ".zip", "m", 1024);
        }
        server.addBanner(true, "b1", "t1").setModuleVersion("themeBanner", 1);
        ThemeStoreTabActivity activity = openStore();
        ThemeShowView themes = find(activity.getWindow().getDecorView(), ThemeShowView.class);
        // with a banner the grid has section titles, which carry no update mark
        View title = (View) waitForText(themes, "Latest").getParent();
        View titleMark = title.findViewById(R.id.iv_updatable);
        assertTrue(titleMark == null || !titleMark.isShown());
        View cell = (View) waitForText(themes, "Dawn").getParent();
        assertTrue("grid height " + themes.getHeight(), themes.getHeight() > 0);
        // a tap on the theme's cell opens its details
        assertTrue(cell.getHeight() > 0);
        cell.performClick();
        assertEquals("t1", shadowOf(activity).getNextStartedActivity().getStringExtra(ThemeDetailsActivity.KEY_THEME_ID));
        assertTrue(server.forms("latest/themeList").size() > 0);
        // the first page holds nine themes; scrolling to the end fetches the page holding the last
        themes.scrollToPosition(themes.getAdapter().getItemCount() - 1);
        waitForText(themes, "Theme 14");
    }

    @Test
    public void mineTabShowsTheBuiltInThemeAndTheLocalWallpapers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "w1.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues values = new ContentValues();
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w1");
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_FILE_PATH, picture.getPath());
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_ADD_TIME, System.currentTimeMillis());
        app.getContentResolver().insert(LocalWallpaperContract.getContentUri(app), values);

        View mine = openMineTab(openStore());
        // the built-in theme is the current one, and its card shows the mark
        assertTrue(((ImageView) ((View) waitForText(mine, "Default").getParent()).findViewById(R.id.iv_mark)).getDrawable() != null);
        MineWallpaperView wallpapers = find(mine, MineWallpaperView.class);
        waitForItems(wallpapers, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(wallpapers.getChildCount() > 0);
        assertTrue(wallpapers.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void aLocalThemeThatTheServerHasNewerShowsTheUpdateMark() {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(LocalThemeContract.ThemeContent.COLUMN_THEME_ID, "t2");
        values.put(LocalThemeContract.ThemeContent.COLUMN_PACKAGE_NAME, "com.example.theme.dusk");
        values.put(LocalThemeContract.ThemeContent.COLUMN_NAME_EN, "My Dusk");
        values.put(LocalThemeContract.ThemeContent.COLUMN_VERSION, 3);
        values.put(LocalThemeContract.ThemeContent.COLUMN_ADD_TIME, System.currentTimeMillis());
        app.getContentResolver().insert(LocalThemeContract.getContentUri(app), values);

        View row = (View) waitForText(openMineTab(openStore()), "My Dusk").getParent();
        long deadline = System.currentTimeMillis() + 20000;
        while (row.findViewById(R.id.iv_updatable).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            row = (View) findText(row.getRootView(), "My Dusk").getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_updatable).getVisibility());
        // a theme without a thumbnail of its own gets a card as tall as the built-in theme's
        View builtIn = (View) findText(row.getRootView(), "Default").getParent();
        assertEquals(builtIn.findViewById(R.id.iv_thumbnail).getHeight(), row.findViewById(R.id.iv_thumbnail).getHeight());
        assertEquals("com.example.theme.dusk*3", server.forms("theme/isUpdate").get(0).get("updateParams"));
    }

    private static Set<Thread> topicLoaderThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("SpecialWallpaperLoader".equals(thread.getName())) threads.add(thread);
        }
        return threads;
    }

    @Test
    public void closingTheStoreEndsTheLoadersOfItsCategoriesAndTopics() throws Exception {
        Set<Thread> before = topicLoaderThreads();
        Intent intent = new Intent(ThemeStoreTabActivity.ACTION).setClass(RuntimeEnvironment.getApplication(), ThemeStoreTabActivity.class)
                .putExtra("startPage", 1).putExtra("wallpaperPage", 2);
        ActivityController<ThemeStoreTabActivity> store = Robolectric.buildActivity(ThemeStoreTabActivity.class, intent).setup();
        // the topics are shown first, then the categories
        store.get().findViewById(R.id.tv_wallpaper_classify).performClick();
        Set<Thread> started = topicLoaderThreads();
        started.removeAll(before);
        assertEquals(2, started.size());
        store.pause().stop().destroy();
        for (Thread thread : started) {
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
    }
}
