/*
 * Static helpers over the local theme content provider, where rows are matched by package name
 * through the selection "b_a"; isExist uses "a_a" with a caller value instead. Writes build their
 * ContentValues from a ThemeManifest, parsed from the theme file when only a path is given, and
 * return whether a row was affected. Reads close their cursors with Utils.closeSilently. The
 * selected theme's package name comes from a separate provider whose authority is built from the
 * configured launcher's package name.
 */
package com.ralsadex.tw.tw.theme.local;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.hawk.common.ThemeManifest;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;

import junit.framework.Assert;

/**
 * Description 对本地下载主题数据库操作类
 */
public class LocalTDBHelp implements NoNeedProguard {
    private final static String TAG = "LocalDBHelp";

    /**
     * Description 判断数据是否存在
     *
     * @param value
     * @return true 存在，false 不存在
     */
    public static boolean isExist(String value) {
        ContentResolver r = TWEnvHelp.getContentResolver();
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        Cursor c = r.query(uri, new String[]{"theme_id"},
                "a_a",
                new String[]{value}, null);
        try {
            // A null cursor counts as absent, and the finally closes the cursor whatever is
            // returned.
            return c != null && c.getCount() != 0;
        } finally {
            Utils.closeSilently(c);
        }
    }

    /**
     * Description 判断主题数据库中是否存在改主题包名的主题
     *
     * @param packageName 主题包名
     * @return true 存在，false 不存在
     */
    public static boolean isInDatabase(String packageName) {
        ContentResolver r = TWEnvHelp.getContentResolver();
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        Cursor c = r.query(uri, null,
                "b_a",
                new String[]{packageName}, null);
        try {
            return c != null && c.getCount() != 0;
        } finally {
            Utils.closeSilently(c);
        }
    }

    /**
     * Description 删除在数据库中packageName等于传过来的参数packageName的主题
     *
     * @param packageName 包名
     * @return true 删除成功，false 删除失败
     */
    public static boolean delete(String packageName) {
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        int rows = TWEnvHelp.getContentResolver()
                .delete(uri, "b_a",
                new String[]{packageName});
        // Deleting nothing, for example for an unknown package, gives false.
        return rows > 0;
    }

    /**
     * Description 更新主题数据库
     *
     * @param packageName 包名
     * @param theme_id    主题id
     * @param filePath    文件路径
     * @param md5         md5
     */
    public static boolean update(String packageName, String theme_id, String filePath, String md5) {
        // A file whose manifest cannot be read gives false before the provider is touched.
        ThemeManifest manifest = ThemeManifest.getThemeManifest(filePath);
        if (manifest == null) {
            return false;
        }
        // The caller's package name must match the manifest; a mismatch throws from junit Assert
        // instead of returning false.
        Assert.assertTrue(packageName.equals(manifest.packageName));
        ContentValues contentValues = generateTableCloumn(manifest, theme_id, filePath, md5);
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        // Only existing rows for the package change; with no match nothing is inserted and the
        // result is false. package_name and is_select are not in the values, so the row keeps its
        // selection flag.
        int rows = TWEnvHelp.getContentResolver()
                .update(uri, contentValues,
                "b_a", new String[]{packageName});
        return rows > 0;
    }

    /**
     * Same as the path-based update but with a manifest already parsed, keyed by
     * manifest.packageName, so there is no package assertion; a null manifest gives false.
     */
    public static boolean update(ThemeManifest manifest, String theme_id, String filePath, String md5) {
        if (manifest == null) {
            return false;
        }
        ContentValues contentValues = generateTableCloumn(manifest, theme_id, filePath, md5);
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        int rows = TWEnvHelp.getContentResolver()
                .update(uri, contentValues,
                        "b_a", new String[]{manifest.packageName});
        return rows > 0;
    }

    /**
     * Adds package_name and a cleared is_select to the common columns. Success means an id above
     * 0, parsed from the returned row URI.
     */
    public static boolean insert(ThemeManifest mManifest, String theme_id, String filePath, String md5) {
        ContentValues contentValues = generateTableCloumn(mManifest, theme_id, filePath, md5);
        contentValues.put("package_name", mManifest.packageName);
        contentValues.put("is_select", 0);
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        long id = ContentUris.parseId(TWEnvHelp.getContentResolver()
                .insert(uri, contentValues));
        return id > 0;
    }

    /**
     * Description 往数据库插入一条信息
     *
     * @param packageName 包名
     * @param theme_id    主题id
     * @param filePath    文件路径
     * @param md5         md5
     * @return true 成功插入数据，false 失败插入数据
     */
    public static boolean insert(String packageName, String theme_id, String filePath, String md5) {
        // Parses the manifest from filePath first and, as update does, asserts that packageName
        // matches it before inserting.
        ThemeManifest manifest = ThemeManifest.getThemeManifest(filePath);
        if (manifest == null) {
            return false;
        }
        Assert.assertTrue(packageName.equals(manifest.packageName));
        ContentValues contentValues = generateTableCloumn(manifest, theme_id, filePath, md5);
        contentValues.put("package_name", manifest.packageName);
        contentValues.put("is_select", 0);
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        long id = ContentUris.parseId(TWEnvHelp.getContentResolver()
                .insert(uri, contentValues));
        return id > 0;
    }

