package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local themes screen, started through the manifest: it lists the built-in theme slot and
 * every downloaded theme of the local theme provider.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeActivityTest {

    @Test
    public void listsTheDefaultThemeAndTheDownloadedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"t1", "t2"}) {
            ContentValues values = new ContentValues();
            values.put(LocalThemeContract.ThemeContent.COLUMN_THEME_ID, id);
            values.put(LocalThemeContract.ThemeContent.COLUMN_PACKAGE_NAME, "com.example.theme." + id);
            values.put(LocalThemeContract.ThemeContent.COLUMN_NAME_EN, "Theme " + id);
            values.put(LocalThemeContract.ThemeContent.COLUMN_ADD_TIME, System.currentTimeMillis());
            app.getContentResolver().insert(LocalThemeContract.getContentUri(app), values);
        }

        LocalThemeActivity activity = Robolectric.buildActivity(LocalThemeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_local_theme);
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (list.getAdapter().getItemCount() != 3 && SystemClock.uptimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
