/*
 * Reads and writes key/value settings in content providers named after each package that answers
 * the ACTION intent, and builds JobTask descriptions from those values and remote notification
 * settings. Reads return the first package's non-null value, while writes go to every such
 * package, so they all share one store. Per-day counters are kept as a day stamp plus a count, so
 * they go back to zero on a new day. It also gives time-of-day helpers in the device's default
 * time zone.
 */
package com.ralsadex.clean.plugin.notification;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.job.BoostSizeJob;
import com.ralsadex.clean.plugin.notification.job.BoostTimeJob;
import com.ralsadex.clean.plugin.notification.job.CoolSizeJob;
import com.ralsadex.clean.plugin.notification.job.CoolTimeJob;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.clean.plugin.notification.job.JunkSizeJob;
import com.ralsadex.clean.plugin.notification.job.JunkTimeJob;
import com.ralsadex.clean.plugin.notification.job.SaverTimeJob;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NotificationDataManager {

    public static final String ACTION = "com.ralsadex.clean.plugin.CleanSdkApp";

    /**
     * Returns how long until 09:00 when the time falls from 22:00 up to 09:00, and 0 from 09:00 to
     * 21:59:59. At 07:30:00 it gives 1h + 29min + 60s = 1h30m. At 22:15:20 it gives (23-22+9)h +
     * 44min + 40s = 10h45m.
     */
    public static long timeUntilQuietHoursEnd(long time) {
        String[] res = new SimpleDateFormat("HH:mm:ss").format(new Date(time)).split(":");
        int hour = Integer.valueOf(res[0]);
        int min = Integer.valueOf(res[1]);
        int sec = Integer.valueOf(res[2]);
        long time9 = 0;

        if (hour < 9) {
            time9 = (8 - hour) * TimeUnit.HOURS.toMillis(1) + (59 - min)
                    * TimeUnit.MINUTES.toMillis(1) + (60 - sec) * TimeUnit.SECONDS.toMillis(1);
        } else if (hour < 22) {
            return 0;
        } else {
            time9 = (23 - hour + 9) * TimeUnit.HOURS.toMillis(1) + (59 - min)
                    * TimeUnit.MINUTES.toMillis(1) + (60 - sec) * TimeUnit.SECONDS.toMillis(1);
        }
        return time9;
    }

    /**
     * Milliseconds left until midnight. At 23:00:00 it gives 0h + 59min + 60s = 1h, and at
     * 00:00:00 it gives a full 24h.
     */
    public static long getRemainingTime(long time) {
        String[] res = new SimpleDateFormat("HH:mm:ss").format(new Date(time)).split(":");
        int hour = Integer.valueOf(res[0]);
        int min = Integer.valueOf(res[1]);
        int sec = Integer.valueOf(res[2]);

        long time9 = (23 - hour) * TimeUnit.HOURS.toMillis(1)
                + (59 - min) * TimeUnit.MINUTES.toMillis(1) + (60 - sec) * TimeUnit.SECONDS.toMillis
                (1);

        return time9;
    }

    /**
     * The day stamp (yyyyMMdd, default time zone) that the per-day counters are keyed on.
     */
    private static String getDay() {
        String curData = new SimpleDateFormat("yyyyMMdd").format(new Date(
                System.currentTimeMillis
                        ()));
        return curData;
    }

    public static void saveConfigTime(Context context) {
        saveValue(context, "config_cache_time", System.currentTimeMillis() + "");
    }

    /**
     * Returns 0 when no value is stored. A stored value that is not a number throws a
     * NumberFormatException from Long.valueOf.
     */
    public static long getConfigTime(Context context) {
        long time = 0;
        String strTime = getStringValue(context, "config_cache_time");
        if (strTime != null) {
            time = Long.valueOf(strTime);
        }
        return time;
    }

    public static void saveJobs(Context context, String jobs) {
        saveValue(context, "clean_plugin_jobs", jobs);
    }

    public static void saveJobDoCurTime(Context context) {
        saveValue(context, "clean_plugin_job_do_time", System.currentTimeMillis() + "");
    }

    public static long getJobDoLastTime(Context context) {
        long time = 0;
        String strTime = getStringValue(context, "clean_plugin_job_do_time");
        if (strTime != null) {
            time = Long.valueOf(strTime);
        }

        return time;
    }

    public static String getJobs(Context context) {
        return getStringValue(context, "clean_plugin_jobs");
    }

    /**
     * Keeps "<day>|<count>" under jobKey. If the stored text holds today's stamp, "<day>|2"
     * becomes "<day>|3"; otherwise the count starts again at 1 with today's stamp.
     */
    public static void saveJobDo(Context context, String jobKey) {
        String dataAndCount = getStringValue(context, jobKey);
        String curData = getDay();
        if (dataAndCount != null && dataAndCount.contains(curData)) {
            String count[] = dataAndCount.split("\\|");
            int countCur = Integer.valueOf(count[1]);
            saveValue(context, jobKey, curData + "|" + (++countCur));
        } else {
            saveValue(context, jobKey, curData + "|" + 1);
        }

    }

    /**
     * Today's count for jobKey, or 0 if there is none or it belongs to another day.
     */
    public static int getJobDo(Context context, String jobKey) {
        String dataAndCount = getStringValue(context, jobKey);
        String curData = getDay();
        if (dataAndCount != null && dataAndCount.contains(curData)) {
            String count[] = dataAndCount.split("\\|");
            return Integer.valueOf(count[1]);
        } else {
            return 0;
        }
    }

    /**
     * Picks a job type by substring match on jobKey, testing in the order written, so the first
     * branch whose text the key contains wins. A key that matches none returns null, and
     * JobsManager.getJob then skips it.
     */
    public static JobTask getJobInfo(Context context, String jobKey) {
        JobTask jobTask = null;
        long day = TimeUnit.DAYS.toMillis(1);
        if (jobKey.contains("job_boost_time")) {
            jobTask = new BoostTimeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_boost";
            // mCount is the day's counter for this job type and mGroupCount the day's counter for
            // its group, both read from saveJobDo's records.
            jobTask.mCount = getJobDo(context, "job_boost_time");
            // Enabled only when the feature's own notice switch, its priority flag, the global
            // notice switch and the local "boost_enable" flag are all true.
            jobTask.mIsEnable = NotificationGetter.getInstance().get_speed_notice_control(context) && NotificationGetter.getInstance().get_speed_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "boost_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_speed_notice_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_boost");
            // The remote value counts days, so a value of 3 gives 3 × 24h + 30s.
            jobTask.mJobDelayTime = (long) (NotificationGetter.getInstance().get_speed_user_three(context)) * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "speed_user_threeday",null);
            jobTask.mTerm = 0;
        } else if (jobKey.contains("job_boost_size")) {
            jobTask = new BoostSizeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_boost";
            jobTask.mCount = getJobDo(context, "job_boost_size");
            jobTask.mIsEnable = NotificationGetter.getInstance().get_speed_notice_control(context) && NotificationGetter.getInstance().get_speed_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "boost_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_speed_notice_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_boost");
            // Size-based jobs use a fixed 2-day delay plus 30s instead of a configured day count.
            jobTask.mJobDelayTime = 2 * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mTerm = NotificationGetter.getInstance().get_speed_mobile_memory(context);
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "speed_mobile_thirtymemory",null);
        } else if (jobKey.contains("job_junk__time")) {
            jobTask = new JunkTimeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_junk";
            jobTask.mCount = getJobDo(context, "job_junk__time");
            jobTask.mIsEnable = NotificationGetter.getInstance().get_clean_notice_control(context) && NotificationGetter.getInstance().get_clean_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "junk_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_clean_notice_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_junk");
            jobTask.mJobDelayTime = (long) (NotificationGetter.getInstance().get_clean_notice_content_control(context)) * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mTerm = 0;
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "clear_three_notdone",null);
        } else if (jobKey.contains("job_junk_size")) {
            jobTask = new JunkSizeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_junk";
            jobTask.mCount = getJobDo(context, "job_junk_size");
            jobTask.mIsEnable = NotificationGetter.getInstance().get_clean_notice_control(context) && NotificationGetter.getInstance().get_clean_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "junk_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_clean_notice_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_junk");
            jobTask.mJobDelayTime = 2 * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "clear_apply_cache",null);
            jobTask.mTerm = NotificationGetter.getInstance().get_clean_notice_content_control_cache(context);
        } else if (jobKey.contains("job_cool_time")) {
            jobTask = new CoolTimeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_cool";
            jobTask.mCount = getJobDo(context, "job_cool_time");
            jobTask.mIsEnable = NotificationGetter.getInstance().get_drop_temprerature_notice_control(context) && NotificationGetter.getInstance().get_drop_temprerature_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "cool_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_drop_temprerature_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_cool");
            jobTask.mJobDelayTime = (long) (NotificationGetter.getInstance().get_cpu_drop_tempreture_7(context)) * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mTerm = 0;
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "CPU_temprature_fifty",null);
        } else if (jobKey.contains("job_cool_size")) {
            jobTask = new CoolSizeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_cool";
            jobTask.mCount = getJobDo(context, "job_cool_size");
            jobTask.mIsEnable = NotificationGetter.getInstance().get_drop_temprerature_notice_control(context) && NotificationGetter.getInstance().get_drop_temprerature_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "cool_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_drop_temprerature_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_cool");
            jobTask.mJobDelayTime = 2 * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mTerm = NotificationGetter.getInstance().get_cpu_drop_tempreture_50(context);
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "CPU_temprature_sevendrop",null);
        } else if (jobKey.contains("job_saver_time")) {
            jobTask = new SaverTimeJob();
            jobTask.mJobKey = jobKey;
            jobTask.mJobGroup = "job_group_battery";
            jobTask.mCount = getJobDo(context, "job_saver_time");
            jobTask.mIsEnable = NotificationGetter.getInstance().get_save_electrictity_notice_control(context) && NotificationGetter.getInstance().get_save_electrictity_priority(context) && NotificationGetter.getInstance().get_notice_control(context) && LocalConfig.getBooleanValue(context, "saver_enable");
            jobTask.mGroupMaxCount = NotificationGetter.getInstance().get_save_electrictity_count(context);
            jobTask.mGroupCount = getJobDo(context, "job_group_battery");
            jobTask.mJobDelayTime = (long) (NotificationGetter.getInstance().get_save_electrictity_three(context)) * day + TimeUnit.SECONDS.toMillis(30);
            jobTask.mTerm = 0;
            jobTask.mContentText = NotificationGetter.getInstance().getStringValue(context, "save_electricity_use",null);
        }
        return jobTask;
    }

    /**
     * Tries each package that resolves ACTION in the order PackageManager returns them, and stops
     * at the first non-null value. It returns null when no package answers or none holds the key.
     */
    private static String getStringValue(Context context, String key) {
        String result = null;
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentActivities(new Intent(ACTION), 0);
        for (ResolveInfo info : infoList) {
            String packageName = info.activityInfo.packageName;
            result = getValue(context, packageName, key);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * Queries the package's provider for the row whose key equals the argument and reads its
     * "value" column from the first row. Any exception is printed and gives null, and the cursor
     * is closed in every case.
     */
    private static String getValue(Context context, String packageName, String key) {
        Cursor cursor = null;
        String value = null;
        try {
            Uri uri = Uri.parse("content://" + packageName + ".NotificationDataProvider/account");
            cursor = context.getContentResolver().query(uri, null, "key = ?", new String[]{key},
                    null);
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Writes the value to every package that resolves ACTION, so later reads get it from whichever
     * package is asked first.
     */
    public static void saveValue(Context context, String key, String value) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infoList = pm.queryIntentActivities(new Intent(ACTION), 0);
        for (ResolveInfo info : infoList) {
            String packageName = info.activityInfo.packageName;
            saveValue(context, packageName, key, value);
        }
    }

    /**
     * Updates the row for key and inserts one only if no row was updated. This keeps one row per
     * key. Exceptions are dropped silently.
     */
    private static void saveValue(Context context, String packageName, String key, String value) {
        try {
            Uri uri = Uri.parse("content://" + packageName + ".NotificationDataProvider/account");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            int updated = context.getContentResolver().update(uri, values, "key = ?", new String[]{key});
            if (updated <= 0) {
                context.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {

        }
    }

}