    /**
     * Description 存放主题信息到ContentValues
     */
    private static ContentValues generateTableCloumn(ThemeManifest manifest, String theme_id, String filePath, String md5) {
        // Columns shared by insert and update.
        ContentValues contentValues = new ContentValues();
        contentValues.put("filePath", filePath);
        contentValues.put("name_cn", manifest.nameCN);
        contentValues.put("name_en", manifest.nameEN);
        contentValues.put("author_cn", manifest.authorCN);
        contentValues.put("author_en", manifest.authorEN);
        contentValues.put("description_cn", manifest.descriptionCN);
        contentValues.put("description_en", manifest.descriptionEN);
        contentValues.put("version", manifest.version);
        contentValues.put("version_name", manifest.versionName);
        contentValues.put("local_thumb_uri", manifest.thumbUri);
        // The preview URIs are stored joined into one string by Utils.merge.
        contentValues.put("local_preview_uri", Utils.merge(manifest.themePreviewUris));
        contentValues.put("theme_id", theme_id);
        contentValues.put("md5", md5);
        // File.length() gives 0 for a missing file, so theme_size is then 0.
        contentValues.put("theme_size", new File(filePath).length());
        contentValues.put("create_time", manifest.themeUpdateTime);
        // add_time is also reset on updates, so an updated theme moves to the end of
        // DefaultThemeSet's add_time ascending list.
        contentValues.put("add_time", System.currentTimeMillis());
        return contentValues;
    }

    /**
     * Description 从桌面的主题Provider获取当前选中主题的packageName
     *
     * @return 主题包名；没有数据时返回"no_found_provider"，出错时返回null
     */
    public static String getSelectThemePackageName(Context mContext) {
        String packageName = "no_found_provider";
        Cursor cursor = null;
        try {
            // Only the first column of the first row is read.
            cursor = TWEnvHelp.getContentResolver().query(LocalTDBHelp.getLauncherThemeContentUri(mContext),
                    new String[]{"packageName"},
                    null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                return packageName;
            }
            cursor.moveToNext();
            return cursor.getString(0);
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Utils.closeSilently(cursor);
        }
        return null;
    }

    public static Uri getLauncherThemeContentUri(Context context) {
        String launcherPackageName = TWEnvHelp.getConfigLauncherPackageName(context);
        String authority = launcherPackageName + ".launcher.tw.sdk.provider.LauncherThemeProvider";
        String authorityScheme = "content://" + authority;
        Log.d(TAG, "authorityScheme = " + authorityScheme);
        return Uri.parse(authorityScheme + "/launcherTheme");
    }

    /**
     * 获取主题数据库信息LocalThemeDetails
     *
     * @param packageName 包名
     * @return 包名对应的主题信息LocalThemeDetails
     */
    public static LocalThemeDetails getThemeDetailsInfo(String packageName) {
        // String.valueOf turns a null packageName into the text "null" rather than a null
        // argument.
        Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        Cursor cursor = TWEnvHelp.getContentResolver()
                .query(uri, null, "b_a", new String[]{String.valueOf(packageName)}, null);
        try {
            // Only the first matching row is read; the assertion guards the move onto it.
            if (cursor == null || cursor.getCount() == 0) return null;
            Assert.assertTrue(cursor.moveToNext());
            LocalThemeDetails twLocalThemeItem = new LocalThemeDetails();
            twLocalThemeItem.themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
            twLocalThemeItem.version = cursor.getInt(cursor.getColumnIndex("version"));
            twLocalThemeItem.versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            twLocalThemeItem.localPreviewUri = cursor.getString(cursor.getColumnIndex("local_preview_uri"));
            // Name, author and description come from the _cn or the _en columns depending on
            // LocalThemeItem.isChina.
            boolean isChina = LocalThemeItem.isChina();
            twLocalThemeItem.name = isChina ? cursor.getString(cursor.getColumnIndex("name_cn")) : cursor.getString(cursor.getColumnIndex("name_en"));
            twLocalThemeItem.author = isChina ? cursor.getString(cursor.getColumnIndex("author_cn")) : cursor.getString(cursor.getColumnIndex("author_en"));
            twLocalThemeItem.description = isChina ? cursor.getString(cursor.getColumnIndex("description_cn")) : cursor.getString(cursor.getColumnIndex("description_en"));
            // theme_size is read as an int.
            twLocalThemeItem.themeSize = cursor.getInt(cursor.getColumnIndex("theme_size"));
            twLocalThemeItem.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
            twLocalThemeItem.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            twLocalThemeItem.md5 = cursor.getString(cursor.getColumnIndex("md5"));
            return twLocalThemeItem;
        } finally {
            Utils.closeSilently(cursor);
        }
    }

    /**
     * Returns 0 when the package has no row, when the provider gives no cursor, or when the query
     * throws; otherwise returns the first row's version column.
     */
    public static int getLocalThemeVersion(String packageName) {
        int version = 0;
        Cursor cursor = null;
        try {
            Uri uri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
            cursor = TWEnvHelp.getContentResolver()
                    .query(uri, new String[]{"version"}, "b_a", new String[]{packageName}, null);
            if (cursor == null || cursor.getCount() == 0) {
                return version;
            }
            cursor.moveToNext();
            version = cursor.getInt(0);
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Utils.closeSilently(cursor);
        }
        return version;
    }
}
