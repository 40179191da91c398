package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.wallpaper.WallpaperShowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wallpapers of one topic (special) and of one classification, each screen started through the
 * manifest with its id and filled from the store server's stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSpecialActivityTest {

    private ThemeStoreServer server;

    @Before
    public void setUp() throws Exception {
        server = new ThemeStoreServer()
                .addWallpaper("w1", "Ann", "http://127.0.0.1:9/w1.jpg", "m1")
                .addWallpaper("w2", "Bob", "http://127.0.0.1:9/w2.jpg", "m2")
                .addWallpaper("w3", "Cy", "http://127.0.0.1:9/w3.jpg", "m3")
                .addTopic("s7", "Sea", "w3", "w1")
                .addClassify("c4", "Cats", "w1", "w2", "w3")
                .setModuleVersion("wallpaperTopic", 1)
                .setModuleVersion("wallpaperType", 1)
                .start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void aTopicShowsItsWallpapers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperSpecialActivity.class)
                .putExtra("wallpaper_special_id", "s7").putExtra("wallpaper_special_name", "Sea");
        WallpaperSpecialActivity activity = Robolectric.buildActivity(WallpaperSpecialActivity.class, intent).setup().get();
        ThemeStoreTabActivityTest.waitForItems((WallpaperShowView) activity.findViewById(R.id.rv_online_theme), 2);
        assertEquals("Sea", String.valueOf(((TextView) activity.findViewById(R.id.text_view_type_name)).getText()));
        assertEquals("s7", server.forms("wallpaper/topicDetail").get(0).get("id"));
    }

    @Test
    public void aClassificationShowsItsWallpapers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperClassifyDetailActivity.class)
                .putExtra("wallpaper_classify_id", "c4").putExtra("wallpaper_classify_name", "Cats");
        WallpaperClassifyDetailActivity activity =
                Robolectric.buildActivity(WallpaperClassifyDetailActivity.class, intent).setup().get();
        ThemeStoreTabActivityTest.waitForItems((WallpaperShowView) activity.findViewById(R.id.rv_online_theme), 3);
        assertEquals("c4", server.forms("wallpaper/typeDetail").get(0).get("id"));
    }

    /** A topic opened from a push goes back to the store's wallpaper tab, not out of the app. */
    @Test
    public void backFromAPushedTopicOpensTheStoresWallpaperTab() {
        Application app = RuntimeEnvironment.getApplication();
        server.addTopic("s8", "Bay", "w2");
        Intent intent = new Intent("com.ralsadex.hawk.ts.action.wallpaper.special.detail").setPackage(app.getPackageName())
                .putExtra("wallpaper_special_id", "s8").putExtra("wallpaper_special_name", "Bay");
        WallpaperSpecialActivity activity = Robolectric.buildActivity(WallpaperSpecialActivity.class, intent).setup().get();
        activity.findViewById(R.id.image_view_back).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeStoreTabActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        ThemeStoreTabActivity store = Robolectric.buildActivity(ThemeStoreTabActivity.class, back).setup().get();
        assertEquals(1, ThemeStoreTabActivityTest.find(store.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        // its topics list, under titled tabs, shows the topic as a row that opens it
        TextView topics = ThemeStoreTabActivityTest.waitForText(store.getWindow().getDecorView(), "Topics");
        assertTrue(topics.isShown());
        assertNotEquals(ThemeStoreTabActivityTest.waitForText(store.getWindow().getDecorView(), "Categories").getCurrentTextColor(),
                topics.getCurrentTextColor());
        View row = (View) ThemeStoreTabActivityTest.waitForText(store.getWindow().getDecorView(), "Bay").getParent();
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();
        assertEquals(WallpaperSpecialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
