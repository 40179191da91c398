package com.ralsalia.launcher.allappspredict;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch-count store behind the all-apps prediction, reached through its manifest authority.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequentAppsProviderTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues app(String component, int count) {
        ContentValues v = new ContentValues();
        v.put(FrequentAppsColumns.APP_COMPONENT, component);
        v.put(FrequentAppsColumns.USE_COUNT, count);
        return v;
    }

    private int countOf(String component) {
        Cursor c = cr.query(FrequentAppsColumns.CONTENT_URI, new String[]{FrequentAppsColumns.USE_COUNT},
                FrequentAppsColumns.APP_COMPONENT + "=?", new String[]{component}, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    @Test
    public void countsAreStoredUpdatedAndDeletedWithNotifications() {
        final List<Uri> changes = new ArrayList<>();
        cr.registerContentObserver(Uri.parse("content://" + FrequentAppsColumns.AUTHORITY), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        changes.add(uri);
                    }
                });
        Uri row = cr.insert(FrequentAppsColumns.CONTENT_URI, app("com.example/.Main", 1));
        assertTrue(row.getPath().startsWith("/frequence/"));
        assertEquals(1, countOf("com.example/.Main"));

        ContentValues more = new ContentValues();
        more.put(FrequentAppsColumns.USE_COUNT, 5);
        assertEquals(1, cr.update(FrequentAppsColumns.CONTENT_URI, more,
                FrequentAppsColumns.APP_COMPONENT + "=?", new String[]{"com.example/.Main"}));
        assertEquals(5, countOf("com.example/.Main"));

        Uri quiet = FrequentAppsColumns.CONTENT_URI.buildUpon().clearQuery()
                .appendQueryParameter(FrequentAppsProvider.PARAMETER_NOTIFY, "false").build();
        assertEquals(1, cr.delete(quiet, null, null));
        assertEquals(-1, countOf("com.example/.Main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes.size());
    }

    @Test
    public void otherPathsAreRefused() {
        Uri other = Uri.parse("content://" + FrequentAppsColumns.AUTHORITY + "/other");
        assertNull(cr.insert(other, app("a/.B", 1)));
        assertEquals(0, cr.delete(other, null, null));
        try {
            cr.query(other, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
