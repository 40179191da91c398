/*
 * Keeps the state of the rating prompt in the SharedPreferences file named by SP_GP_RATE_CONFIG,
 * reading and writing every value through the private getValue and saveValue wrappers around
 * SharePreferenceUtil. It tracks a trigger count against a threshold, the last show time and the
 * minimum gap, cleaned and maximum junk sizes, and flags for a first dialog, a second dialog and
 * no-more-show. Getters fall back to a built-in default when the stored value comes back null.
 * saveConfig copies cloud settings in, converting megabytes to bytes and hours to milliseconds,
 * and isLanFiltered checks the device language against the saved filter.
 */
package com.ralrobex.spaceplus.setting.rate;

import android.text.TextUtils;

import com.ralrobex.spaceplus.setting.control.bean.CloudControlPopWindowBean;
import com.ralrobex.spaceplus.util.LanguageUtil;
import com.ralrobex.spaceplus.util.SharePreferenceUtil;

public class GpRateUtil {
    private static final String SP_GP_RATE_CONFIG = "rate_inf";

    /** SharePreferenceUtil 存取的数据类型 */
    private static final int DATATYPE_STRING = 1;
    /**
     * Each key must be read with the same type it was saved with, because the getters cast the
     * returned Object straight to Integer, long, boolean or String.
     */
    private static final int DATATYPE_LONG = 2;
    private static final int DATATYPE_BOOLEAN = 3;
    private static final int DATATYPE_INT = 4;

    /** 最大显示的扫描出来的垃圾尺寸(不包括内存) */
    private static final String MAX_JUNK_SIZE_EXCLUDE_MEMORY_TAG = "max_sz_exclude_mm";
    /**
     * 100 MB in bytes: 100 * 1024 * 1024 = 104,857,600, which still fits in int arithmetic.
     */
    private static final long MAX_JUNK_SIZE_EXCLUDE_MEMORY = 100 * 1024 * 1024;

    /** 最大显示的扫描出来的垃圾尺寸(包括内存) */
    private static final String MAX_JUNK_SIZE_INCLUDE_MEMORY_TAG = "max_sz_include_mm";
    /**
     * 400 MB in bytes is 419,430,400, and the product fits in int before it widens to long.
     */
    private static final long MAX_JUNK_SIZE_INCLUDE_MEMORY = 400 * 1024 * 1024;

    /** 首次主动触发时次数 */
    private static final String FIRST_TRIGGER_TAG = "first_trig";
    /**
     * Default threshold used by getFirstTriggerCountNeed when the cloud config has not stored one.
     */
    private static final int TRIGGER_COUNT_NEED = 3;

    /** 首次主动触发所需次数 */
    private static final String FIRST_TRIGGER_COUNT_NEED_TAG = "first_trig_nd";

    /** 是否弹指引流行尺寸对话框 */
    private static final String SP_KEY_DIALOG_SHOW_STATUS = "dlg_sh_st";
    /** 指引流行尺寸对话框显示的尺寸 */
    private static final String SP_KEY_DIALOG_SHOW = "dlg_sh_cln";
    /** 清理垃圾尺寸（不包括内存） */
    private static final String SP_KEY_CLEANED_JUNK_SIZE = "sz_cln";
    /** 清理垃圾尺寸（内存（清掉的应用进程所占内存）） */
    private static final String SP_KEY_CLEANED_JUNK_SIZE_MEMORY = "mm_sz";
    /** 是否不再弹评分框 */
    private static final String SP_KEY_DIALOG_IS_SHOWED = "sh_no";
    /** 清理垃圾尺寸（不包括内存） */
    private static final String SP_KEY_CLEANED_JUNK_SIZE_EXCLUDE_MEMORY = "sz_exclude_mm";
    /**
     * 用户触发主动清理时间间隔 单位 毫秒
     */
    private static final String SP_KEY_TIME_GAP = "tm_gap";
    /**
     * 用户触发主动清理时间间隔 默认2天 单位 毫秒 172 800 000
     */
    private static final long TIME_GAP_DLG_SHOW = 48 * 3600 * 1000L;


