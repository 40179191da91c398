/*
 * Keeps typed get/set pairs for download, update and feedback values, each stored through SPUtils
 * under a fixed key string. init must run first: it keeps the application context in a static
 * field, and every accessor passes that field to SPUtils. Each getter casts SPUtils's result to
 * the type of the default it passes, so it expects the value type that the matching setter writes.
 */
package com.ralsadex.settings;

import android.content.Context;

public class SettingInfoProvider {
    private static final String SETTING_INFO = "setting_info_";
    private static final String DOWNLOAD_ID = "setting_info_download_id";
    private static final String DOWNLOAD_KEY = "setting_info_download_key";
    private static final String FEEDBACK_CONTACT = "setting_info_feedback_contact";
    private static final String MD5 = "setting_info_md5";
    private static final String NEW_VERSION = "setting_info_new_version";
    private static final String UPDATE_INFO = "setting_info_update_info";
    private static final String DOWNLOAD_FILE_PATH = "setting_info_file_path";
    /**
     * These boxed defaults are the fallbacks handed to SPUtils.get, and their types match the
     * casts in the getters.
     */
    private static final Long DEFAULT_LONG = 0L;
    private static final String DEFAULT_STRING = "";
    private static final Integer DEFAULT_INT = 0;
    /**
     * Null until init runs, so any accessor called before that hands SPUtils a null context.
     */
    private static Context mContext;

    static void init(Context ctx) {
        // Storing the application context instead of ctx keeps the static field from holding on to
        // an Activity.
        mContext = ctx.getApplicationContext();
    }

    public static Long getDownloadId() {
        return (Long) SPUtils.get(mContext, DOWNLOAD_ID, DEFAULT_LONG);
    }

    public static void setDownloadId(Long downloadId) {
        SPUtils.put(mContext, DOWNLOAD_ID, downloadId);
    }

    public static String getDownloadKey() {
        return (String) SPUtils.get(mContext, DOWNLOAD_KEY, DEFAULT_STRING);
    }

    public static void setDownloadKey(String key) {
        SPUtils.put(mContext, DOWNLOAD_KEY, key);
    }

    public static String getFeedbackContact() {
        return (String) SPUtils.get(mContext, FEEDBACK_CONTACT, DEFAULT_STRING);
    }

    public static void setFeedbackContact(String feedbackContact) {
        SPUtils.put(mContext, FEEDBACK_CONTACT, feedbackContact);
    }

    public static String getDownloadFileMd5() {
        return (String) SPUtils.get(mContext, MD5, DEFAULT_STRING);
    }

    public static void setDownloadFileMd5(String md5) {
        SPUtils.put(mContext, MD5, md5);
    }


    public static Integer getNewVersion() {
        return (Integer) SPUtils.get(mContext, NEW_VERSION, DEFAULT_INT);
    }

    /**
     * The primitive int autoboxes to Integer, which is the type getNewVersion casts back to.
     */
    public static void setNewVersion(int newVersion) {
        SPUtils.put(mContext, NEW_VERSION, newVersion);
    }

    public static String getUpdateInfo() {
        return (String) SPUtils.get(mContext, UPDATE_INFO, DEFAULT_STRING);
    }

    public static void setUpdateInfo(String updateInfo) {
        SPUtils.put(mContext, UPDATE_INFO, updateInfo);
    }

    public static String getDownloadFilePath() {
        return (String) SPUtils.get(mContext, DOWNLOAD_FILE_PATH, DEFAULT_STRING);
    }

    public static void setDownloadFilePath(String path) {
        SPUtils.put(mContext, DOWNLOAD_FILE_PATH, path);
    }

}
