package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

import host.WallpaperManagerShadow;

/**
 * The crop screen, started through the manifest with a picked picture: "done" crops the picture
 * to the frame and sets the crop as the home screen wallpaper (checked through the test shadow of
 * WallpaperManager, which keeps what was set).
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperClipActivityTest {

    @Test
    public void doneSetsTheCroppedPictureAsTheHomeWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "picked.png");
        Bitmap source = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Intent intent = new Intent(app, WallpaperClipActivity.class)
                .putExtra("wallpaper_choose_uri", Uri.fromFile(picture).toString());
        WallpaperClipActivity activity = Robolectric.buildActivity(WallpaperClipActivity.class, intent).setup().get();
        WallpaperManagerShadow wallpapers = Shadow.extract(WallpaperManager.getInstance(app));
        waitFor(wallpapers, false);

        assertTrue(activity.findViewById(R.id.clip_done).getHeight() > 0);
        activity.findViewById(R.id.clip_done).performClick();
        waitFor(wallpapers, true);
        Bitmap set = wallpapers.getLastBitmap();
        assertNotNull(set);
        assertEquals(Color.RED, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
        assertEquals(WallpaperManager.FLAG_SYSTEM, wallpapers.getLastWhich());
    }

    /** Lets the worker decode (or apply) and the main thread take its result. */
    private static void waitFor(WallpaperManagerShadow wallpapers, boolean set) throws InterruptedException {
        long deadline = System.currentTimeMillis() + (set ? 5000 : 500);
        while ((set ? wallpapers.getLastBitmap() == null : true) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
