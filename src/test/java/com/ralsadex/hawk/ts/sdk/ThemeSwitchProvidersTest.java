package com.ralsadex.hawk.ts.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme-switch providers, reached through the manifest's authorities by ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchProvidersTest {

    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void requestProviderStoresTheRequestedThemeAndReadsItBack() {
        Uri uri = ThemeSwitchRequestContract.getContentUri(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put(ThemeSwitchRequestContract.RequestContent.COLUMN_FILE_PATH, "/sdcard/themes/blue.zip");
        values.put(ThemeSwitchRequestContract.RequestContent.COLUMN_PACKAGE_NAME, "com.example.theme.blue");
        assertEquals(1, resolver().update(uri, values, null, null));

        Cursor c = resolver().query(Uri.withAppendedPath(uri, "1"), null, null, null, null);
        assertNotNull(c);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("/sdcard/themes/blue.zip",
                    c.getString(c.getColumnIndexOrThrow(ThemeSwitchRequestContract.RequestContent.COLUMN_FILE_PATH)));
            assertEquals("com.example.theme.blue",
                    c.getString(c.getColumnIndexOrThrow(ThemeSwitchRequestContract.RequestContent.COLUMN_PACKAGE_NAME)));
        } finally {
            c.close();
        }
        assertEquals("vnd.android.cursor.item/vnd.provider.theme_switch_request",
                resolver().getType(Uri.withAppendedPath(uri, "1")));
    }

    @Test
    public void resultProviderStartsWithOneSuccessRowAndRecordsAFailure() {
        Uri uri = ThemeSwitchResultContract.getContentUri(RuntimeEnvironment.getApplication());
        Cursor c = resolver().query(uri, null, null, null, null);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(ThemeSwitchResultContract.ResultContent.COLUMN_RESULT)));
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(ThemeSwitchResultContract.ResultContent.COLUMN_RESULT, 1);
        assertEquals(1, resolver().update(uri, values, null, null));
        c = resolver().query(uri, null, null, null, null);
        try {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(ThemeSwitchResultContract.ResultContent.COLUMN_RESULT)));
        } finally {
            c.close();
        }
    }

    @Test
    public void requestProviderRefusesSelectionsInsertsAndUnknownPaths() {
        Uri uri = ThemeSwitchRequestContract.getContentUri(RuntimeEnvironment.getApplication());
        try {
            resolver().query(uri, null, "_id=?", new String[]{"1"}, null);
            fail("selection accepted");
        } catch (RuntimeException expected) {
            // the provider answers only whole-table or by-id reads
        }
        try {
            resolver().insert(uri, new ContentValues());
            fail("insert accepted");
        } catch (RuntimeException expected) {
            // requests are updated in place, never inserted
        }
        Uri unknown = Uri.parse("content://" + ThemeSwitchRequestContract.getAuthority(
                RuntimeEnvironment.getApplication()) + "/other");
        try {
            resolver().getType(unknown);
            fail("unknown path accepted");
        } catch (IllegalArgumentException expected) {
            // only theme_switch_request paths are served
        }
    }

    @Test
    public void launcherThemeProviderHoldsTheHostPackageRow() {
        Uri uri = LauncherThemeContract.getContentUri(RuntimeEnvironment.getApplication());
        Cursor c = resolver().query(uri, null, null, null, null);
        assertNotNull(c);
        try {
            assertTrue(c.moveToFirst());
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                    c.getString(c.getColumnIndexOrThrow(LauncherThemeContract.LauncherThemeContent.COLUMN_PACKAGE_NAME)));
        } finally {
            c.close();
        }
    }
}
