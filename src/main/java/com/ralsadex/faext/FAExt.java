package com.ralsadex.faext;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsadex.mibc.PushLifecycleHandler;
import com.ralsadex.mibc.library.utils.PushActionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily collection of the push action report. KEY_ACTION_REPORT_TIMES counts the reports sent
 * today (the SDK's init sets it to 0 the first time); at most MAX_ACTION_TIMES go out a day, and
 * the count starts again when the date changes.
 */
public class FAExt {
    static final int MAX_ACTION_TIMES = 1;
    static final String KEY_TIMES = "KEY_ACTION_REPORT_TIMES";
    static final String KEY_DAY = "KEY_ACTION_REPORT_DAY";

    /** On a new day, clears the count so reporting is collected again. */
    public static void checkCollectOn(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String today = today();
        if (!today.equals(sp.getString(KEY_DAY, ""))) {
            sp.edit().putString(KEY_DAY, today).putInt(KEY_TIMES, 0).apply();
        }
    }

    /** Sends one push action report unless today's allowance is used up. */
    public static void checkActionTimes(Context context) {
        checkCollectOn(context);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int times = sp.getInt(KEY_TIMES, 0);
        if (times >= MAX_ACTION_TIMES) {
            return;
        }
        sp.edit().putInt(KEY_TIMES, times + 1).apply();
        PushActionUtils.uploadPushAction(context, false, PushLifecycleHandler.isApplicationInForeground());
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
