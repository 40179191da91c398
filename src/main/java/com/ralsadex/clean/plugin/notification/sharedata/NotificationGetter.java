/*
 * Lazily created singleton that binds each setting in INotificationGetter to a fixed string key in
 * the shared key/value store that ShareDataGetter reads across installed host apps. Int and
 * boolean getters pass the RemoteConfig value for the same key as the default, so a value stored
 * by any host overrides the remote one. The four priority getters instead ask isPriority whether
 * this app leads the stored package order. Every setter stores its text unchanged under the same
 * key that its getter reads. This means the int, boolean and priority parsing rules from
 * ShareDataGetter apply to anything that is written.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;

import com.ralsadex.clean.plugin.config.RemoteConfig;

public class NotificationGetter extends ShareDataGetter implements INotificationGetter {
    /**
     * Shared by all callers of getInstance; the class holds no other state, so every value lives
     * in the host providers.
     */
    private static NotificationGetter instance = null;

    /**
     * Checks twice, once outside and once inside the class lock, so only the first callers pay for
     * synchronization.
     */
    public static NotificationGetter getInstance() {
        if (instance == null) {
            synchronized (NotificationGetter.class) {
                if (instance == null) {
                    instance = new NotificationGetter();
                }
            }
        }
        return instance;
    }

    /**
     * If no host has a stored row, the RemoteConfig string is parsed, so "60" gives 60. If both
     * are null the result is 0, and non-numeric text throws NumberFormatException.
     */
    public int get_speed_mobile_memory(Context context) {
        return getIntValue(context, "speed_mobile_memory", RemoteConfig.getInstance().getValue("speed_mobile_memory"));
    }

    public int get_speed_user_three(Context context) {
        return getIntValue(context, "speed_user_three", RemoteConfig.getInstance().getValue("speed_user_three"));
    }

    public int get_speed_notice_count(Context context) {
        return getIntValue(context, "speed_notice_count", RemoteConfig.getInstance().getValue("speed_notice_count"));
    }

    /**
     * A stored "0" reads as true and "1" as false, because getBooleanValue tests whether the text
     * contains "0".
     */
    public boolean get_speed_notice_control(Context context) {
        return getBooleanValue(context, "speed_notice_control", RemoteConfig.getInstance().getValue("speed_notice_control"));
    }

    /**
     * No RemoteConfig default here: the result depends on the comma-separated package list stored
     * under "speed_priority" and on which of those packages are running.
     */
    public boolean get_speed_priority(Context context) {
        return isPriority(context, "speed_priority");
    }

    public int get_clean_notice_content_control(Context context) {
        return getIntValue(context, "clean_notice_content_control", RemoteConfig.getInstance().getValue("clean_notice_content_control"));
    }

    public int get_clean_notice_content_control_cache(Context context) {
        return getIntValue(context, "clean_notice_content_control_cache", RemoteConfig.getInstance().getValue("clean_notice_content_control_cache"));
    }

    public int get_clean_notice_count(Context context) {
        return getIntValue(context, "clean_notice_count", RemoteConfig.getInstance().getValue("clean_notice_count"));
    }

    public boolean get_clean_notice_control(Context context) {
        return getBooleanValue(context, "clean_notice_control", RemoteConfig.getInstance().getValue("clean_notice_control"));
    }

    public boolean get_clean_priority(Context context) {
        return isPriority(context, "clean_priority");
    }

    /**
     * Same key as set_notice_control, so a write from any host changes this value for every host
     * that reads it.
     */
    public boolean get_notice_control(Context context) {
        return getBooleanValue(context, "notice_control", RemoteConfig.getInstance().getValue("notice_control"));
    }

    public int get_save_electrictity_three(Context context) {
        return getIntValue(context, "save_electrictity_three", RemoteConfig.getInstance().getValue("save_electrictity_three"));
    }

    public int get_save_electrictity_count(Context context) {
        return getIntValue(context, "save_electrictity_count", RemoteConfig.getInstance().getValue("save_electrictity_count"));
    }

    public boolean get_save_electrictity_notice_control(Context context) {
        return getBooleanValue(context, "save_electrictity_notice_control", RemoteConfig.getInstance().getValue("save_electrictity_notice_control"));
    }

    /**
     * Returns false when no host declares the action or none of them is running.
     */
    public boolean get_save_electrictity_priority(Context context) {
        return isPriority(context, "save_electrictity_priority");
    }

    /**
     * The stored key begins with uppercase "CPU_" while the method name is lowercase;
     * set_cpu_drop_tempreture_7 uses the same key, so reads and writes match.
     */
    public int get_cpu_drop_tempreture_7(Context context) {
        return getIntValue(context, "CPU_drop_tempreture_7", RemoteConfig.getInstance().getValue("CPU_drop_tempreture_7"));
    }

    public int get_cpu_drop_tempreture_50(Context context) {
        return getIntValue(context, "CPU_drop_tempreture_50", RemoteConfig.getInstance().getValue("CPU_drop_tempreture_50"));
    }

    public int get_drop_temprerature_count(Context context) {
        return getIntValue(context, "drop_temprerature_count", RemoteConfig.getInstance().getValue("drop_temprerature_count"));
    }

    public boolean get_drop_temprerature_notice_control(Context context) {
        return getBooleanValue(context, "drop_temprerature_notice_control", RemoteConfig.getInstance().getValue("drop_temprerature_notice_control"));
    }

    public boolean get_drop_temprerature_priority(Context context) {
        return isPriority(context, "drop_temprerature_priority");
    }

    /**
     * Writes to every installed host's provider, so all of them see the new value.
     */
    public void set_speed_mobile_memory(Context context, String value) {
        setStringValue(context, "speed_mobile_memory", value);
    }

    public void set_speed_user_three(Context context, String value) {
        setStringValue(context, "speed_user_three", value);
    }

    public void set_speed_notice_count(Context context, String value) {
        setStringValue(context, "speed_notice_count", value);
    }

    public void set_speed_notice_control(Context context, String value) {
        setStringValue(context, "speed_notice_control", value);
    }

    /**
     * Value is read back by getPriorityList as a comma-separated list of package names, for
     * example "pkgA,pkgB".
     */
    public void set_speed_priority(Context context, String value) {
        setStringValue(context, "speed_priority", value);
    }

    public void set_clean_notice_content_control(Context context, String value) {
        setStringValue(context, "clean_notice_content_control", value);
    }

    public void set_clean_notice_content_control_cache(Context context, String value) {
        setStringValue(context, "clean_notice_content_control_cache", value);
    }

    public void set_clean_notice_count(Context context, String value) {
        setStringValue(context, "clean_notice_count", value);
    }

    public void set_clean_notice_control(Context context, String value) {
        setStringValue(context, "clean_notice_control", value);
    }

    public void set_clean_priority(Context context, String value) {
        setStringValue(context, "clean_priority", value);
    }

    public void set_notice_control(Context context, String value) {
        setStringValue(context, "notice_control", value);
    }

    public void set_save_electrictity_three(Context context, String value) {
        setStringValue(context, "save_electrictity_three", value);
    }

    public void set_save_electrictity_count(Context context, String value) {
        setStringValue(context, "save_electrictity_count", value);
    }

    public void set_save_electrictity_notice_control(Context context, String value) {
        setStringValue(context, "save_electrictity_notice_control", value);
    }

    public void set_save_electrictity_priority(Context context, String value) {
        setStringValue(context, "save_electrictity_priority", value);
    }

    /**
     * Must use the same "CPU_" key as the getter, or the read would fall back to the RemoteConfig
     * default.
     */
    public void set_cpu_drop_tempreture_7(Context context, String value) {
        setStringValue(context, "CPU_drop_tempreture_7", value);
    }

    public void set_cpu_drop_tempreture_50(Context context, String value) {
        setStringValue(context, "CPU_drop_tempreture_50", value);
    }

    public void set_drop_temprerature_count(Context context, String value) {
        setStringValue(context, "drop_temprerature_count", value);
    }

    public void set_drop_temprerature_notice_control(Context context, String value) {
        setStringValue(context, "drop_temprerature_notice_control", value);
    }

    /**
     * Same key that get_drop_temprerature_priority passes to isPriority.
     */
    public void set_drop_temprerature_priority(Context context, String value) {
        setStringValue(context, "drop_temprerature_priority", value);
    }
}