    /** 首次触发弹框是否显示过 */
    private static final String SP_KEY_IS_FIRST_DIALOG_SHOWED = "first_sh";

    /** 首次触发弹框是否点击同意 */
    private static final String SP_KEY_IS_FIRST_DIALOG_CONFIRM = "first_cf";

    /** 再次触发弹框是否显示过 */
    private static final String SP_KEY_IS_SECOND_DIALOG_SHOWED = "second_sh";

    /** 再次触发弹框是否点击同意 */
    private static final String SP_KEY_IS_SECOND_DIALOG_CONFIRM = "second_cf";

    /** 上次触发引导流弹框时间 时间戳 */
    private static final String SP_KEY_DIALOG_SHOW_LAST_TIME = "last_sh_tm";

    /**
     * Holds the language list from cloud config that isLanFiltered searches; it stays empty until
     * saveConfig writes it.
     */
    private static final String SP_KEY_FILTER_LAN = "filter_lan";

    /**
     * 首次主动触发计数 + 1
     */
    public static void saveTriggerCount() {
        // Adds one to the stored count: with 2 stored this saves 3, and with nothing stored the
        // getter's 0 makes it 1.
        int count = getTriggerCount() + 1;
        saveValue(FIRST_TRIGGER_TAG, count, DATATYPE_INT);
    }

    /**
     * 重置主动触发计数
     */
    public static void resetTriggerCount() {
        saveValue(FIRST_TRIGGER_TAG, 0, DATATYPE_INT);
    }

    /**
     * 首次主动触发计数
     */
    public static int getTriggerCount() {
        // The default 0 covers a missing key, and the null check guards against a null return from
        // SharePreferenceUtil.
        Object obj = getValue(FIRST_TRIGGER_TAG, 0, DATATYPE_INT);

        int count = 0;
        if (obj != null) {
            count = (Integer) obj;
        }

        return count;
    }

    /**
     * 有效触发清理的临界值
     *
     * @return
     */
    public static int getFirstTriggerCountNeed() {

        // Falls back to TRIGGER_COUNT_NEED (3) when saveFirstTriggerCountNeed has saved no cloud
        // value.
        Object obj = getValue(FIRST_TRIGGER_COUNT_NEED_TAG, TRIGGER_COUNT_NEED, DATATYPE_INT);

        int count = TRIGGER_COUNT_NEED;
        if (obj != null) {
            count = (Integer) obj;
        }

        return count;
    }

    /**
     * 获取时间间隔 用于弹框
     *
     * @return
     */
    public static long getTimeGap() {
        Object obj = getValue(SP_KEY_TIME_GAP, TIME_GAP_DLG_SHOW, DATATYPE_LONG);
        // The value is in milliseconds: 172,800,000 (48 hours) unless saveTimeGap stored another
        // value.
        return obj != null ? (long) obj : TIME_GAP_DLG_SHOW;
    }

    /**
     * 获取上次显示弹框时间 时间戳
     *
     * @return
     */
    public static long getLastShowTime() {
        Object obj = getValue(SP_KEY_DIALOG_SHOW_LAST_TIME, 0L, DATATYPE_LONG);
        // A result of 0 means no show time has been saved yet.
        return obj != null ? (long) obj : 0L;
    }

    /**
     * 记录清理的垃圾尺寸
     *
     * @param size
     */
    public static void saveCleanJunkSize(String size) {
        saveValue(SP_KEY_CLEANED_JUNK_SIZE, size, DATATYPE_STRING);
    }

    /**
     * 获取清理的垃圾大小
     */
    public static String getCleanJunkSize() {
        // This size is kept as text, so the default is the string "0.0" rather than a number.
        String size = "0.0";

        Object obj = getValue(SP_KEY_CLEANED_JUNK_SIZE, "0.0", DATATYPE_STRING);
        if (obj != null) {
            size = (String) obj;
        }

        return size;
    }

