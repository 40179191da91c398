package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.ralsadex.hawk.contract.LocalWallpaperContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The wallpaper details screens, started through the manifest: a stored local wallpaper
 * (WallpaperDetailsActivity) and a picture picked from the gallery (LocalWallpaperDetailsActivity).
 * "Set" on either opens the crop screen (the manifest's CROP action) for that picture.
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
}
