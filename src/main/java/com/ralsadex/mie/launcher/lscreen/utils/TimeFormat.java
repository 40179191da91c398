/*
 * Turns a past timestamp into a relative label for list items. Up to about a month back it uses
 * string resources for seconds, minutes, hours and days; beyond that it shows a formatted date.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormat {

    private static SimpleDateFormat formatMonth = new SimpleDateFormat("MM-dd");
    private static SimpleDateFormat formatYear = new SimpleDateFormat("yyyy-MM-dd");

    public static String getItemTime(Context context, long fromTime) {
        long cur = System.currentTimeMillis();
        // Elapsed whole seconds. Each coarser unit is truncated from the one before it, and a
        // month counts as 30 days.
        long timeMills = (cur - fromTime) / 1000;
        long minutes = timeMills / 60;
        long hours = minutes / 60;
        long dayCount = hours / 24;
        long monthCount = dayCount / 30;
        String result = "";
        // A timestamp in the future gives a negative count and also lands here.
        if (timeMills < 60) {
            result = context.getString(R.string.time_0);
        } else if (minutes >= 1 && minutes < 60) {
            if (minutes == 1) {
                result = context.getString(R.string.time_1);
            } else {
                result = String.format(context.getString(R.string.time_2), minutes);
            }

        } else if (hours >= 1 && hours < 24) {
            // For example, 90 minutes ago gives minutes 90 and hours 1, so this branch picks
            // time_3.
            if (hours == 1) {
                result = context.getString(R.string.time_3);
            } else {
                result = String.format(context.getString(R.string.time_4), hours);
            }
        } else if (dayCount >= 1 && dayCount < 30) {
            if (dayCount == 1) {
                result = context.getString(R.string.time_5);
            } else {
                result = String.format(context.getString(R.string.time_6), dayCount);
            }
        } else if (monthCount >= 1 && monthCount < 12) {
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            calendar.setTime(new Date(fromTime));
            int fromYear = calendar.get(Calendar.YEAR);
            if (nowYear != fromYear) {
                result = formatYear.format(new Date(fromTime));
            } else {
                result = formatMonth.format(new Date(fromTime));
            }

        } else {
            // Anything 360 days or more back shows the full date.
            result = formatYear.format(new Date(fromTime));
        }

        return result;
    }

}
