package com.ralrobex.spaceplus.setting.recommend;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.main.notification.BaseParamConfigManager;
import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * What the result-page cards remember between runs, in their own SharedPreferences file.
 */
public class RecommendConfigManager extends BaseParamConfigManager {

    private static final String SP_NAME = "recommend_config";
    /** When the last junk clean finished, in ms since the epoch; 0 before the first. */
    public static final String LAST_JUNK_CLEAN_TIME = "last_junk_clean_time";

    private static volatile RecommendConfigManager sInstance;
    private SharedPreferences mPreferences;

    public static RecommendConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (RecommendConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new RecommendConfigManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public SharedPreferences getSharedPreference() {
        if (mPreferences == null) {
            mPreferences = BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public long getLastJunkCleanTime() {
        return getLongValue(LAST_JUNK_CLEAN_TIME, 0L);
    }
}
