package com.ralsadex.hawk.ts.sdk.easywallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The easy-wallpaper feed of the theme SDK against the store server's stand-in on loopback: it
 * learns every wallpaper id of the store and downloads one wallpaper by id into its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyWallpaperApiTest {

    private static final byte[] PICTURE = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private ThemeStoreServer server;
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        server = new ThemeStoreServer();
        for (int i = 1; i <= 11; i++) {
            server.addWallpaper("w" + i, "Ann", server.fileUrl("w" + i + ".jpg"), "md5-" + i);
        }
        server.addWallpaper("gone", "Bob", "http://127.0.0.1:9/gone.jpg", "md5-gone"); // nothing answers there
        server.putFile("w3.jpg", PICTURE).start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "easy");
        root.mkdirs();
    }

    @After
    public void tearDown() {
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void allIdsAreAskedForAfterLearningTheCount() {
        assertEquals(12, EasyWallpaperApi.getAllWallpaperIds(app).size());
        assertEquals("9", server.forms("home/wallpaperList").get(0).get("limit"));
        assertEquals("12", server.forms("home/wallpaperList").get(1).get("limit"));

        server.stop();
        assertEquals(0, EasyWallpaperApi.getAllWallpaperIds(app).size());
    }

    @Test
    public void aWallpaperIsDownloadedByIdAndAFailedOneLeavesNoFile() throws Exception {
        EasyWallpaper wallpaper = EasyWallpaperApi.downloadSingleWallpaper(app, root, "w3");
        assertNotNull(wallpaper);
        File file = new File(root, "w3.jpg");
        byte[] read = new byte[PICTURE.length];
        FileInputStream in = new FileInputStream(file);
        assertEquals(PICTURE.length, in.read(read));
        in.close();
        assertArrayEquals(PICTURE, read);
        assertEquals("md5-3", wallpaper.md5);
        assertEquals("w3", server.forms("wallpaper/detail").get(0).get("ids"));

        assertNull(EasyWallpaperApi.downloadSingleWallpaper(app, root, "gone"));
        assertFalse(new File(root, "gone.jpg").exists());
        assertNull(EasyWallpaperApi.downloadSingleWallpaper(app, root, "unknown"));
        assertEquals(Arrays.asList("w3.jpg"), Arrays.asList(root.list()));
    }

    @Test
    public void aWallpaperFileWithoutAnExtensionIsFoundInTheFolderAndHandedOut() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File((String) ReflectionHelpers.getStaticField(EasyWallpaperHelper.class, "ROOT_PATH"));
        folder.mkdirs();
        File sea = new File(folder, "sea");
        FileOutputStream out = new FileOutputStream(sea);
        out.write(PICTURE);
        out.close();

        EasyWallpaperHelper helper = new EasyWallpaperHelper(app);
        WallpaperInfo info = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (info == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            info = helper.getNextWallpaperInfo();
        }
        helper.quit();
        sea.delete();
        assertNotNull(info);
        info.inputStream.close();
    }
}
