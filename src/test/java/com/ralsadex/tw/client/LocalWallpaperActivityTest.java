package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ralsadex.hawk.contract.LocalWallpaperContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The local wallpapers screen, started through the manifest: its grid holds the gallery entry, the
 * default wallpaper and each wallpaper of the local wallpaper provider whose file still exists (the
 * screen's file check drops the others). A batch delete of all that can be selected removes the
 * downloaded ones and keeps the default.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperActivityTest {

    static void waitForCount(RecyclerView list, int count) {
        long deadline = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != count && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("grid items", count, list.getAdapter().getItemCount());
    }

    @Test
    public void listsTheLocalWallpapersWithAFileAndDeletesTheSelectedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File kept = new File(app.getFilesDir(), "w1.png");
        FileOutputStream out = new FileOutputStream(kept);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        for (String id : new String[]{"w1", "w2"}) {
            ContentValues values = new ContentValues();
            values.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, id);
            values.put(LocalWallpaperContract.WallpaperContent.COLUMN_FILE_PATH,
                    new File(app.getFilesDir(), id + ".png").getPath()); // w2's file is gone
            values.put(LocalWallpaperContract.WallpaperContent.COLUMN_AUTHOR, "Ann");
            values.put(LocalWallpaperContract.WallpaperContent.COLUMN_ADD_TIME, System.currentTimeMillis());
            app.getContentResolver().insert(LocalWallpaperContract.getContentUri(app), values);
        }

        LocalWallpaperActivity activity = Robolectric.buildActivity(LocalWallpaperActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.view_local_wallpaper);
        waitForCount(grid, 3); // gallery entry, default, w1 (w2 is dropped: its file is gone)

        activity.findViewById(R.id.iv_edit).performClick();
        activity.findViewById(R.id.local_wallpaper_op_select_all).performClick();
        activity.findViewById(R.id.local_wallpaper_del).performClick();
        waitForCount(grid, 2); // gallery entry and the default wallpaper
    }
}
