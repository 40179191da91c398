/*
 * Keeps a stored CPU temperature and the last cool time in the "clean_plugin_cpucool" preferences,
 * and derives a reading from them. The longer since the last cool, the higher the band the reading
 * is raised into, with a random value inside each band. CpuCoolMaster takes a reading, then saves
 * a lowered value and resets the cool time through saveTemperature and saveCoolTime.
 */
package com.ralsadex.clean.plugin.cupcool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * [Brief Description]
 * cpu的一些操作
 */

public class CpuTemperature {

    public static final int NORMAL_LOWER_TEMPERATURE = 35;

    public static final int NORMAL_UPPER_TEMPERATURE = 40;

    public static final int MIDDLE_UPPER_TEMPERATURE = 45;

    /**
     * 30 minutes in milliseconds. After this long, readings are at least 46.
     */
    public static final long INTERVAL_TIME_HIGH = 1800000L;

    /**
     * One minute in milliseconds. Between this and INTERVAL_TIME_HIGH, readings are at least 41.
     */
    public static final long INTERVAL_TIME_MIDDLE = 60000L;

    public static final String PREFERENCE_NAME = "clean_plugin_cpucool";

    public static final String LAST_TIME = "cpu_cool_last_time";

    public static final String LAST_TEMPERATURE = "cpu_cool_last_temperature";


    public static int getTemperature(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        long lastTime = sharedPreferences.getLong(LAST_TIME, 0L);
        int lastTemperature = sharedPreferences.getInt(LAST_TEMPERATURE, 0);

        // With no saved cool time, lastTime is 0, the interval exceeds 30 minutes, and the first
        // reading is 46 to 55.
        long intervalTiem = System.currentTimeMillis() - lastTime;

        int temperature = 0;
        Random random = new Random();
        if (intervalTiem > INTERVAL_TIME_HIGH) {
            // After more than 30 minutes, a stored value above 45 is kept; otherwise 45 plus 1 to
            // 10 gives 46 to 55.
            if (lastTemperature > MIDDLE_UPPER_TEMPERATURE) {
                temperature = lastTemperature;
            } else {
                temperature = MIDDLE_UPPER_TEMPERATURE + random.nextInt(10) + 1;
            }

        } else if (intervalTiem > INTERVAL_TIME_MIDDLE) {

            // Between one and 30 minutes, a stored value above 40 is kept; otherwise the reading
            // is 41 to 45.
            if (lastTemperature > NORMAL_UPPER_TEMPERATURE) {
                temperature = lastTemperature;
            } else {
                temperature = NORMAL_UPPER_TEMPERATURE + random.nextInt(5) + 1;
            }
        } else {
            // Within a minute, the stored value is kept, or 36 to 40 is drawn when nothing is
            // stored yet (0).
            if (0 == lastTemperature) {
                temperature = NORMAL_LOWER_TEMPERATURE + random.nextInt(5) + 1;
            } else {
                temperature = lastTemperature;
            }
        }

        // Only a changed value is written. Later calls in the same band therefore return it
        // instead of drawing again.
        if (temperature != lastTemperature) {
            saveTemperature(ctx, temperature);
        }

        return temperature;

    }

    public static void saveCoolTime(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the next getTemperature measures its interval from this
        // moment.
        sharedPreferences.edit().putLong(LAST_TIME, System.currentTimeMillis()).commit();
    }

    public static void saveTemperature(Context ctx, int temperature) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(LAST_TEMPERATURE, temperature).commit();
    }
}