    /**
     * 记录清理的内存垃圾尺寸
     *
     * @param size
     */
    public static void saveCleanJunkMemorySize(long size) {
        saveValue(SP_KEY_CLEANED_JUNK_SIZE_MEMORY, size, DATATYPE_LONG);
    }

    /**
     * 获取清理的内存垃圾大小
     */
    public static long getCleanJunkMemorySize() {
        long size = 0;

        // Kept under its own key, separate from the file-junk sizes, which are stored both as text
        // and as a long.
        Object obj = getValue(SP_KEY_CLEANED_JUNK_SIZE_MEMORY, 0L, DATATYPE_LONG);
        if (obj != null) {
            size = (long) obj;
        }

        return size;
    }

    /**
     * 记录清理的垃圾尺寸(不包括内存)
     *
     * @param size
     */
    public static void saveCleanJunkSizeExcludeMemory(long size) {
        saveValue(SP_KEY_CLEANED_JUNK_SIZE_EXCLUDE_MEMORY, size, DATATYPE_LONG);
    }

    /**
     * 获取清理的垃圾大小(不包括内存)
     */
    public static long getCleanJunkSizeExcludeMemory() {
        long size = 0;

        Object obj = getValue(SP_KEY_CLEANED_JUNK_SIZE_EXCLUDE_MEMORY, 0L, DATATYPE_LONG);
        if (obj != null) {
            size = (long) obj;
        }

        return size;
    }

    /**
     * 最大显示的扫描出来的垃圾尺寸(不包括内存)
     *
     * @return
     */
    public static long getMaxJunkSizeExcludeMemory() {
        long size = MAX_JUNK_SIZE_EXCLUDE_MEMORY;

        // Returns bytes. saveMaxJunkSizeExcludeMemory stores megabytes after converting them, so a
        // saved 50 reads back as 52,428,800.
        Object obj = getValue(MAX_JUNK_SIZE_EXCLUDE_MEMORY_TAG, MAX_JUNK_SIZE_EXCLUDE_MEMORY, DATATYPE_LONG);
        if (obj != null) {
            size = (long) obj;
        }

        return size;
    }

    /**
     * 保存有效的最大尺寸
     *
     * @param size 单位M
     */
    public static void saveMaxJunkSizeExcludeMemory(int size) {
        // size * 1024 runs in int and only then widens to long through 1024L, so 100 gives
        // 104,857,600.
        saveValue(MAX_JUNK_SIZE_EXCLUDE_MEMORY_TAG, size * 1024 * 1024L, DATATYPE_LONG);
    }

    /**
     * 最大显示的扫描出来的垃圾尺寸(包括内存)
     *
     * @return
     */
    public static long getMaxJunkSizeIncludeMemory() {
        long size = MAX_JUNK_SIZE_INCLUDE_MEMORY;
        // Uses the same fallback as the exclude-memory getter, with 400 MB as the default.
        Object obj = getValue(MAX_JUNK_SIZE_INCLUDE_MEMORY_TAG, MAX_JUNK_SIZE_INCLUDE_MEMORY, DATATYPE_LONG);
        if (obj != null) {
            size = (long) (obj);
        }

        return size;
    }

    /**
     * 保存有效的最大尺寸
     *
     * @param size 单位M
     */
    public static void saveMaxJunkSizeIncludeMemory(int size) {
        // Uses the same conversion as the exclude-memory setter: 400 becomes 419,430,400 bytes.
        saveValue(MAX_JUNK_SIZE_INCLUDE_MEMORY_TAG, size * 1024 * 1024L, DATATYPE_LONG);
    }

