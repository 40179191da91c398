/*
 * Keeps the application context in a static field and passes it to SettingInfoProvider; getContext
 * returns null until init runs.
 */
package com.ralsadex.settings;

import android.content.Context;

/**
 * Launcher设置接口
 *
 */
public class LauncherSetting {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        SettingInfoProvider.init(mContext);
    }

    public static Context getContext() {
        return mContext;
    }

}
