/*
 * Switches the launcher theme by copying a requested theme package into this app's own theme
 * storage and recording the change. switchTheme picks one of four paths from the target path: a
 * target equal to the current md5, the literal app_internal, the literal app_internal_empty, or
 * any other path or id. Each path that changes the theme writes two marker files, keyed by
 * LauncherTheme.getKey, and then stores the package name through the launcher theme provider. If
 * any step fails, the markers and the copied file are deleted again. The outcome goes back to the
 * caller as a ThemeSwitchResult.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.WallpaperUtils;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

final class ThemeSwitchHelp {

    private static final String TAG = "ThemeSwitchHelp";

    /**
     * Returns the result of copying the bundled empty.tstp asset into to, or false when the asset
     * cannot be opened. The finally block closes the stream on every path, even when it is still
     * null.
     */
    private static boolean copyEmptyTheme(Context context, File to) {
        InputStream from = null;
        try {
            from = context.getAssets().open("empty.tstp");
            return com.ralsadex.hawk.common.Utils.copyToFile(from, to);
        } catch (IOException e) {
            Log.e(TAG, "copyEmptyTheme: ", e);
        } finally {
            com.ralsadex.hawk.common.Utils.closeSilently(from);
        }
        return false;
    }

    /**
     * Resolves themePath in order. The literal app_internal_empty copies the bundled asset, which
     * is read through requestContext's assets. A path that can be read as a file is copied
     * directly. Anything else is treated as an id and read through context's resolver. Returns
     * false on any failure.
     */
    private static boolean copyToThemeFile(Context context, Context requestContext,
                                           String themePath, File targetFile) {

        if (StringUtils.equals(themePath, "app_internal_empty")) {
            // empty theme
            return copyEmptyTheme(requestContext, targetFile);

        } else if (new File(themePath).canRead()) {
            // path
            return com.ralsadex.hawk.common.Utils.copyToFile(themePath, targetFile);

        } else {
            // id
            InputStream in = null;
            // The id is appended as one encoded path segment under the request provider's content
            // URI, whose authority comes from requestContext.
            Uri uri = ThemeSwitchRequestContract.getContentUri(requestContext)
                    .buildUpon()
                    .appendPath(themePath)
                    .build();
            try {
                in = context.getContentResolver().openInputStream(uri);
                return com.ralsadex.hawk.common.Utils.copyToFile(in, targetFile);

            } catch (Exception e) {
                Log.w(TAG, "error", e);

            } finally {
                com.ralsadex.hawk.common.Utils.closeSilently(in);
            }
        }

        return false;
    }

    /**
     * 目标主题即当前主题时，只按配置设置默认壁纸
     */
    private static ThemeSwitchResult defaultToOwn(Context context, String themeName) {

        // junit's Assert throws AssertionFailedError unless this method is reached with exactly
        // app_internal.
        Assert.assertTrue(StringUtils.equals(themeName, "app_internal"));

        // No file or database write happens here, so the result is success without a switch
        // notification.
        if (ProjectConfig.isAutoSetThemeWallpaper()) {
            setWallpaper(context);
        }

        return new ThemeSwitchResult(true, false);
    }


    /**
     * Hashes the theme bytes from a readable file, or else from the request provider's stream for
     * that id. Returns null on any failure.
     */
    private static String getFileMd5(Context context, Context requestContext, String themePath) {

        InputStream in = null;
        try {
            if (new File(themePath).canRead()) {
                // themePath 是一个文件
                in = new FileInputStream(themePath);
            } else {
                Uri contentUri = ThemeSwitchRequestContract.getContentUri(requestContext);
                Uri uri = contentUri.buildUpon().appendPath(themePath).build();
                in = context.getContentResolver().openInputStream(uri);
            }
            return DigestUtils.md5Hex(in);
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        } finally {
            com.ralsadex.hawk.common.Utils.closeSilently(in);
        }
    }

    public static Uri getLauncherThemeContentUri(Context context) {
        String authority = context.getPackageName() + ".launcher.tw.sdk.provider.LauncherThemeProvider";
        return Uri.parse("content://" + authority + "/launcherTheme");
    }


    /**
     * Returns to the built-in theme, so nothing is copied and the name marker is written for
     * app_internal. A key of zero or less does nothing and reports failure.
     */
    private static ThemeSwitchResult otherToDefault(Context context, Context requestContext, String themePackageName) {
        int key = LauncherTheme.getKey(context);

        if (key > 0) { // 有桌面参数需要更新，才进行初始化操作
            File themeNameFileTip = LauncherTheme.getThemeNameFileTip(context, "app_internal", key);
            File packageNameFileTip = LauncherTheme.getThemePackageNameFileTip(context, themePackageName, key);
            // && short-circuits, so a failed first marker skips the second marker and the database
            // write. The deletes below then clear whatever was created.
            if (Utils.createNewFile(themeNameFileTip)
                    && Utils.createNewFile(packageNameFileTip)
                    && updateDB(context, requestContext, themePackageName)) {

                if (ProjectConfig.isAutoSetThemeWallpaper()) {
                    setWallpaper(context);
                }

                return new ThemeSwitchResult(true, true);
            }

            themeNameFileTip.delete();
            packageNameFileTip.delete();
        }

        return new ThemeSwitchResult(false, false);
    }


    /**
     * 切换空主题
     */
    private static ThemeSwitchResult otherToEmpty(Context context, Context requestContext, String themePath, String themePackageName) {

        // The copy is named by the md5 of the path string itself, not of its contents, because the
        // bytes come from the bundled asset.
        String md5Name = DigestUtils.md5Hex(themePath);
        File internalThemeFile = LauncherTheme.getAppThemeCopyFile(context, md5Name);
        // Order matters: copy first, then the markers, then the database. When the key is zero or
        // less, the copy is deleted and failure is returned.
        if (copyToThemeFile(context, requestContext, themePath, internalThemeFile)) {
            // 先更新凭证，再更新数据库
            int key = LauncherTheme.getKey(context);
            if (key > 0) { // 有桌面参数需要更新，才进行初始化操作
                File themeNameFileTip = LauncherTheme.getThemeNameFileTip(context, md5Name, key);
                File packageNameFileTip = LauncherTheme.getThemePackageNameFileTip(context, themePackageName, key);
                if (Utils.createNewFile(themeNameFileTip)
                        && Utils.createNewFile(packageNameFileTip)
                        && updateDB(context, requestContext, themePackageName)) {
                    return new ThemeSwitchResult(true, true);
                } else {
                    themeNameFileTip.delete();
                    packageNameFileTip.delete();
                }
            }

            // Reached when the key is zero or less, or when a marker or the database step failed.
            internalThemeFile.delete();
        }

        return new ThemeSwitchResult(false, false);
    }

    private static ThemeSwitchResult otherToOtherOrOtherToOwn(
            Context context, Context requestContext, String themePath,
            String currentThemeMd5, String sourceThemeMd5, String themePackageName) {

        // The hash of the target's contents must equal the md5 the caller supplied before anything
        // is copied. A mismatch, or a null result from a hashing failure, gives (false, false)
        // unless both values are null.
        String md5Name = getFileMd5(context, requestContext, themePath);

        if (StringUtils.equals(sourceThemeMd5, md5Name)) {

            if (StringUtils.equals(currentThemeMd5, md5Name)) {
                // The content hash also equals the current theme, so the copy already exists under
                // that md5 name. Only the wallpaper is applied again from it.
                return otherToOwn(context, LauncherTheme.getAppThemeCopyFile(context, md5Name).getAbsolutePath());
            } else {
                return otherToOther(context, requestContext, md5Name, themePath, themePackageName);
            }

        } else {
            return new ThemeSwitchResult(false, false);
        }
    }

    /**
     * 切换到自己
     */
    private static ThemeSwitchResult otherToOwn(Context context, String themePath) {

        if (ProjectConfig.isAutoSetThemeWallpaper()) {
            setWallpaper(context, themePath);
        }

        return new ThemeSwitchResult(true, false);
    }

    /**
     * 切换到其他主题
     */
    private static ThemeSwitchResult otherToOther(
            Context context, Context requestContext, String themeMd5,
            String targetThemePath, String themePackageName) {

        // The copy is named by the content md5, the same name otherToOwn looks up later.
        File internalThemeFile = LauncherTheme.getAppThemeCopyFile(context, themeMd5);
        if (copyToThemeFile(context, requestContext, targetThemePath, internalThemeFile)) {

            // Hashes the copy again so that a truncated or altered copy is deleted instead of
            // being marked as the current theme.
            String checkMd5 = getFileMd5(context, requestContext, internalThemeFile.getAbsolutePath());

            if (StringUtils.equals(checkMd5, themeMd5)) {

                int key = LauncherTheme.getKey(context);
                if (key > 0) { // 有桌面参数需要更新，才进行初始化操作

                    File themeNameFileTip = LauncherTheme.getThemeNameFileTip(context, themeMd5, key);
                    File packageNameFileTip = LauncherTheme.getThemePackageNameFileTip(context, themePackageName, key);
                    if (Utils.createNewFile(themeNameFileTip)
                            && Utils.createNewFile(packageNameFileTip)
                            && updateDB(context, requestContext, themePackageName)) {

                        if (ProjectConfig.isAutoSetThemeWallpaper()) {
                            // The wallpaper is read from the verified copy, not from the source.
                            setWallpaper(context, internalThemeFile.getAbsolutePath());
                        }

                        return new ThemeSwitchResult(true, true);
                    }

                    themeNameFileTip.delete();
                    packageNameFileTip.delete();
                }
            }

            internalThemeFile.delete();
        }

        return new ThemeSwitchResult(false, false);

    }

    /**
     * The check against the current md5 runs first, so a target equal to it never reaches the
     * other branches. After that, the two literals pick the default and empty paths, and
     * everything else goes through the md5-checked copy.
     */
    public static ThemeSwitchResult switchTheme(Context context, Context requestContext,
                                                String currentThemeMd5, String targetThemePath,
                                                String targetThemeMd5, String themePackageName) {

        // 校验当前主题和目标主题是否是一样的，一样说明不需要更新了
        if (StringUtils.equals(targetThemePath, currentThemeMd5)) {
            return defaultToOwn(context, targetThemePath);
        }

        if (StringUtils.equals(targetThemePath, "app_internal")) {
            return otherToDefault(context, requestContext, themePackageName);

        } else if (StringUtils.equals(targetThemePath, "app_internal_empty")) {
            return otherToEmpty(context, requestContext, targetThemePath, themePackageName);

        } else {
            return otherToOtherOrOtherToOwn(context, requestContext, targetThemePath, currentThemeMd5, targetThemeMd5, themePackageName);
        }

    }

    /**
     * Sends packageName with no selection to the launcher theme URI. It counts as success only if
     * the provider reports at least one changed row.
     */
    public static boolean updateDB(Context context, Context requestContext,
                                   String themePackageName) {

        ContentValues values = new ContentValues();
        values.put("packageName", themePackageName);
        int value = context.getContentResolver().update(getLauncherThemeContentUri(context), values, null, null);

        return value > 0;
    }

    private static void setWallpaper(Context context) {
        // Uses the system default wallpaper only when the config handles the system theme and the
        // id is positive. In every other case it falls back to the wallpaper in the assets.
        if (ProjectConfig.handlerSystemTheme()) {
            int defaultWallpaperId = com.ralsadex.hawk.common.Utils.getSystemDefaultWallpaperId(context);
            if (defaultWallpaperId > 0) {
                WallpaperUtils.setSystemDefaultWallpaper(context);

            } else {
                WallpaperUtils.setWallpaperFromAssets(context, "wallpaper/tp_wallpaper.jpg");
            }

        } else {
            WallpaperUtils.setWallpaperFromAssets(context, "wallpaper/tp_wallpaper.jpg");
        }
    }

    private static void setWallpaper(Context context, String internalThemeFilePath) {
        // Extracts the wallpaper entry from inside the theme zip at the given path.
        WallpaperUtils.setWallpaperFromZip(context, internalThemeFilePath,
                "assets/wallpaper/tp_wallpaper.jpg");
    }

    /**
     * isNotifySwitch is true only on the paths that wrote both markers and updated the database.
     * The wallpaper-only paths return (true, false).
     */
    public static class ThemeSwitchResult {
        public boolean isSuccess;
        public boolean isNotifySwitch;

        public ThemeSwitchResult(boolean isSuccess, boolean isNotifySwitch) {
            this.isSuccess = isSuccess;
            this.isNotifySwitch = isNotifySwitch;
        }
    }
}