    /**
     * 指引引流流行尺寸对话框 状态
     *
     * @return
     */
    public static boolean getDialogShow() {
        // Returns false until saveDialogShow stores a value.
        Object obj = getValue(SP_KEY_DIALOG_SHOW_STATUS, false, DATATYPE_BOOLEAN);
        return obj != null ? (boolean) obj : false;
    }

    /**
     * 指引引流流行尺寸对话框 是否显示
     *
     * @param isShowed
     */
    public static void saveDialogShow(boolean isShowed) {
        saveValue(SP_KEY_DIALOG_SHOW_STATUS, isShowed, DATATYPE_BOOLEAN);
    }


    /**
     * 指引引流流行尺寸对话框 显示大小
     *
     * @param size
     */
    public static void saveDialogShowStr(String size) {
        saveValue(SP_KEY_DIALOG_SHOW, size, DATATYPE_STRING);
    }

    /**
     * 指引引流流行尺寸对话框 显示大小
     *
     * @return
     */
    public static String getDialogShowStr() {

        // Returns an empty string until saveDialogShowStr stores one.
        Object obj = getValue(SP_KEY_DIALOG_SHOW, "", DATATYPE_STRING);
        return obj != null ? (String) obj : "";
    }





  /*************************
   * - 是否不再弹框
   **************************/
    public static void setNomoreShow() {
        // Only ever sets true; no method here clears the flag.
        saveValue(SP_KEY_DIALOG_IS_SHOWED, true, DATATYPE_BOOLEAN);
    }

    /**
     * Reads the flag set by setNomoreShow, which is false until then.
     */
    public static boolean isNomoreShow() {
        Object obj = getValue(SP_KEY_DIALOG_IS_SHOWED,false, DATATYPE_BOOLEAN);
        return  obj != null ? (boolean) obj : false;
    }

    /**
     * 首次触发弹框是否显示过
     *
     * @return
     */
    public static boolean isFirstDlgShowed() {
        Object obj = getValue(SP_KEY_IS_FIRST_DIALOG_SHOWED, false, DATATYPE_BOOLEAN);


        return obj != null ? (boolean) obj : false;
    }

    /**
     * 首次触发弹框是否显示过
     */
    public static void setFirstDlgShowed() {
        // One-way: like the other show and confirm setters, it writes true and nothing here resets
        // it.
        saveValue(SP_KEY_IS_FIRST_DIALOG_SHOWED, true, DATATYPE_BOOLEAN);
    }

    /**
     * 首次触发弹框是否点击同意
     *
     * @return
     */
    public static boolean isFirstDlgConfirmed() {
        Object obj = getValue(SP_KEY_IS_FIRST_DIALOG_CONFIRM, false, DATATYPE_BOOLEAN);


        return (obj != null) ? (boolean) obj : false;
    }

    /**
     * 首次触发弹框是否点击同意
     */
    public static void setFirstDlgConfirmed() {
        saveValue(SP_KEY_IS_FIRST_DIALOG_CONFIRM, true, DATATYPE_BOOLEAN);
    }

    /**
     * 再次触发弹框是否显示过
     *
     * @return
     */
    public static boolean isSecondDlgShowed() {
        Object obj = getValue(SP_KEY_IS_SECOND_DIALOG_SHOWED, false, DATATYPE_BOOLEAN);


        return obj != null ? (boolean) obj : false;
    }

    /**
     * 再次触发弹框是否显示过
     */
    public static void setSecondDlgShowed() {
        // The second-dialog flags use separate keys, so the first-dialog state is not affected.
        saveValue(SP_KEY_IS_SECOND_DIALOG_SHOWED, true, DATATYPE_BOOLEAN);
    }

    /**
     * 再次触发弹框是否点击同意
     *
     * @return
     */
    public static boolean isSecondDlgConfirmed() {
        Object obj = getValue(SP_KEY_IS_SECOND_DIALOG_CONFIRM, false, DATATYPE_BOOLEAN);


        return (obj != null) ? (boolean) obj : false;
    }

