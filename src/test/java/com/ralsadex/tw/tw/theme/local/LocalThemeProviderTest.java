package com.ralsadex.tw.tw.theme.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local theme store, reached through the manifest's authority, and the store's reading of it
 * (LocalTDBHelp). Selections are codes: "a_a" theme_id = ?, "a_b" theme_id != ?, "b_a"
 * package_name = ?.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeProviderTest {

    private static ContentValues theme(String id, String pkg, String nameEn) {
        ContentValues values = new ContentValues();
        values.put(LocalThemeContract.ThemeContent.COLUMN_THEME_ID, id);
        values.put(LocalThemeContract.ThemeContent.COLUMN_PACKAGE_NAME, pkg);
        values.put(LocalThemeContract.ThemeContent.COLUMN_NAME_EN, nameEn);
        values.put(LocalThemeContract.ThemeContent.COLUMN_NAME_CN, nameEn + "-cn");
        values.put(LocalThemeContract.ThemeContent.COLUMN_VERSION, 3);
        values.put(LocalThemeContract.ThemeContent.COLUMN_FILE_PATH, "/sdcard/ThemeStore/" + id + ".zip");
        values.put(LocalThemeContract.ThemeContent.COLUMN_ADD_TIME, System.currentTimeMillis());
        return values;
    }

    @Test
    public void downloadedThemesAreStoredFoundByCodeAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri uri = LocalThemeContract.getContentUri(app);
        assertNotNull(resolver.insert(uri, theme("t1", "com.example.theme.ocean", "Ocean")));
        assertNotNull(resolver.insert(uri, theme("t2", "com.example.theme.forest", "Forest")));

        Cursor c = resolver.query(uri, null, "a_b", new String[]{"t1"}, null);
        try {
            // the built-in theme (id 0, first row, from the app's theme manifest asset) and t2
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("t2", c.getString(c.getColumnIndexOrThrow(LocalThemeContract.ThemeContent.COLUMN_THEME_ID)));
        } finally {
            c.close();
        }

        LocalThemeDetails details = LocalTDBHelp.getThemeDetailsInfo("com.example.theme.ocean");
        assertNotNull(details);
        assertEquals("t1", details.themeId);
        assertEquals(3, details.version);
        assertEquals(LocalThemeItem.isChina() ? "Ocean-cn" : "Ocean", details.name);

        assertEquals(1, resolver.delete(uri, "a_a", new String[]{"t1"}));
        assertNull(LocalTDBHelp.getThemeDetailsInfo("com.example.theme.ocean"));
    }

    @Test
    public void aQueryWithoutSelectionListsEveryTheme() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Uri uri = LocalThemeContract.getContentUri(app);
        assertNotNull(resolver.insert(uri, theme("t1", "com.example.theme.ocean", "Ocean")));

        Cursor c = resolver.query(uri, null, null, null, null);
        try {
            // the built-in theme and t1
            assertEquals(2, c.getCount());
        } finally {
            c.close();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPathIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().getType(Uri.parse("content://" + LocalThemeContract.getAuthority(app) + "/wallpapers"));
    }
}
