/*
 * Keeps data-report bookkeeping in one private SharedPreferences file through a lazily created
 * singleton. Getters read the last stored report times, hours, version and home flag, and return
 * "" or false when a key was never written. Setters each write one key through an editor passed to
 * SharePreferenceUtil.applyToEditor. The preferences handle is opened on first use from
 * BaseApplication.getContext(), so that context must exist before the first getter or setter. The
 * public static flags and Report_UUID live only in memory and are never written to the file.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.util.SharePreferenceUtil;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class DataReportConfigManage {
    private static final String emptyImei = "000000000000000";
    private static final String emptyId = "0";

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed
     * instance.
     */
    private static volatile DataReportConfigManage dataReportConfigManager;

    private static final String SPACE_DATAREPORT_ACTIVITY_TIME = "space_datareport_activity_time";
    private static final String SPACE_DATAREPORT_ACTIVITY_HOUR = "space_datareport_activity_hour";
    private static final String SPACE_DATAREPORT_USER_ACTIVITY_TIME = "space_datareport_user_activity_time";
    private static final String SPACE_DATAREPORT_USER_ACTIVITY_HOUR = "space_datareport_user_activity_hour";
    private static final String SPACE_DATAREPORT_USER_SPACE_TIME = "space_datareport_user_space_time";
    public static final String SPACE_DATAREPORT_VERSION = "space_datareport_version";
    public static final String SPACE_DATAREPORT_CONFIG_SP_NAME = "space_datareport_config_sp_name";
    public static final String SPACE_DATAREPORT_SCANFIRST = "space_datareport_scanfirst";
    public static final String SPACE_HOME = "space_home";
    public static final String SPACE_REAL_UUID = "space_new_uuid";


    /**
     * These flags are shared by the whole process and start at false and true, since nothing here
     * saves them across restarts.
     */
    public static boolean isAppStart = false;
    public static boolean isAppRestart = true;


    // 定义每天一次数据上报（ms）
    public static final long SPACE_DATAREPORT_ACTIVITY_PAGE_CYCLE = 24 * 60 * 60 * 1000;
    private static final String TAG = "DataReportConfigManage";
    private SharedPreferences sharedPreference;

    /**
     * Null until some caller assigns it; this class never stores it in the preferences file.
     */
    public static String Report_UUID;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check keeps two threads that both saw null from each building one.
     */
    public static DataReportConfigManage getInstance() {
        if (dataReportConfigManager == null) {
            synchronized (DataReportConfigManage.class) {
                if (dataReportConfigManager == null) {
                    dataReportConfigManager = new DataReportConfigManage();
                }
            }
        }
        return dataReportConfigManager;
    }


    /**
     * Each string getter returns "" for a key that was never written, so "" means no earlier
     * report was recorded.
     */
    public String getLastReportActivityHour() {
        return getSharedPreference().getString(SPACE_DATAREPORT_ACTIVITY_HOUR, "");
    }

    public String getLastReportActivityTime() {
        return getSharedPreference().getString(SPACE_DATAREPORT_ACTIVITY_TIME, "");
    }

    public String getLastReportUserActivityHour() {
        return getSharedPreference().getString(SPACE_DATAREPORT_USER_ACTIVITY_HOUR, "");
    }

    public String getLastReportUserActivityTime() {
        return getSharedPreference().getString(SPACE_DATAREPORT_USER_ACTIVITY_TIME, "");
    }

    public String getLastReportUserSpaceTime() {
        return getSharedPreference().getString(SPACE_DATAREPORT_USER_SPACE_TIME, "");
    }

    public String getReportVersion() {
        return getSharedPreference().getString(SPACE_DATAREPORT_VERSION, "");
    }

    /**
     * Opens the file with MODE_PRIVATE on the first call and caches the handle, so every later
     * getter and setter reuses it.
     */
    public SharedPreferences getSharedPreference() {
        if (sharedPreference == null) {
            sharedPreference = BaseApplication.getContext().getSharedPreferences(SPACE_DATAREPORT_CONFIG_SP_NAME,
                    Context.MODE_PRIVATE);
        }
        return sharedPreference;
    }

    public boolean getSpaceHome() {
        return getSharedPreference().getBoolean(SPACE_HOME, false);
    }

    /**
     * Counts scans instead of setting a flag: it reads the stored int (0 when absent) and writes
     * that plus one, so the first call stores 1 and the third stores 3.
     */
    public void setFirstScan() {
        int value = getSharedPreference().getInt(SPACE_DATAREPORT_SCANFIRST, 0);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(SPACE_DATAREPORT_SCANFIRST, value + 1);
        SharePreferenceUtil.applyToEditor(editor);
    }

    /**
     * Returns its argument unchanged, so a caller can store the flag and use it in one expression.
     */
    public boolean resetSpaceHome(boolean flag) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(SPACE_HOME, flag);
        SharePreferenceUtil.applyToEditor(editor);
        return flag;
    }

    /**
     * Passing null to this or any other string setter removes the key, after which the matching
     * getter gives "" again.
     */
    public void setLastReportActivityHour(String hourTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(SPACE_DATAREPORT_ACTIVITY_HOUR, hourTime);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setLastReportActivityTime(String time) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(SPACE_DATAREPORT_ACTIVITY_TIME, time);
        SharePreferenceUtil.applyToEditor(editor);
    }


    public void setLastReportUserActivityHour(String hourTime) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(SPACE_DATAREPORT_USER_ACTIVITY_HOUR, hourTime);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setLastReportUserActivityTime(String time) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(SPACE_DATAREPORT_USER_ACTIVITY_TIME, time);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setLastReportUserSpaceTime(String time) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(SPACE_DATAREPORT_USER_SPACE_TIME, time);
        SharePreferenceUtil.applyToEditor(editor);
    }

    /**
     * Despite the parameter name, the value goes under the version key that getReportVersion
     * reads.
     */
    public void setReportVersion(String time) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(SPACE_DATAREPORT_VERSION, time);
        SharePreferenceUtil.applyToEditor(editor);
    }



}
