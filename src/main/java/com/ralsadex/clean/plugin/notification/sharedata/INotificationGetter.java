/*
 * Declares the typed read and write operations for notification settings, grouped into speed,
 * clean, save_electrictity and drop-temperature families plus one global notice control. Reads
 * take only a Context and return an int or boolean, while every write takes the new value as a
 * String, so values are stored as text and parsed when read back. The priority flags are written
 * like other settings but are read as a yes/no answer for the calling app. NotificationGetter is
 * the implementation shown here.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.Context;

public interface INotificationGetter {
    int get_speed_mobile_memory(Context context);

    int get_speed_user_three(Context context);

    int get_speed_notice_count(Context context);

    boolean get_speed_notice_control(Context context);

    boolean get_speed_priority(Context context);

    int get_clean_notice_content_control(Context context);

    int get_clean_notice_content_control_cache(Context context);

    int get_clean_notice_count(Context context);

    boolean get_clean_notice_control(Context context);

    boolean get_clean_priority(Context context);

    int get_save_electrictity_three(Context context);

    int get_save_electrictity_count(Context context);

    boolean get_save_electrictity_notice_control(Context context);

    boolean get_save_electrictity_priority(Context context);

    int get_cpu_drop_tempreture_7(Context context);

    int get_cpu_drop_tempreture_50(Context context);

    int get_drop_temprerature_count(Context context);

    boolean get_drop_temprerature_notice_control(Context context);

    boolean get_drop_temprerature_priority(Context context);

    /**
     * Global switch, as opposed to the per-family notice controls above.
     */
    boolean get_notice_control(Context context);

    /**
     * Setters accept text even for int and boolean settings, so callers must pass strings the
     * matching getter can parse, for example "5" for a count.
     */
    void set_speed_notice_count(Context context, String value);

    void set_drop_temprerature_priority(Context context, String value);

    void set_speed_notice_control(Context context, String value);

    void set_speed_mobile_memory(Context context, String value);

    void set_speed_user_three(Context context, String value);

    void set_speed_priority(Context context, String value);

    void set_clean_notice_content_control(Context context, String value);

    void set_clean_notice_content_control_cache(Context context, String value);

    void set_clean_notice_count(Context context, String value);

    void set_clean_notice_control(Context context, String value);

    void set_notice_control(Context context, String value);

    void set_clean_priority(Context context, String value);

    void set_save_electrictity_three(Context context, String value);

    void set_save_electrictity_count(Context context, String value);

    void set_save_electrictity_notice_control(Context context, String value);

    void set_save_electrictity_priority(Context context, String value);

    void set_cpu_drop_tempreture_7(Context context, String value);

    void set_cpu_drop_tempreture_50(Context context, String value);

    void set_drop_temprerature_count(Context context, String value);

    void set_drop_temprerature_notice_control(Context context, String value);
}
