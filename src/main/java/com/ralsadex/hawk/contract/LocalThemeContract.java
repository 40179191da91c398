/*
 * Defines the content URI, table schema, column names and projection map for the stored-themes
 * table, so that a provider and its clients use the same names. getContentUri joins the content
 * scheme, an authority and the /themes path. The authority is the caller's package name plus a
 * suffix chosen once, when the class loads, from the build type. The nested ThemeContent class
 * holds the column constants, a CREATE TABLE statement built from them, and a projection map that
 * its static block fills once.
 */
package com.ralsadex.hawk.contract;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.util.HashMap;

public final class LocalThemeContract implements NoNeedProguard {

    public static final String APP_INTERNAL = "app_internal";
    public static final String APP_INTERNAL_EMPTY = "app_internal_empty";

    /**
     * 默认主题ID
     */
    public static final String DEFAULT_THEME_ID = "0";

    /**
     * 授权名
     */
    private static final String AUTHORITY_SUFFIX = ProjectConfig.isApkVersion() ? ".tw.theme.provider.LocalThemeProvider" : ".tw.theme.provider.SDKLocalThemeProvider";

    private static final String SCHEME = "content://";
    private static final String PATH_THEME_CONTENTS = "/themes";

    /**
     * Maps a column name to itself. The nested class below can call this private helper because
     * both are in the same outer class.
     */
    private static void doMap(HashMap<String, String> projectionMap, String column) {
        projectionMap.put(column, column);
    }

    /**
     * The suffix is fixed once, at class load, by ProjectConfig.isApkVersion(). For package a.b in
     * a non-APK build, this returns a.b.tw.theme.provider.SDKLocalThemeProvider, so callers in
     * different packages get different authorities.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    public static Uri getContentUri(Context context) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SCHEME);
        uriBuilder.append(getAuthority(context));
        uriBuilder.append(PATH_THEME_CONTENTS);
        return Uri.parse(uriBuilder.toString());
    }

    /**
     * Implementing BaseColumns supplies the _ID constant that the table below uses as its primary
     * key.
     */
    public static final class ThemeContent implements BaseColumns {

        public static final String TABLE_NAME = "theme_content";

        public static final String COLUMN_FILE_PATH = "filePath";               /*主题文件地址*/
        public static final String COLUMN_NAME_CN = "name_cn";                 /*主题名称(中文)*/
        public static final String COLUMN_NAME_EN = "name_en";                 /*主题名称(英文)*/
        public static final String COLUMN_AUTHOR_CN = "author_cn";                /*作者*/
        public static final String COLUMN_AUTHOR_EN = "author_en";                /*作者*/
        public static final String COLUMN_DESCRIPTION_CN = "description_cn";                /*描述*/
        public static final String COLUMN_DESCRIPTION_EN = "description_en";                /*描述*/
        public static final String COLUMN_VERSION_NAME = "version_name";             /*主题版本名称*/
        public static final String COLUMN_VERSION = "version";                 /*主题版本号*/
        public static final String COLUMN_THEME_ID = "theme_id";            /*主题id*/
        public static final String COLUMN_PACKAGE_NAME = "package_name";         /*主题包名*/
        public static final String COLUMN_THEME_SIZE = "theme_size";           /*主题文件大小*/
        public static final String COLUMN_IS_SELECT = "is_select";             /*是否在使用*/
        public static final String COLUMN_MD5 = "md5";                    /*md5*/
        public static final String COLUMN_LOCAL_THUMB_URI = "local_thumb_uri";          /*主题缩略图*/
        public static final String COLUMN_LOCAL_PREVIEW_URI = "local_preview_uri";         /*主题预览图*/
        public static final String COLUMN_CREATE_TIME = "create_time";          /*创建时间*/
        public static final String COLUMN_ADD_TIME = "add_time";             /*添加时间*/

        /**
         * These follow the Android convention: the dir type describes a cursor with many rows, and
         * the item type describes a single row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.theme_content";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.theme_content";


        /**
         * Maps each of the 19 table columns to itself. The map is public, static and shared, so a
         * change to it is seen by every user in the process.
         */
        public static final HashMap<String, String> sProjectionMap;

        /**
         * Declaring _ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias. SQLite gives the
         * LONG columns NUMERIC affinity, so whole-number times are stored as integers. Because of
         * IF NOT EXISTS, a column added here does not change a table that already exists.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, "
                + COLUMN_FILE_PATH + " TEXT, "
                + COLUMN_VERSION + " INTEGER, "
                + COLUMN_NAME_CN + " TEXT, "
                + COLUMN_NAME_EN + " TEXT, "
                + COLUMN_THEME_ID + " TEXT, "
                + COLUMN_PACKAGE_NAME + " TEXT, "
                + COLUMN_IS_SELECT + " INTEGER, "
                + COLUMN_AUTHOR_CN + " TEXT, "
                + COLUMN_AUTHOR_EN + " TEXT, "
                + COLUMN_THEME_SIZE + " INTEGER , "
                + COLUMN_CREATE_TIME + " LONG, "

                + COLUMN_LOCAL_THUMB_URI + " TEXT, "
                + COLUMN_LOCAL_PREVIEW_URI + " TEXT, "
                + COLUMN_MD5 + " TEXT, "
                + COLUMN_ADD_TIME + " LONG, "
                + COLUMN_VERSION_NAME + " TEXT, "
                + COLUMN_DESCRIPTION_CN + " TEXT, "
                + COLUMN_DESCRIPTION_EN + " TEXT);";

        static {
            // Runs once when ThemeContent loads. A column added to CREATE_TABLE_SQL also needs a
            // doMap line here; otherwise a lookup of that name in the map returns null.
            sProjectionMap = new HashMap<String, String>();

            doMap(sProjectionMap, _ID);

            doMap(sProjectionMap, COLUMN_FILE_PATH);
            doMap(sProjectionMap, COLUMN_VERSION);
            doMap(sProjectionMap, COLUMN_NAME_CN);
            doMap(sProjectionMap, COLUMN_NAME_EN);
            doMap(sProjectionMap, COLUMN_THEME_ID);
            doMap(sProjectionMap, COLUMN_PACKAGE_NAME);
            doMap(sProjectionMap, COLUMN_LOCAL_THUMB_URI);
            doMap(sProjectionMap, COLUMN_LOCAL_PREVIEW_URI);
            doMap(sProjectionMap, COLUMN_IS_SELECT);
            doMap(sProjectionMap, COLUMN_DESCRIPTION_CN);
            doMap(sProjectionMap, COLUMN_DESCRIPTION_EN);
            doMap(sProjectionMap, COLUMN_AUTHOR_CN);
            doMap(sProjectionMap, COLUMN_AUTHOR_EN);
            doMap(sProjectionMap, COLUMN_THEME_SIZE);
            doMap(sProjectionMap, COLUMN_CREATE_TIME);
            doMap(sProjectionMap, COLUMN_MD5);
            doMap(sProjectionMap, COLUMN_ADD_TIME);
            doMap(sProjectionMap, COLUMN_VERSION_NAME);
        }
    }
}
