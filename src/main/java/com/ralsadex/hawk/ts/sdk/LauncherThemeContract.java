/*
 * Defines the content URI and the single-table schema behind the launcher theme provider. The
 * authority is the calling app's package name plus a fixed suffix, so each host app gets its own
 * provider address. The projection map sends each of the four columns to itself, which limits
 * which columns a SQLiteQueryBuilder query may name.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

final class LauncherThemeContract {
    private static final String SCHEME = "content://";
    private static final String AUTHORITY_SUFFIX = ".launcher.tw.sdk.provider.LauncherThemeProvider";

    private static final String PATH_LT_CONTENTS = "/launcherTheme";

    public static final class LauncherThemeContent implements BaseColumns {

        public static final String COLUMN_PACKAGE_NAME = "packageName";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_THEME_TYPE = "theme_type";

        public static final String TABLE_NAME = "launcher_theme_content";

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.launcher_theme_content";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.launcher_theme_content";

        /**
         * The projection map used to select columns
         */
        public static final HashMap<String, String> sProjectionMap = new HashMap<String, String>();

        /**
         * Columns: integer _id as the primary key, integer version, integer theme_type and text
         * packageName. IF NOT EXISTS makes repeated execution harmless.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY, "
                + COLUMN_VERSION + " INTEGER,"
                + COLUMN_THEME_TYPE + " INTEGER,"
                + COLUMN_PACKAGE_NAME + " TEXT"
                + ");";

        static {
            // Filled once at class load. A column left out of this map could not be requested
            // through the provider's query.
            doMap(sProjectionMap, _ID);
            doMap(sProjectionMap, COLUMN_VERSION);
            doMap(sProjectionMap, COLUMN_PACKAGE_NAME);
            doMap(sProjectionMap, COLUMN_THEME_TYPE);
        }
    }

    private static void doMap(HashMap<String, String> projectionMap, String column) {
        projectionMap.put(column, column);
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    public static Uri getContentUri(Context context) {
        StringBuilder builder = new StringBuilder(SCHEME)
                .append(getAuthority(context));
        return Uri.parse(builder + PATH_LT_CONTENTS);
    }

}
