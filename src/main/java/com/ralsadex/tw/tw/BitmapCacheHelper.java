/*
 * Keeps one process-wide set of five DiskLruCache instances, for theme, banner, wallpaper,
 * wallpaper-classify and wallpaper-special bitmaps, each in its own "<category>/bitmap" folder
 * under the app cache directory. getInstance builds the single helper, which opens all five caches
 * at once. Each getter reopens its cache when that cache's folder has vanished from disk, and
 * returns null when opening fails. hashKey and md5 turn strings into cache keys. getWallpaperFile
 * and getThemeFile build the path DiskLruCache uses for the first value of such a key.
 */
package com.ralsadex.tw.tw;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ralsadex.hawk.common.DigestUtils;

import java.io.File;
import java.io.IOException;

public class BitmapCacheHelper {
    /**
     * Holds the single helper created by getInstance; every later call returns it, whatever
     * context is passed.
     */
    private static BitmapCacheHelper instance;
    private DiskLruCache bannerCache;
    private Context context;
    private DiskLruCache themeCache;
    private DiskLruCache wallpaperCache;
    private DiskLruCache wallpaperClassifyCache;
    private DiskLruCache wallpaperSpecialCache;

    private BitmapCacheHelper(Context context) {
        try {
            this.context = context;
            // Each cache uses app version 1 and one value per entry. The byte limits are 30 MiB
            // for themes, 5 MiB for banners, 60 MiB for wallpapers, 2 MiB for classify and 30 MiB
            // for special bitmaps. The getXDir calls create each folder before it is opened.
            this.themeCache = DiskLruCache.open(getThemeDir(context), 1, 1, 31457280L);
            this.bannerCache = DiskLruCache.open(getBannerDir(context), 1, 1, 5242880L);
            this.wallpaperCache = DiskLruCache.open(getWallpaperDir(context), 1, 1, 62914560L);
            this.wallpaperClassifyCache = DiskLruCache.open(getWallpaperClassifyDir(context), 1, 1, 2097152L);
            this.wallpaperSpecialCache = DiskLruCache.open(getWallpaperSpecialDir(context), 1, 1, 31457280L);
        } catch (IOException e) {
            String str = "TWCacheHelp";
            Log.w(str, "TWCacheHelp Exception", e);
            // If any open throws, all five fields end up null, including caches that opened before
            // the failure.
            this.bannerCache = null;
            this.wallpaperCache = null;
            this.wallpaperClassifyCache = null;
            this.wallpaperSpecialCache = null;
            this.themeCache = null;
        }
    }

