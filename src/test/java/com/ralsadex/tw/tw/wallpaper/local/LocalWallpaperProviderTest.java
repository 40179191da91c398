package com.ralsadex.tw.tw.wallpaper.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalWallpaperContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local wallpaper store, reached through the manifest's authority.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperProviderTest {

    /** Callers choose rows with the selection codes "a" (wallpaper_id = ?) and "b" (wallpaper_id != ?). */
    @Test
    public void insertedWallpaperIsFoundUpdatedAndDeletedBySelectionCode() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = LocalWallpaperContract.getContentUri(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_FILE_PATH, "/sdcard/wp/sea.jpg");
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w42");
        Uri row = resolver.insert(uri, values);
        assertNotNull(row);

        ContentValues other = new ContentValues();
        other.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w7");
        resolver.insert(uri, other);

        Cursor c = resolver.query(uri, null, "a", new String[]{"w42"}, null);
        try {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("/sdcard/wp/sea.jpg", c.getString(c.getColumnIndexOrThrow(
                    LocalWallpaperContract.WallpaperContent.COLUMN_FILE_PATH)));
            assertEquals("w42", c.getString(c.getColumnIndexOrThrow(
                    LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID)));
        } finally {
            c.close();
        }

        ContentValues author = new ContentValues();
        author.put(LocalWallpaperContract.WallpaperContent.COLUMN_AUTHOR, "Ann");
        assertEquals(1, resolver.update(row, author, "a", new String[]{"w42"}));
        assertEquals(0, resolver.update(row, author, "b", new String[]{"w42"}));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(uri, ContentUris.parseId(row)), "x", null));
        c = resolver.query(uri, null, "a", new String[]{"w42"}, null);
        try {
            assertEquals(0, c.getCount());
        } finally {
            c.close();
        }
        c = resolver.query(uri, null, "a", new String[]{"w7"}, null);
        try {
            assertEquals(1, c.getCount());
        } finally {
            c.close();
        }
    }

    /** A query with no selection lists every stored wallpaper. */
    @Test
    public void queryWithoutSelectionListsEveryWallpaper() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = LocalWallpaperContract.getContentUri(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w42");
        resolver.insert(uri, values);
        values.put(LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID, "w7");
        resolver.insert(uri, values);

        Cursor c = resolver.query(uri, null, null, null, null);
        java.util.List<String> ids = new java.util.ArrayList<String>();
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(c.getColumnIndexOrThrow(
                        LocalWallpaperContract.WallpaperContent.COLUMN_WALLPAPER_ID)));
            }
            assertTrue(ids.contains("w42") && ids.contains("w7"));
        } finally {
            c.close();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPathIsRefused() {
        RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://"
                + LocalWallpaperContract.getAuthority(RuntimeEnvironment.getApplication()) + "/themes"),
                null, "a", new String[]{"w1"}, null);
    }
}
