/*
 * Produces a battery-saving figure for display from a random draw and the last stored figure,
 * keeping that figure and a timestamp in the "clean_plugin_battery" SharedPreferences file.
 * getBatterySave reads both values, picks a range by how long ago the timestamp was saved, and
 * writes back only a changed figure. refrestSaveBatteryTime stamps the current time and stores a
 * fresh figure between 5.0 and 10.0. The next getBatterySave reads that stored figure.
 */
package com.ralsadex.clean.plugin.batterysaver;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

public class BatteryManger {

    public static final String PREFERENCE_NAME = "clean_plugin_battery";

    public static final String LAST_TIME = "battery_last_time";
    public static final String LAST_BATTERY = "battery_last_size";
    public static final int LOWER_UPPER_TEMPERATURE = 2;
    public static final int NORMAL_UPPER_TEMPERATURE = 5;
    public static final int MIDDLE_UPPER_TEMPERATURE = 10;
    /**
     * 60 * 30 * 1000 = 1,800,000 ms (30 minutes); the product fits in int before widening to long.
     */
    public static final long INTERVAL_TIME_HIGH = 60 * 30 * 1000;
    /**
     * 80,000 ms, the same 80 s gap that BatterySaver uses between runs.
     */
    public static final long INTERVAL_TIME_MIDDLE = 80000L;

    public static float getBatterySave(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        long battery_last_time = sharedPreferences.getLong(LAST_TIME, 0);
        float battery_last_size = sharedPreferences.getFloat(LAST_BATTERY, 0);

        // Elapsed milliseconds since the stored time; with nothing stored the default 0 makes this
        // the full epoch time, so a first call takes the longest-interval branch.
        long currentTime = System.currentTimeMillis() - battery_last_time;

        float batterySize = 0;
        Random random = new Random();
        float batteryRandom = random.nextFloat();
        // "#.#" keeps at most one fraction digit (half-even rounding). The Locale.CHINA symbols
        // give '.' as the decimal separator, so Float.parseFloat can read the text back whatever
        // the device locale is.
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.CHINA));
        // Ranges: over 30 min gives 10.0–20.0 unless the stored figure is above 10; over 80 s
        // gives 5.0–10.0 unless it is above 5; otherwise 2.0–5.0 only when nothing is stored.
        if (currentTime > INTERVAL_TIME_HIGH) { //大于30分钟
            if (battery_last_size > MIDDLE_UPPER_TEMPERATURE) { //上一次的电量大于10时直接沿用
                batterySize = battery_last_size;
            } else {
                // Example: random 0.437 * 10 = 4.37, formatted "4.4", so batterySize = 14.4.
                batteryRandom = Float.parseFloat(decimalFormat.format(batteryRandom * MIDDLE_UPPER_TEMPERATURE));
                batterySize = batteryRandom + MIDDLE_UPPER_TEMPERATURE;
            }
        } else if (currentTime > INTERVAL_TIME_MIDDLE) {  //大于80秒
            if (battery_last_size > NORMAL_UPPER_TEMPERATURE) { //上一次的电量大于5时直接沿用
                batterySize = battery_last_size;
            } else {
                batteryRandom = Float.parseFloat(decimalFormat.format(batteryRandom * NORMAL_UPPER_TEMPERATURE));
                batterySize = batteryRandom + NORMAL_UPPER_TEMPERATURE;
            }
        } else {
            if (battery_last_size == 0) {
                batteryRandom = Float.parseFloat(decimalFormat.format(batteryRandom * 3));
                batterySize = LOWER_UPPER_TEMPERATURE + batteryRandom;
            } else batterySize = battery_last_size;
        }

        // Reused figures compare equal, so the preferences file is written only when a new figure
        // was drawn.
        if (batterySize != battery_last_size) {
            saveBatterySize(context, batterySize);
        }
        return batterySize;
    }

    public static void refrestSaveBatteryTime(Context context) {
        Random random = new Random();
        float randomSize = random.nextFloat();
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.CHINA));
        // Example: 0.973 * 5 = 4.865 → "4.9" → 9.9; a draw under 0.01 formats to "0" and stores
        // exactly 5.0.
        randomSize = Float.parseFloat(decimalFormat.format(randomSize * NORMAL_UPPER_TEMPERATURE));
        float randomBatterySize = randomSize + NORMAL_UPPER_TEMPERATURE;
        saveBatteryTime(context);
        saveBatterySize(context, randomBatterySize);
    }

    public static void saveBatterySize(Context context, float f) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putFloat(LAST_BATTERY, f).commit();
    }

    private static void saveBatteryTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong(LAST_TIME, System.currentTimeMillis()).commit();
    }

}
