package com.ralsadex.hawk.contract;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.util.HashMap;

public class LocalWallpaperContract {

    /**
     * 授权名
     */
    private static final String AUTHORITY_SUFFIX = ProjectConfig.isApkVersion() ? ".tw.wallpaper.provider.LocalWallpaperProvider" : ".tw.wallpaper.provider.SDKLocalWallpaperProvider";

    private static final String SCHEME = "content://";
    private static final String PATH_WALLPAPER_CONTENTS = "/wallpapers";

    private static void doMap(HashMap<String, String> projectionMap, String column) {
        projectionMap.put(column, column);
    }

    /**
     * For package a.b in a non-APK build, this returns
     * a.b.tw.wallpaper.provider.SDKLocalWallpaperProvider.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    public static Uri getContentUri(Context context) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SCHEME);
        uriBuilder.append(getAuthority(context));
        uriBuilder.append(PATH_WALLPAPER_CONTENTS);
        return Uri.parse(uriBuilder.toString());
    }

    /**
     * _ID comes from BaseColumns and serves as the rowid primary key. CONTENT_TYPE and
     * CONTENT_ITEM_TYPE below mark many-row and single-row cursors.
     */
    public static final class WallpaperContent implements BaseColumns {

        public static final String TABLE_NAME = "wallpaper_content";

        public static final String COLUMN_FILE_PATH = "filePath";               /*壁纸文件地址*/
        public static final String COLUMN_AUTHOR = "author";                /*作者*/
        public static final String COLUMN_WALLPAPER_ID = "wallpaper_id";            /*壁纸id*/
        public static final String COLUMN_WALLPAPER_SIZE = "wallpaper_size";           /*壁纸文件大小*/
        public static final String COLUMN_MD5 = "md5";                    /*md5*/
        public static final String COLUMN_TYPE = "type";                /*壁纸类型*/
        public static final String COLUMN_ADD_TIME = "add_time";             /*添加时间*/


        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.wallpaper_content";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.wallpaper_content";


        public static final HashMap<String, String> sProjectionMap;

        /**
         * SQLite gives the LONG add_time column NUMERIC affinity. IF NOT EXISTS leaves an existing
         * table unchanged, so editing the columns here affects only new databases.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, "
                + COLUMN_FILE_PATH + " TEXT, "
                + COLUMN_MD5 + " TEXT, "
                + COLUMN_AUTHOR + " TEXT, "
                + COLUMN_WALLPAPER_ID + " TEXT, "
                + COLUMN_WALLPAPER_SIZE + " INTEGER, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_ADD_TIME + " LONG);";

        static {
            // Filled once at class load. A column left out here gets null from a map lookup.
            sProjectionMap = new HashMap<String, String>();

            doMap(sProjectionMap, _ID);

            doMap(sProjectionMap, COLUMN_FILE_PATH);
            doMap(sProjectionMap, COLUMN_WALLPAPER_ID);
            doMap(sProjectionMap, COLUMN_WALLPAPER_SIZE);
            doMap(sProjectionMap, COLUMN_ADD_TIME);
            doMap(sProjectionMap, COLUMN_AUTHOR);
            doMap(sProjectionMap, COLUMN_MD5);
            doMap(sProjectionMap, COLUMN_TYPE);
        }
    }
}
