package com.ralrobex.spaceplus.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * Remembers, per cloud database type (UpdateDbBean.DataBean.versionType), the version downloaded
 * last and the file name it was saved under.
 */
public class DBVersionConfigManager {

    private static final String SP_NAME = "db_version_config";
    private static final String KEY_DB_VERSION = "db_version_";
    private static final String KEY_DB_NAME = "db_name_";

    private static final String WHITE_INFO_DB_NAME = "cleanpath_white_info.db";
    private static final String ANALYTICS_DB_NAME = "analytics.db";

    private static DBVersionConfigManager sInstance;

    private final SharedPreferences mPreferences;

    private DBVersionConfigManager(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DBVersionConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new DBVersionConfigManager(BaseApplication.getContext());
        }
        return sInstance;
    }

    /**
     * The file a downloaded database of this type was saved as; before any download, a local
     * name of its own per type.
     */
    public String getDBName(int type) {
        return mPreferences.getString(KEY_DB_NAME + type, "clean_db_" + type + ".db");
    }

    public void setDBName(int type, String name) {
        mPreferences.edit().putString(KEY_DB_NAME + type, name).apply();
    }

    public void setDBVersion(int type, String versionId) {
        mPreferences.edit().putString(KEY_DB_VERSION + type, versionId).apply();
    }

    public String getWhiteInfoDbName() {
        return WHITE_INFO_DB_NAME;
    }

    public String getAnalytisDBName() {
        return ANALYTICS_DB_NAME;
    }
}
