/*
 * Holds the junk-cleaning service's settings in one lazily created instance backed by the app's
 * default SharedPreferences. getInstanse records the application context, then returns the
 * holder's instance, whose constructor opens the preferences from that context. Typed get and set
 * helpers map each feature's key constant to a preference. Long values are read or written only
 * when ProcessFlags.isAvailable() holds; otherwise reads fall back to the given default. Some
 * values are packed into strings, such as a package name with a rate or a count with a timestamp,
 * and their getters parse them back.
 */
package com.ralrobex.spaceplus.junk.cleancloud.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrobex.spaceplus.util.SharePreferenceUtil;
import com.ralrobex.spaceplus.util.bean.LanguageCountry;

import app.device.ProcessFlags;

import java.util.ArrayList;
import java.util.Calendar;

public class ServiceConfigManager {

    /**
     * Fourteen days in milliseconds, 1,209,600,000; the L suffix makes the last multiplication
     * long.
     */
    private static final long FOURTEEN_DAY = 14 * 24 * 60 * 60 * 1000L;

    private static final String FILEVERSIONPREFIX = "fv_";

    private final static String SETTING_JUNK_SCAN_MEMORY_SWITCH = "setting_junk_scan_memory_switch";


    public static final String CM_RUB_ADV_JUNK_SIZE = "cm_rub_adv_junk_size";

    private final static String DB_UPDATE_NEED_FULL_STRING = "db_update_need_full_string";

    private final static String FILTER_LIST_VERSION = "filter_list_version";

    /**
     * Key for the running total that getTotalCleanedSize reads.
     */
    private static final String TOTAL_CLEANED_SIZE = "TotalCleanedSize";
    //记录今天已边清理垃圾的总和
    private static final String TODAY_CLEANED_SIZE = "TodayCleanedSize";
    //记录“今天”的确定日期，将今天的日期信息转为一个数
    private static final String DAYTIME_OF_TODAY_CLEANED_SIZE = "DayTimeOfTodayCleanedSize";

    //标记弹出过 多次删除安装包的通知
    private final static String INSTALL_JUNK_DELETE_FILE = "install_junk_delete_file";

    /**
     * Public key names for per-category junk sizes, usable from outside with the public
     * getLongValue and setLongValue.
     */
    public static final String CM_APK_JUNK_SIZE = "cm_apk_junk_size";
    public static final String CM_STD_JUNK_SIZE = "cm_std_junk_size";
    public static final String CM_ADV_JUNK_SIZE = "cm_adv_junk_size";
    public static final String CM_PROC_JUNK_SIZE = "cm_proc_junk_size";
    public static final String CM_ZEUS_CLEAN_JUNK_SIZE = "cm_zeus_clean_junk_size";
    public static final String CM_DOWNLOAD_JUNK_SIZE = "cm_download_junk_size";
    public static final String CM_IS_PIC_RECYCLE_IN_ADV = "cm_is_pic_recycle_in_adv";
    public static final String CM_VIDEO_CLEAN_JUNK_SIZE = "cm_video_clean_junk_size";
    public static final String CM_VIDEO_CLEAN_JUNK_NUM = "cm_video_clean_junk_num";
    public static final String CM_BLUETOOTH_JUNK_SIZE = "cm_bluetooth_junk_size";

    private final static String JUNK_STD_SWITCH_INTO_BG_CLEAN = "junk_std_switch_into_bg_clean";

    public static final String JUNK_IS_NEED_SCAN_AFTER_WIFI_ENABLED = "junk_tag_need_scan_after_wifi_enabled";

    //照片压缩优化上届大小
    private static final String PHOTO_COMPRESS_HISTORY_SIZE = "photo_compress_history_size";

    //照片压缩记录的平均压缩比
    private static final String PHOTO_COMPRESS_AVERAGE_RATE = "photo_compress_average_rate";

    //收集压坏图片
    private static final String PHOTO_COMPRESS_COLLECT_DAMAGE_PHOTO = "photo_compress_collect_damage_photo";

    private static final String PHOTO_COMPRESS_AVERAGE_SAVED_RATE = "photo_compress_average_saved_rate";

    private static final String LANGUAGE_SELECTED = "language_selected";

    private static final String COUNTRY_SELECTED = "country_selected";

    //大记忆体清理过滤条件
    private static final String RUBBISH_BIG_FILTER_TYPE_MASK = "rubbish_big_filter_type_mask";

    /**
     * Default SharedPreferences of the context passed to the constructor; other code reaches it
     * only through getSharedPreference.
     */
    private SharedPreferences mshardPreferences = null;

    /**
     * Application context set by getInstanse; the holder's instance reads it once when it is first
     * created, so later values do not affect that instance.
     */
    private static Context context = null;

