package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.stubserver.ThemeStoreServer;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;
import com.ralsadex.tw.tw.wallpaper.WallpaperPreView;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The wallpaper details screens, started through the manifest: a stored local wallpaper
 * (WallpaperDetailsActivity) and a picture picked from the gallery (LocalWallpaperDetailsActivity).
 * "Set" on either opens the crop screen (the manifest's CROP action) for that picture. A store
 * wallpaper's details screen shows its preview and downloads its full picture into the local
 * wallpapers, from the store server's stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperDetailsActivityTest {

    private Application app;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        picture = new File(app.getFilesDir(), "w1.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static View waitForView(android.app.Activity activity, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while ((activity.findViewById(id) == null || !activity.findViewById(id).isShown())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.findViewById(id));
        return activity.findViewById(id);
    }

    private void assertCropOpenedFor(Intent started) {
        assertNotNull(started);
        assertEquals(WallpaperClipActivity.class.getName(),
                app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertEquals(Uri.fromFile(picture).toString(), started.getStringExtra("wallpaper_choose_uri"));
    }

    @Test
    public void setOnAStoredWallpaperOpensTheCropScreen() throws Exception {
        ContentValues values = new ContentValues();
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w1");
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_FILE_PATH, picture.getPath());
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_ADD_TIME, System.currentTimeMillis());
        app.getContentResolver().insert(LocalWallpaperContract.getContentUri(app), values);

        Intent intent = new Intent(app, WallpaperDetailsActivity.class)
                .putExtra("wallpaper_set_path", "/LW/combo/{/LW/default,/LW/all}")
                .putExtra("wallpaper_item_path", "/LW/item/w1")
                .putExtra("wallpaper_item_index", 1);
        WallpaperDetailsActivity activity = Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
        waitForView(activity, R.id.download_bar).performClick();
        assertCropOpenedFor(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setOnAPickedPictureOpensTheCropScreen() throws Exception {
        Intent intent = new Intent(app, LocalWallpaperDetailsActivity.class)
                .putExtra("wallpaper_choose_uri", Uri.fromFile(picture).toString());
        LocalWallpaperDetailsActivity activity =
                Robolectric.buildActivity(LocalWallpaperDetailsActivity.class, intent).setup().get();
        waitForView(activity, R.id.download_bar).performClick();
        assertCropOpenedFor(shadowOf(activity).getNextStartedActivity());
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A store wallpaper whose thumbnail, preview and full picture are all served; opens its
     * details screen in the given set, waits for the preview picture, taps download and waits
     * until the full picture is stored among the local wallpapers (the store checks its md5).
     */
    private void previewAndDownload(String id, String module, String setPath, String topic) throws Exception {
        byte[] full = png(90, 160);
        ThemeStoreServer server = new ThemeStoreServer();
        server.addWallpaper(id, "Ann", server.fileUrl(id + ".png"), DigestUtils.md5Hex(new ByteArrayInputStream(full)))
                .putFile(id + ".png", full).putFile(id + "_thumb.png", png(9, 16)).putFile(id + "_preview.png", png(45, 80))
                .addTopic("s7", "Sea", id).setModuleVersion(module, 1).start();
        System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, server.url());
        try {
            Intent intent = new Intent(app, WallpaperDetailsActivity.class).putExtra("wallpaper_set_path", setPath)
                    .putExtra("wallpaper_item_path", "/NW/item/" + id).putExtra("is_online_jump", true)
                    .putExtra("wallpaper_special_id", topic);
            WallpaperDetailsActivity activity = Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
            WallpaperPreView preview = (WallpaperPreView) activity.findViewById(R.id.wvp_preview);
            long deadline = System.currentTimeMillis() + 20000;
            while ((!TWEnvHelp.getWDownloadHelp().isInitFinish() || preview.getCurImageView() == null
                    || !(preview.getCurImageView().getDrawable() instanceof BitmapDrawable)
                    || ((BitmapDrawable) preview.getCurImageView().getDrawable()).getBitmap() == null)
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Bitmap shown = ((BitmapDrawable) preview.getCurImageView().getDrawable()).getBitmap();
            assertNotNull("preview picture", shown);
            assertEquals(45, shown.getWidth());
            waitForView(activity, R.id.download_bar).performClick();
            deadline = System.currentTimeMillis() + 20000;
            while (!LocalWallpaperDao.isWallpaperSaved(id) && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("full picture stored", LocalWallpaperDao.isWallpaperSaved(id));
        } finally {
            System.setProperty(ApiCommonHelper.ENV_URI_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
    }

    /** WallpaperCache: the featured list keeps the download address where the item reads it. */
    @Test
    public void aFeaturedWallpaperIsDownloadedWhole() throws Exception {
        previewAndDownload("w8", "wallpaperHome", "/NW/all", null);
    }

    /** SpecialDetailCache: a topic's wallpaper gets its preview and download addresses. */
    @Test
    public void aTopicWallpaperShowsItsPreviewAndIsDownloadedWhole() throws Exception {
        previewAndDownload("w9", "wallpaperTopic", "/NW/SPECIAL/DETAIL/all/s7", "s7");
    }
}
