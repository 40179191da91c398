/*
 * Builds the content URI and defines the table for theme switch results; each row pairs a result
 * value with a theme type, and both are stored as integers. The authority comes either from an
 * explicit prefix or from a Context. With a Context, an APK build uses ProjectConfig's provider
 * authority prefix and other builds use the caller's package name; in both cases a suffix chosen
 * once at class load is appended. The URIs end in the /theme_switch_result path.
 */
package com.ralsadex.hawk.contract;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.util.HashMap;

public final class ThemeSwitchResultContract {

    /**
     * In a non-APK build, prefix x.y gives x.y.tw.sdk.provider.SDKThemeSwitchResultProvider.
     */
    public static String getAuthority(String prefix) {
        return prefix + AUTHORITY_SUFFIX;
    }

    public static Uri getContentUri(String prefix) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SCHEME);
        uriBuilder.append(getAuthority(prefix));
        uriBuilder.append(PATH_LT_CONTENTS);
        return Uri.parse(uriBuilder.toString());
    }

    /**
     * 授权名
     */
    private static final String AUTHORITY_SUFFIX = ProjectConfig.isApkVersion() ? ".tw.sdk.provider.ThemeSwitchResultProvider" : ".tw.sdk.provider.SDKThemeSwitchResultProvider";

    private static final String SCHEME = "content://";
    private static final String PATH_LT_CONTENTS = "/theme_switch_result";

    private static void doMap(HashMap<String, String> projectionMap, String column) {
        projectionMap.put(column, column);
    }

    /**
     * The context is read only outside APK builds.
     */
    public static String getAuthority(Context context) {
        if (ProjectConfig.isApkVersion()) {
            return getAuthority(ProjectConfig.getProviderAuthorityPrefix());
        }
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }

    public static Uri getContentUri(Context context) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SCHEME);
        uriBuilder.append(getAuthority(context));
        uriBuilder.append(PATH_LT_CONTENTS);
        return Uri.parse(uriBuilder.toString());
    }


    /**
     * _ID comes from BaseColumns. The map below lists the same three columns as the table.
     */
    public static final class ResultContent implements BaseColumns {

        public static final String TABLE_NAME = "result_content";

        public static final String COLUMN_RESULT = "result";               /*切换结果*/
        public static final String COLUMN_THEME_TYPE = "theme_type";                    /*主题类型*/

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.theme_switch_result";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.theme_switch_result";


        public static final HashMap<String, String> sProjectionMap;

        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY, "
                + COLUMN_RESULT + " INTEGER, "
                + COLUMN_THEME_TYPE + " INTEGER);";

        static {
            // Built once, when ResultContent loads.
            sProjectionMap = new HashMap<String, String>();

            doMap(sProjectionMap, _ID);

            doMap(sProjectionMap, COLUMN_RESULT);
            doMap(sProjectionMap, COLUMN_THEME_TYPE);
        }
    }
}