    private final ArrayList<OnLanguageCountryChangeListener> mLanguageCountryChangeListeners = new ArrayList<OnLanguageCountryChangeListener>(2);

    private ServiceConfigManager(Context context) {
        mshardPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Stores the context before touching InnerConfigManager, because the holder class, and with it
     * the single instance, is initialized on first access to instanse; reversing the order would
     * build the instance with a null context. Using the application context keeps no Activity
     * alive through this static field.
     */
    public static ServiceConfigManager getInstanse(Context context) {
        ServiceConfigManager.context = context.getApplicationContext();
        return InnerConfigManager.instanse;
    }

    /**
     * Runs ProcessFlags.checkProcess() before each hand-out of the preferences.
     */
    private SharedPreferences getSharedPreference() {
        ProcessFlags.checkProcess();

        return mshardPreferences;
    }

    public void saveFilterListVersion(String value) {
        setStringValue(FILTER_LIST_VERSION, value);
    }


    /**
     * Clears by storing an empty string rather than deleting the key.
     */
    public void removeFilterListVersion() {
        saveFilterListVersion("");
    }


    public void setDbUpdaetIsNeedFull(boolean isNeed) {
        setBooleanValue(DB_UPDATE_NEED_FULL_STRING, isNeed);
    }

    /**
     * True when more than three days (259,200,000 ms) have passed since the stored time; with no
     * stored value the default 0 makes the gap the whole current epoch time, so the result is
     * true.
     */
    public boolean canShowDeleteApkFileDialog() {
        long lastClickTime = getLongValue(INSTALL_JUNK_DELETE_FILE, 0L);
        long timeD = System.currentTimeMillis() - lastClickTime;
        if (timeD > 3 * 24 * 60 * 60 * 1000L) {
            return true;
        }
        return false;
    }

    public int getPhotoCompressAverageRate() {
        return getIntValue(PHOTO_COMPRESS_AVERAGE_RATE, 0);
    }

    public void setPhotoCompressAverageRate(int rate) {
        setIntValue(PHOTO_COMPRESS_AVERAGE_RATE, rate);
    }


    public boolean getPhotoCompressCollectDamage() {
        return getBooleanValue(PHOTO_COMPRESS_COLLECT_DAMAGE_PHOTO, false);
    }

    public long getPhotoCompressHistorySize() {
        return getLongValue(PHOTO_COMPRESS_HISTORY_SIZE, 0L);
    }

    /**
     * Reads the stored total, adds size and writes it back, so the value accumulates across calls;
     * for example, 500 stored plus 300 gives 800.
     */
    public void addPhotoCompressHistorySize(long size) {
        long orig = getPhotoCompressHistorySize();

        orig += size;

        setLongValue(PHOTO_COMPRESS_HISTORY_SIZE, orig);

    }

    /**
     * Expects the packed form written by setPhotoCompressAverageSavedRate and skips past the name
     * and its '_' separator: with "com.x_37" and packageName "com.x" (length 5), substring(6)
     * gives "37". indexOf only checks that the name occurs somewhere in the string. An unparsable
     * remainder is printed and yields 0.
     */
    public int getPhotoCompressAverageSavedRate(String packageName) {
        String str = getStringValue(PHOTO_COMPRESS_AVERAGE_SAVED_RATE, "");
        if (str.indexOf(packageName) > -1) {
            str = str.substring(packageName.length() + 1);
            try {
                int rate = Integer.parseInt(str);
                return rate;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Each call overwrites the whole string, so only one package's rate is kept at a time.
     */
    public void setPhotoCompressAverageSavedRate(String packageName, int rate) {
        setStringValue(PHOTO_COMPRESS_AVERAGE_SAVED_RATE, packageName + "_" + rate);
    }

    public void setJunkStdSwitch2Bgclean(boolean on) {
        setBooleanValue(JUNK_STD_SWITCH_INTO_BG_CLEAN, on);
    }


    public Boolean isFirstCleanedJunkStandard() {
        return false;
    }

    /**
     * Each package's record is stored as "count;timestamp". When the timestamp is more than
     * FOURTEEN_DAY old, the record is reset to "0;0" and the count restarts at zero. The result is
     * true while count < times: count 2 with times 3 gives true, and count 3 gives false. A record
     * without a ';' part throws from split()[1].
     */
    public boolean isShowUninstallMultiNotify(int times, String packageName) {
        String record = getStringValue(":key_cm_multi_" + packageName, "");
        int mcount = 0;
        long muninstallTime = 0L;
        if (!TextUtils.isEmpty(record)) {
            mcount = Integer.parseInt(record.split(";")[0]);
            muninstallTime = Long.parseLong(record.split(";")[1]);
        }

        if (muninstallTime > 0L) {
            long timeDelta = System.currentTimeMillis() - muninstallTime;
            if (timeDelta > FOURTEEN_DAY) {
                setStringValue(":key_cm_multi_" + packageName, "0;0");
                mcount = 0;
            }
        }
        if (mcount >= times) {
            return false;
        }
        return true;

    }

    public void setNeedScanAfterWifiEnabled(boolean enabled) {
        setBooleanValue(JUNK_IS_NEED_SCAN_AFTER_WIFI_ENABLED, enabled);
    }

    public boolean isHaveCleanedJunkAdvanced() {
        return false;
    }

    /**
     * Language and country each fall back to the device's configured locale when the stored value
     * equals the DEFAULT option, ignoring case. If only one of them was chosen, the result mixes
     * the stored value with the locale's other value.
     */
    public LanguageCountry getLanguageSelected(Context ctx) {
        String language = getStringValue(LANGUAGE_SELECTED, LanguageCountry.LANGUAGE_OPTION_DEFAULT);
        String country = getStringValue(COUNTRY_SELECTED, LanguageCountry.COUNTRY_OPTION_DEFAULT);

        if (language.equalsIgnoreCase(LanguageCountry.LANGUAGE_OPTION_DEFAULT)) {
            language = ctx.getResources().getConfiguration().locale.getLanguage();
        }

        if (country.equalsIgnoreCase(LanguageCountry.COUNTRY_OPTION_DEFAULT)) {
            country = ctx.getResources().getConfiguration().locale.getCountry();
        }

        return new LanguageCountry(language, country);
    }


    public int getRubbishBigFilterTypeMask() {
        return getIntValue(RUBBISH_BIG_FILTER_TYPE_MASK, 0);
    }

    private String getStringValue(String key, String defValue) {
        return defValue;
    }

    private void setStringValue(String key, String value) {
    }


    private boolean getBooleanValue(String key, boolean def) {
        return false;
    }

    private void setBooleanValue(String key, boolean b) {
    }

    private void setIntValue(String key, int value) {
    }

    private int getIntValue(String key, int def) {
        return 0;
    }

    /**
     * Reads the preferences only when ProcessFlags.isAvailable() is true; otherwise returns def
     * without touching them.
     */
    public long getLongValue(String key, long def) {
        long res = 0;
        if (ProcessFlags.isAvailable()) {
            res = getSharedPreference().getLong(key, def);
            return res;
        }

        return def;
    }

    /**
     * When ProcessFlags.isAvailable() is false the write is dropped silently; otherwise the edit
     * is applied through SharePreferenceUtil.applyToEditor.
     */
    public void setLongValue(String key, long value) {
        if (ProcessFlags.isAvailable()) {
            SharedPreferences.Editor editor = getSharedPreference().edit();
            editor.putLong(key, value);
            SharePreferenceUtil.applyToEditor(editor);
        }
    }

    public long getTotalCleanedSize() {
        return getLongValue(TOTAL_CLEANED_SIZE, 0);
    }

    /**
     * Writes the day stamp before the size, so the pair is tagged with the current value of
     * getTodayHash().
     */
    private void setTodayCleanedSize(long value) {
        setIntValue(DAYTIME_OF_TODAY_CLEANED_SIZE, getTodayHash());
        setLongValue(TODAY_CLEANED_SIZE, value);
    }

    /**
     * Resets on the first read after the stored day stamp stops matching getTodayHash(), so the
     * reset happens lazily on read rather than at midnight.
     */
    public long getTodayCleanedSize() {
        int today = getTodayHash();
        if (getIntValue(DAYTIME_OF_TODAY_CLEANED_SIZE, 0) != today) {//到第二天，更新记录时间，并重置已清理值
            setTodayCleanedSize(0);
            return 0;
        }
        return getLongValue(TODAY_CLEANED_SIZE, 0L);
    }

    private int getTodayHash() {
        Calendar calendar = Calendar.getInstance();
        // This equals 1000*YEAR + DAY_OF_YEAR, which is distinct for every date. It is only
        // compared for equality with the stored stamp.
        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        return today;
    }

    public boolean getScanMemorySwitch() {
        return getBooleanValue(SETTING_JUNK_SCAN_MEMORY_SWITCH, true);
    }

    public boolean getApkJunkScanSwitch() {
        return true;
    }

    public interface OnLanguageCountryChangeListener {
        void onLanguageChanged(LanguageCountry languageCountry);
    }

    /**
     * 用于单例模式的内部配置管理类
     */
    private static class InnerConfigManager {
        /**
         * Built on first access from the static context field, which getInstanse sets just before
         * that access.
         */
        private final static ServiceConfigManager instanse = new ServiceConfigManager(context);
    }
}
