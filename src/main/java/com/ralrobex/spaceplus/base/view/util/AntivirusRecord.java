/*
 * Stores one virus count in the default SharedPreferences, with -1 returned when nothing has been
 * saved.
 */
package com.ralrobex.spaceplus.base.view.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * 保存病毒数
 */
public class AntivirusRecord {

    private static final String key = "antivirus_count_record";

    /**
     * @return -1无记录, >=0病毒数
     */
    public static int getVirusCount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
        return sp.getInt(key, -1);
    }

    public static void saveVirusCount(int count) {
        // Negative counts are rejected so -1 can only mean no record; apply updates memory at once
        // and writes to disk in the background.
        if (count < 0) {
            throw new IllegalStateException("virus count must >= 0");
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
        sp.edit().putInt(key, count).apply();
    }
}
