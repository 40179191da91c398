/*
 * Day and time helpers built on Calendar in the device's default time zone and locale. They
 * provide weekday and month names, day-of-month numbers, local day boundaries, a day/night flag
 * and a timestamp string. Offset arithmetic uses DAY_TIME_MILLI, a fixed 24-hour day, while
 * getNext7DayStr steps calendar days.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 86,400,000 ms, one 24-hour day.
     */
    private static final int DAY_TIME_MILLI = 24 * 60 * 60 * 1000;

    public static List<String> getNext7DayStr(long timemillis) {
        List<String> daylistBack = new ArrayList<String>();
        Locale locale = Locale.getDefault();
        // The EEE pattern gives the abbreviated weekday name for the locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE", locale);
        Calendar mCalendarCustom = Calendar.getInstance(TimeZone.getDefault());
        mCalendarCustom.setTimeInMillis(timemillis);
        for (int i = 0; i < 7; i++) {
            // The day is incremented before formatting, so the list starts the day after
            // timemillis. For a Monday it runs Tue through Mon.
            mCalendarCustom.add(Calendar.DAY_OF_YEAR, 1);
            daylistBack.add(format.format(mCalendarCustom.getTime()));
        }
        return daylistBack;
    }

    public static String getTodayName(long timemillis) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat("EEE", locale);
        return format.format(new Date(timemillis));
    }

    public static String getTodayNameByOffset(int offsetDay) {
        // An offsetDay of -1 gives this moment yesterday, and 1 gives tomorrow.
        long timemillis = System.currentTimeMillis() + DAY_TIME_MILLI * offsetDay;
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat("EEE", locale);
        return format.format(new Date(timemillis));
    }

    public static String getDayOfMonth() {
        TimeZone tzChina = TimeZone.getDefault();
        Calendar mCalendarCustom = Calendar.getInstance(tzChina);
        return String.valueOf(mCalendarCustom.get(Calendar.DAY_OF_MONTH));
    }

    public static String getDayOfMonth(int roll) {
        TimeZone tzChina = TimeZone.getDefault();
        Calendar mCalendarCustom = Calendar.getInstance(tzChina);
        // roll wraps within the month without changing the month. On the 30th of a 31-day month,
        // roll 3 gives 2 in the same month.
        mCalendarCustom.roll(Calendar.DAY_OF_MONTH, roll);
        return String.valueOf(mCalendarCustom.get(Calendar.DAY_OF_MONTH));
    }

    public static String getMonthName(long timemillis) {
        TimeZone tzChina = TimeZone.getDefault();
        Calendar mCalendarCustom = Calendar.getInstance(tzChina);
        mCalendarCustom.setTimeInMillis(timemillis);
        return mCalendarCustom.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
    }

    /**
     * Parses seconds since the epoch; non-numeric text throws NumberFormatException.
     */
    public static long epochDateToMillis(String epochstr) {
        return Long.parseLong(epochstr) * 1000;
    }

    public static boolean getDayTrueNightFalse() {
        TimeZone tzChina = TimeZone.getDefault();
        Calendar mCalendarCustom = Calendar.getInstance(tzChina);
        int hour = mCalendarCustom.get(Calendar.HOUR_OF_DAY);
        // True for hours 7 through 17; 6:xx and 18:xx count as night.
        if (hour > 6 && hour < 18) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the start and inclusive end of the local day offsetDay days from today, with end =
     * start + 86,399,999. For example, 0 gives today and -1 gives yesterday.
     */
    public static long[] getOffdayStartEndTime(int offsetDay) {
        long[] startEnd = new long[2];
        long todayStartTime = getTodayStartLocalTime();
        startEnd[0] = todayStartTime + DAY_TIME_MILLI * offsetDay;
        startEnd[1] = startEnd[0] + DAY_TIME_MILLI - 1;
        return startEnd;
    }

    public static long getTodayStartLocalTime() {
        TimeZone tzChina = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tzChina);
        // Clearing hour, minute, second and millisecond moves the current instant back to local
        // midnight.
        c.set(Calendar.HOUR_OF_DAY, 00);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 00);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    public static long getTodayEndLocalTime() {
        long todayZeroTime = getTodayStartLocalTime();
        // The last millisecond before the next day starts, taking the day as exactly 24 hours.
        return todayZeroTime + DAY_TIME_MILLI - 1;
    }

    public static DateFormat getSystemDateFormat(Context ctx) {
        return android.text.format.DateFormat.getDateFormat(ctx);
    }

    public static DateFormat getSystemTimeFormat(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        return android.text.format.DateFormat.getTimeFormat(appCtx);
    }

    public static String getTime2GMT() {
        // Builds the current time as yyyy-MM-dd HH:mm:ss in the default time zone, zero-padding
        // each field below 10.
        StringBuffer sb = new StringBuffer();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        sb.append(calendar.get(Calendar.YEAR));
        sb.append("-");
        // MONTH is zero-based, hence the +1 before padding and appending.
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            sb.append(0);
        }
        sb.append(calendar.get(Calendar.MONTH) + 1);
        sb.append("-");
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            sb.append(0);
        }
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));
        sb.append(" ");
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            sb.append(0);
        }
        sb.append(calendar.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        if (calendar.get(Calendar.MINUTE) < 10) {
            sb.append(0);
        }
        sb.append(calendar.get(Calendar.MINUTE));
        sb.append(":");
        if (calendar.get(Calendar.SECOND) < 10) {
            sb.append(0);
        }
        sb.append(calendar.get(Calendar.SECOND));

        return sb.toString();
    }
}
