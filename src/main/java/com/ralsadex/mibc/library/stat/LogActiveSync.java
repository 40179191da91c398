/*
 * Reports a device-activity stat event through TclPusher.stat, with automatic reports limited to
 * one per calendar day. A singleton keeps the last automatic report time in memory and mirrors it
 * to default shared preferences, so the limit holds across restarts. logActive needs TclPusher's
 * stored context; automatic calls check and update the stored time before sending, while other
 * calls skip the check and leave the time unchanged.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.utils.PLog;

import java.util.Calendar;
import java.util.HashMap;

public class LogActiveSync {

    private static final String TAG = "LogActiveSync";
    private long mLastSyncTime;
    private static final String KEY_LAST_ACTION_REPORT_TIMES = "KEY_LAST_ACTION_REPORT_TIMES";

    public static final int ACTION_AUTO = 0;
    public static final int ACTION_MANUAL = 1;


    public static LogActiveSync getInstance(){
        return SingleHolder.sInst;
    }
    private static class SingleHolder{
        private static  final LogActiveSync sInst = new LogActiveSync();
    }

    private long getLastSyncTime(Context context) {
        // 0 means not loaded yet, so the preference is read lazily on first use.
        if (mLastSyncTime == 0) {
            mLastSyncTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_ACTION_REPORT_TIMES, 0);
        }

        return mLastSyncTime;
    }

    /**
     * Compares day-of-year and year in the default time zone: a last report at 23:59 and a call at
     * 00:01 the next day gives true, and a never-set time of 0 falls in 1970 and also gives true.
     * DAY_OF_MONTH is only logged.
     */
    private boolean need(long lastSyncTime) {
        Calendar c = Calendar.getInstance();
        int newDay = c.get(Calendar.DAY_OF_MONTH);
        int newDayOfYear = c.get(Calendar.DAY_OF_YEAR);
        int newYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(lastSyncTime);
        int lastDay = c.get(Calendar.DAY_OF_MONTH);

        PLog.i(TAG," need  newDay = %d,  lastDay =  %d ",newDay,lastDay);
        return newDayOfYear != c.get(Calendar.DAY_OF_YEAR) || newYear != c.get(Calendar.YEAR);
    }

    private void updateLastSyncTime(Context context) {
        mLastSyncTime = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_LAST_ACTION_REPORT_TIMES, mLastSyncTime)
                .apply();
    }

    void logActive(int action) {
        PLog.v(TAG, "logActive action = %d", action);
        Context context = TclPusher.getmContext();

        if (context == null) {
            PLog.i(TAG, "auto logActive context ==  null");
            return;
        }

        // Only ACTION_AUTO is rate-limited; any other value skips the check and is sent.
        switch (action) {
            case ACTION_AUTO:
                long lastSyncTime = getLastSyncTime(context);
                boolean need = need(lastSyncTime);
                if (!need) {
                    PLog.i(TAG, "auto logActive too frequently");
                    return;
                }
                // The time is recorded before the event is sent, so the day counts as reported
                // even if the send later fails.
                updateLastSyncTime(context);
                break;
        }

        // Defaults to "0" when no application id has been stored.
        String fcmApplicationId = PreferenceManager.getDefaultSharedPreferences(context).getString("FIREBASEAPPLICATIONID", "0");
        // ACTION_MANUAL sends "10"; every other action, including unknown values, sends "20".
        String sbhy = action == ACTION_MANUAL ? "10" : "20";
        HashMap<String, String> map = new HashMap<>();
        map.put("pv", "v7.0.0.0.0320.0");
        map.put("pchn", "GP");
        map.put("sbhy", sbhy);
        map.put("apd", fcmApplicationId);
        TclPusher.stat("t_device_activity", map);


        PLog.i(TAG, "start logActive...");
    }
}
