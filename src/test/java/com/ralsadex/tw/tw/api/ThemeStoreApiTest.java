package com.ralsadex.tw.tw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.api.ApplistApi.AppListApi;
import com.ralsadex.tw.tw.api.BannerApi.BannerApi;
import com.ralsadex.tw.tw.api.BannerApi.BannerDetailEntity;
import com.ralsadex.tw.tw.api.BannerApi.BannerEntity;
import com.ralsadex.tw.tw.api.DownloadApi.DownloadApi;
import com.ralsadex.tw.tw.api.FeedbackApi.FeedbackApi;
import com.ralsadex.tw.tw.api.GlobalChangeApi.GlobalChangeApi;
import com.ralsadex.tw.tw.api.GlobalChangeApi.GlobalEntity;
import com.ralsadex.tw.tw.api.ThemeApi.LatestThemeListEntity;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeApi;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeEntity;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeUpdateEntity;
import com.ralsadex.tw.tw.api.UpdateApi.UpdateApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WSpecialEntity;
import com.ralsadex.tw.tw.api.WallpaperApi.WallPaperApi;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperDetail;
import com.ralsadex.tw.tw.api.WallpaperApi.WallpaperListEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The store's API clients against the store server's stand-in on loopback, which the
 * "theme.store.api.base" property points them at.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreApiTest {

    private ThemeStoreServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ThemeStoreServer()
                .addTheme("t1", "Ocean", 3, "com.example.theme.ocean", "http://127.0.0.1/none/t1.zip", "m1", 100)
                .addTheme("t2", "Forest", 1, "com.example.theme.forest", "http://127.0.0.1/none/t2.zip", "m2", 200)
                .addTheme("t3", "Night", 7, "com.example.theme.night", "http://127.0.0.1/none/t3.zip", "m3", 300)
                .addWallpaper("w1", "Ann", "http://127.0.0.1/none/w1.jpg", "a1")
                .addWallpaper("w2", "Bob", "http://127.0.0.1/none/w2.jpg", "b2")
                .addTopic("s1", "Sea", "w2", "w1")
                .addBanner(true, "b1", "t2")
                .setModuleVersion("themeHome", 4)
                .start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void homeThemeListComesFromTheServerPageBySignedRequest() {
        LatestThemeListEntity entity = ThemeApi.getLatestThemeList(app, 1, 2, 1);
        assertNotNull(entity);
        assertEquals(3, entity.getData().getHome().getCount());
        List<LatestThemeListEntity.DataBean.ItemBean> items = entity.getData().getHome().getItems();
        assertEquals(2, items.size());
        assertEquals("t2", items.get(0).getId());
        assertEquals("Night", items.get(1).getName());
        assertEquals(7, items.get(1).getVersionCode());

        Map<String, String> form = server.forms("latest/themeList").get(0);
        assertEquals("1", form.get("offset"));
        assertEquals("2", form.get("limit"));
        assertEquals("1", form.get("isLatest"));
        String expected = DigestUtils.md5Hex(form.get("launcherVersion") + form.get("launcherModel") + "1" + "1" + "2");
        assertEquals(expected, form.get("sign"));
    }

    @Test
    public void themeDetailIsNullForAnUnknownIdOrAServerError() {
        ThemeEntity detail = ThemeApi.getThemeDetailsEntity(app, "t3");
        assertNotNull(detail);
        assertEquals("com.example.theme.night", detail.data.theme.packageName);
        assertEquals(300, detail.data.theme.size);
        assertEquals(2, detail.data.theme.urls.size());

        assertNull(ThemeApi.getThemeDetailsEntity(app, "nope"));
        assertNull(ThemeApi.getThemeDetailsEntity(app, null));

        server.stop();
        assertNull(ThemeApi.getThemeDetailsEntity(app, "t3"));
    }

    @Test
    public void themeUpdateAnswersForTheKnownPackagesOnly() {
        ThemeUpdateEntity update = ThemeApi.getThemeUpdateEntity(app,
                new String[]{"com.example.theme.forest", "com.example.other"});
        assertNotNull(update);
        assertEquals(1, update.data.result.size());
        assertEquals("t2", update.data.result.get(0).themId);
        assertEquals("com.example.theme.forest,com.example.other",
                server.forms("theme/isUpdate").get(0).get("updateParams"));
    }

    @Test
    public void wallpaperListTopicsAndDetails() {
        WallpaperListEntity list = WallPaperApi.getWallpaperListEntity(app, 1, 5);
        assertNotNull(list);
        assertEquals(2, list.data.count);
        assertEquals(1, list.data.list.size());
        assertEquals("w2", list.data.list.get(0).id);

        WSpecialEntity topics = WallPaperApi.getWSpecialEntity(app, 0, 8);
        assertNotNull(topics);
        assertEquals("Sea", topics.data.list.get(0).name);
        assertEquals("w2", topics.data.list.get(0).wallpaper.get(0).id);

        WallpaperDetail detail = WallPaperApi.getWallpaperDetailEntity(app, new String[]{"w1", "w2"});
        assertNotNull(detail);
        assertEquals(2, detail.data.list.size());
        assertEquals("b2", detail.data.list.get(1).md5);
        assertEquals("w1,w2", server.forms("wallpaper/detail").get(0).get("ids"));
    }

    @Test
    public void aWallpaperMissingOnTheServerIsNotReportedAsDownloaded() {
        File file = new File(app.getCacheDir(), "w9.jpg");
        assertFalse(WallPaperApi.downloadWallpaper(file, server.fileUrl("w9.jpg")));
    }

    @Test
    public void bannersLeadToTheirTheme() {
        BannerEntity banners = BannerApi.getBannerListEntity(app);
        assertNotNull(banners);
        assertTrue(BannerEntity.hasOldBannerData(banners));
        assertFalse(BannerEntity.hasNewBannerData(banners));
        assertEquals("com.example.theme.forest", banners.getData().getOldbanner().getItems().get(0).getPackageName());

        BannerDetailEntity detail = BannerApi.getBannerDetailEntity(app, "b1");
        assertNotNull(detail);
        assertEquals("Forest", detail.getData().getTheme().getName());
    }

    @Test
    public void feedbackAndModuleVersionsReachTheServer() throws Exception {
        OkHttpUtil.executeQuietly(FeedbackApi.getFeedbackRequest(app, "com.example.theme.ocean", "me@example.com", "too dark"));
        Map<String, String> form = server.forms("feedback/save").get(0);
        assertEquals("too dark", form.get("content"));
        assertEquals("me@example.com", form.get("email"));

        List<GlobalEntity.DataInfo.ListItemInfo> modules = GlobalChangeApi.getGlobalChangeList(app);
        assertNotNull(modules);
        assertEquals("themeHome", modules.get(0).module);
        assertEquals(4, modules.get(0).version);
    }

    @Test
    public void iconListDownloadCountAndUpdateCheckReachTheServer() throws Exception {
        server.addIcon("com.example.clock");
        assertEquals(java.util.Arrays.asList("com.example.clock"), AppListApi.getAppListFromNet(app, app));

        DownloadApi.talkDownloadWallpaperFinish(app, "w2"); // sent from the store's thread pool
        long deadline = System.currentTimeMillis() + 5000;
        while (server.forms("download/count").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Map<String, String> count = server.forms("download/count").get(0);
        assertEquals("w2", count.get("id"));
        assertEquals("2", count.get("type"));
        assertEquals("wallpaper", count.get("packageName"));

        OkHttpUtil.executeQuietly(UpdateApi.getCheckUpdateRequest(app, "com.example.theme.ocean"));
        assertEquals("com.example.theme.ocean", server.forms("apk/isUpdate").get(0).get("packageName"));
    }
}