    /**
     * 再次触发弹框是否点击同意
     */
    public static void setSecondDlgConfirmed() {
        saveValue(SP_KEY_IS_SECOND_DIALOG_CONFIRM, true, DATATYPE_BOOLEAN);
    }



    /**
     * 保存上次显示弹框的时间
     *
     * @param startTime
     */
    public static void saveLastShowTime(long startTime) {
        // Stored as given; getLastShowTime returns 0 until this is called.
        saveValue(SP_KEY_DIALOG_SHOW_LAST_TIME, startTime, DATATYPE_LONG);
    }

    /**
     * Applies the cloud popup config. Sizes and times are saved only when positive, so 0 keeps the
     * earlier value. frequency is saved the same way; filterLan is written on every call.
     */
    public static void saveConfig(CloudControlPopWindowBean.PopWindowGPBean gPBean) {
        // A null bean changes nothing, including filterLan.
        if (gPBean == null) {
            return;
        }

        // freeSize is in megabytes, so 200 is stored as 209,715,200 bytes.
        if (gPBean.freeSize > 0) {
            saveMaxJunkSizeExcludeMemory(gPBean.freeSize);
        }

        if (gPBean.freeSizeAll > 0) {
            saveMaxJunkSizeIncludeMemory(gPBean.freeSizeAll);
        }

        // times replaces the trigger threshold; 0 or less keeps the old value or the default of 3.
        if (gPBean.times > 0) {
            saveFirstTriggerCountNeed(gPBean.times);
        }

        // Saved only when positive, so 0 keeps the earlier gap or the 48 h
        // default.
        if (gPBean.frequency > 0) {
            saveTimeGap(gPBean.frequency);
        }
        saveFilterLan(gPBean.filterLan);
    }


    /**
     * Every write goes to the same preference file, so the keys above must not collide.
     */
    private static void saveValue(String key, Object value, int dataType) {

        SharePreferenceUtil.saveValue(GpRateUtil.SP_GP_RATE_CONFIG, key, value, dataType);
    }


    /**
     * defaultValue is handed to SharePreferenceUtil for a missing key, and callers still check for
     * null before casting.
     */
    private static Object getValue(String key, Object defaultValue, int dataType) {

        return SharePreferenceUtil.getValue(GpRateUtil.SP_GP_RATE_CONFIG, key, defaultValue, dataType);
    }

    public static void saveFilterLan(String lan) {

        saveValue(SP_KEY_FILTER_LAN, lan, DATATYPE_STRING);
    }

    public static void saveTimeGap(int hour) {
        // hour * 3600 is computed in int before widening, so 48 becomes 172,800,000 ms, the same
        // as the default.
        long TIME_GAP_DLG_SHOW_HOUR = hour * 60 * 60 * 1000L;
        saveValue(SP_KEY_TIME_GAP, TIME_GAP_DLG_SHOW_HOUR, DATATYPE_LONG);
    }


    /**
     * 保存首次主动触发所需次数
     *
     * @param size 次数
     */
    public static void saveFirstTriggerCountNeed(int size) {

        // Stored as the raw count, which getFirstTriggerCountNeed reads back as an Integer.
        saveValue(GpRateUtil.FIRST_TRIGGER_COUNT_NEED_TAG, size, DATATYPE_INT);
    }

    /**
     * 当前设备语言是否在过滤语言中
     *
     * @return
     */
    public static boolean isLanFiltered() {
        Object obj = getValue(SP_KEY_FILTER_LAN, "", DATATYPE_STRING);
        if (obj != null) {
            String deviceLanguages = (String) obj;
            String deviceLanguage = LanguageUtil.getCurrentSingleLanguage();
            // This is a substring test on the stored text: with "en,fr" saved and a device
            // language of "fr", it returns true, and an empty stored value always gives false.
            if (!TextUtils.isEmpty(deviceLanguages) && deviceLanguages.contains(deviceLanguage)) {
                return true;
            }
        }
        return false;
    }

}