    /**
     * Lazily creates the helper under the class lock; the first caller's context is the one kept
     * for reopening caches later.
     */
    public static BitmapCacheHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BitmapCacheHelper.class) {
                if (instance == null) {
                    instance = new BitmapCacheHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reopens the theme cache only when its folder no longer exists, such as after the cache
     * directory was cleared. It closes the old instance first and reopens through getThemeDir,
     * which recreates the folder. A failed reopen leaves the field null, so callers must handle a
     * null result.
     */
    public DiskLruCache getThemeCache() {
        String str = "TWCacheHelp";
        if (!getCacheFile(this.context, "theme/bitmap").exists()) {
            try {
                if (this.themeCache != null) this.themeCache.close();
                this.themeCache = DiskLruCache.open(getThemeDir(this.context), 1, 1, 31457280L);
            } catch (IOException e) {
                Log.w(str, "TWCacheHelp Exception", e);
                this.themeCache = null;
            }
        }
        return this.themeCache;
    }

    /**
     * Same reopen rule as getThemeCache, for the wallpaper folder and its 60 MiB limit.
     */
    public DiskLruCache getWallpaperCache() {
        String str = "TWCacheHelp";
        if (!getCacheFile(this.context, "wallpaper/bitmap").exists()) {
            try {
                if (this.wallpaperCache != null) this.wallpaperCache.close();
                this.wallpaperCache = DiskLruCache.open(getWallpaperDir(this.context), 1, 1, 62914560L);
            } catch (IOException e) {
                Log.w(str, "TWCacheHelp Exception", e);
                this.wallpaperCache = null;
            }
        }
        return this.wallpaperCache;
    }

    /**
     * Same reopen rule, for the classify folder and its 2 MiB limit; failures are printed to the
     * stack trace rather than logged under the helper's tag.
     */
    public DiskLruCache getWallpaperClassifyCache() {
        if (!getCacheFile(this.context, "wallpaper_classify/bitmap").exists()) {
            try {
                if (this.wallpaperClassifyCache != null) this.wallpaperClassifyCache.close();
                this.wallpaperClassifyCache = DiskLruCache.open(getWallpaperClassifyDir(this.context), 1, 1, 2097152L);
            } catch (IOException e) {
                e.printStackTrace();
                this.wallpaperClassifyCache = null;
            }
        }
        return this.wallpaperClassifyCache;
    }

    /**
     * Same reopen rule, for the special folder and its 30 MiB limit.
     */
    public DiskLruCache getWallpaperSpecialCache() {
        if (!getCacheFile(this.context, "wallpaper_special/bitmap").exists()) {
            try {
                if (this.wallpaperSpecialCache != null) this.wallpaperSpecialCache.close();
                this.wallpaperSpecialCache = DiskLruCache.open(getWallpaperSpecialDir(this.context), 1, 1, 31457280L);
            } catch (IOException e) {
                e.printStackTrace();
                this.wallpaperSpecialCache = null;
            }
        }
        return this.wallpaperSpecialCache;
    }

    /**
     * Same reopen rule, for the banner folder and its 5 MiB limit.
     */
    public DiskLruCache getBannerCache() {
        String str = "TWCacheHelp";
        if (!getCacheFile(this.context, "banner/bitmap").exists()) {
            try {
                if (this.bannerCache != null) this.bannerCache.close();
                this.bannerCache = DiskLruCache.open(getBannerDir(this.context), 1, 1, 5242880L);
            } catch (IOException e) {
                Log.w(str, "TWCacheHelp Exception", e);
                this.bannerCache = null;
            }
        }
        return this.bannerCache;
    }

    /**
     * Joins the parts with no separator before hashing, so ("ab", "c") and ("a", "bc") give the
     * same key; a null part is appended as the text "null".
     */
    public static String hashKey(String... strings) {
        return md5(concat(strings));
    }

    /**
     * Gives the same key as the varargs form called with that one string.
     */
    public static String hashKey(String string) {
        return md5(string);
    }

    public static String md5(String string) {
        return DigestUtils.md5Hex(string);
    }

    private static String concat(String... strings) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : strings) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    // Prefers the external cache dir and falls back to the internal one.
    public static File getCacheFile(Context context, String category) {
        String cachePath = null;
        // External storage is tried when it is mounted or cannot be removed. getExternalCacheDir
        // can still return null, and then the internal cache dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getPath();
        }
        // category may contain "/", so "theme/bitmap" names a nested folder; this only builds the
        // path and creates nothing on disk.
        return new File(cachePath + File.separator + category);
    }

    /**
     * Each getXDir builds its folder path and creates any missing folders; the mkdirs result is
     * ignored, so an existing folder is fine.
     */
    private static File getThemeDir(Context context) {
        File file = getCacheFile(context, "theme/bitmap");
        file.mkdirs();
        return file;
    }

    private static File getBannerDir(Context context) {
        File file = getCacheFile(context, "banner/bitmap");
        file.mkdirs();
        return file;
    }

    private static File getWallpaperDir(Context context) {
        File file = getCacheFile(context, "wallpaper/bitmap");
        file.mkdirs();
        return file;
    }

    private static File getWallpaperClassifyDir(Context context) {
        File file = getCacheFile(context, "wallpaper_classify/bitmap");
        file.mkdirs();
        return file;
    }

    private static File getWallpaperSpecialDir(Context context) {
        File file = getCacheFile(context, "wallpaper_special/bitmap");
        file.mkdirs();
        return file;
    }

    /**
     * Points at the file DiskLruCache keeps for value index 0 of the entry keyed by strWpUrl. The
     * argument is used as given, so it must equal the key used when writing. Calling this also
     * creates the wallpaper folder.
     */
    public static File getWallpaperFile(Context context, String strWpUrl) {
        return new File(getWallpaperDir(context).getPath() + File.separator + strWpUrl + ".0");
    }

    /**
     * Theme counterpart of getWallpaperFile, with the same key rule and folder creation.
     */
    public static File getThemeFile(Context context, String strThemeUrl) {
        return new File(getThemeDir(context).getPath() + File.separator + strThemeUrl + ".0");
    }
}
