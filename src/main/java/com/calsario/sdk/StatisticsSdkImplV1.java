/*
 * Records analytics events into EventsDB as Gson JSON and starts an upload once the stored bytes
 * reach a configurable threshold. Each public method hands its work to ThreadManager.post, and the
 * private handlers run inside those tasks. onResume and onPause pair up through the isResume flag
 * to time each page, and a resume that StatisticsSdk marks as a foreground start closes out the
 * previous app session from start and pause times kept under stored keys. The alive reports count
 * themselves per UTC day in stored strings and stop after UPLOAD_FOREGROUND_MAX_TIMES sends.
 */
package com.calsario.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsario.sdk.api.IStatisticsSdk;
import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.AttrBean;
import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.service.BackgroundAliveBroadcast;
import com.calsario.sdk.service.CloudService;
import com.calsario.sdk.service.UploadJob;
import com.calsario.sdk.tools.LogUtils;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class StatisticsSdkImplV1 implements IStatisticsSdk {

    //最大上传记录次数
    public static final int UPLOAD_FOREGROUND_MAX_TIMES = 3;
    public static final String EVENT_APP_START_UP = "app_session";
    public static final String KEY_APP_START_UP_START_TIME = "start_time";
    public static final String KEY_APP_START_UP_END_TIME = "end_time";
    public static final String KEY_APP_START_UP_DURATION = "duration";
    /**
     * Same text as KEY_APP_START_UP_END_TIME, so page events and session events share the
     * attribute names start_time and end_time.
     */
    public static final String KEY_PAGE_END_TIME = "end_time";
    public static final String KEY_PAGE_START_TIME = "start_time";
    /**
     * Running count of inserted events used only in debug logs; shared by both insert paths and
     * not persisted.
     */
    private static int count;
    /**
     * Time of the latest accepted resume; handlerPause uses it as the page start and as the event
     * timestamp.
     */
    private long mStartPageTime = 0;
    /**
     * True between an accepted resume and the next accepted pause; a second resume or pause in a
     * row is ignored against it.
     */
    private boolean isResume = false;
    private long mActivityPauseTime = 0;

    /**
     * A new foreground within this gap of the last pause or last start is treated as the same
     * session.
     */
    private final static long FIVE_SECONDS_TIME = TimeUnit.SECONDS.toMillis(5);
    private final static long SIX_HOUR_TIME = TimeUnit.HOURS.toMillis(6);

    // 单例模式
    public static class StatisticsHandlerHodler {
        /**
         * Created when getInstance first touches the holder class; JVM class initialization makes
         * that happen once.
         */
        static StatisticsSdkImplV1 instance = new StatisticsSdkImplV1();
    }

    public static StatisticsSdkImplV1 getInstance() {
        return StatisticsHandlerHodler.instance;
    }

    private StatisticsSdkImplV1() {
    }

    @Override
    public void onEvent(final String eventName, final HashMap<String, String> params) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                handlerEvent(eventName, params);
            }
        });
    }

    @Override
    public void uploadForegroundAlive(final Context mContext) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // Stored as day|count, for example D|2 after two sends on UTC day D.
                String times = SPUtils.get(mContext, "FOREGROUP_TIMES", "");
                String day = getDay();
                int time = 0;
                // An empty, malformed or unparsable value leaves time at 0, so counting restarts
                // at 1.
                if (!TextUtils.isEmpty(times)) {
                    String[] str = times.split("\\|");
                    if (str.length == 2) {
                        String dayOnSp = str[0];
                        int timeOnSp = 0;
                        try {
                            timeOnSp = Integer.parseInt(str[1]);
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                        // the stored count only applies to the same day
                        if (day.equals(dayOnSp)) {
                            // With the cap of 3, D|3 stops here, while D|2 becomes D|3 and sends.
                            if (timeOnSp >= UPLOAD_FOREGROUND_MAX_TIMES) {
                                return;
                            }
                            time = timeOnSp;
                        }
                    }
                }
                // A stored value from a different day also leaves time at 0, so the first send on
                // a new UTC day writes day|1.
                String dayValue = day + "|" + (++time);
                SPUtils.put(mContext, "FOREGROUP_TIMES", dayValue);
                // Goes through onEvent, which posts again, so the event is stored in a later task.
                StatisticsSdkImplV1.getInstance().onEvent("foreground_alive", null);
            }
        });
    }

    /**
     * Same per-day cap and day|count format as uploadForegroundAlive under its own key, but it
     * also schedules the next-day timer both after sending and when the cap is already reached.
     */
    @Override
    public void uploadBackgroundAlive(final Context mContext) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                String times = SPUtils.get(mContext, "BACKGROUND_TIMES", "");
                String day = getDay();
                int time = 0;
                if (!TextUtils.isEmpty(times)) {
                    String[] str = times.split("\\|");
                    if (str.length == 2) {
                        String dayOnSp = str[0];
                        int timeOnSp = 0;
                        try {
                            timeOnSp = Integer.parseInt(str[1]);
                        } catch (Exception E) {
                            E.printStackTrace();
                        }
                        // the stored count only applies to the same day
                        if (day.equals(dayOnSp)) {
                            if (timeOnSp >= UPLOAD_FOREGROUND_MAX_TIMES) {
                                BackgroundAliveBroadcast.invokeNextDayTimerTask(mContext);
                                return;
                            }
                            time = timeOnSp;
                        }
                    }
                }
                String dayValue = day + "|" + (++time);
                SPUtils.put(mContext, "BACKGROUND_TIMES", dayValue);
                StatisticsSdkImplV1.getInstance().onEvent("background_alive", null);
                BackgroundAliveBroadcast.invokeNextDayTimerTask(mContext);
            }
        });
    }

    /**
     * Day key for the alive counters, in UTC, so counts reset at UTC midnight rather than local
     * midnight; a new formatter is built on each call.
     */
    public static String getDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * A pause with no accepted resume before it is dropped. The pause time is stored under a key
     * so dealStartUpEvent can use it as the end of the session at a later foreground, even in a
     * later process.
     */
    @Override
    public void onPause(final Context context, final String className) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                if (!isResume)
                    return;
                isResume = false;
                if (StatisticsSdk.isEnableCalcPage) {
                    handlerPause(context, className);
                }
                mActivityPauseTime = System.currentTimeMillis();
                SPUtils.put(context, "KEY_STATISTICS_DEVICE_END_UP_TIME", mActivityPauseTime);
            }
        });
    }

    /**
     * isStart comes from StatisticsSdk's foreground tracking; session handling runs only when it
     * is true.
     */
    @Override
    public void onResume(final Context context, final boolean isStart) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                if (isResume)
                    return;
                isResume = true;
                mStartPageTime = System.currentTimeMillis();
                if (isStart) {
                    dealStartUpEvent(context);
                }
            }
        });
    }

    /**
     * Closes the previous session and opens a new one. It returns without changing the stored
     * start when the last pause or last start is within five seconds, so a quick return continues
     * the same session. Example: stored start 1000000 ms, stored end 1600000 ms, now 1700000 ms:
     * both gaps exceed 5000, so app_session is sent with start_time 1000000, end_time 1600000 and
     * duration 600000, and 1700000 becomes the new start.
     */
    private void dealStartUpEvent(Context context) {
        long now = System.currentTimeMillis();
        long mDeviceStartUpTime = SPUtils.get(context, "KEY_STATISTICS_DEVICE_START_UP_TIME", Long.valueOf(0));
        long mDeviceEndUpTime = SPUtils.get(context, "KEY_STATISTICS_DEVICE_END_UP_TIME", Long.valueOf(0));
        if (now - mDeviceEndUpTime <= FIVE_SECONDS_TIME)
            return;
        if (now - mDeviceStartUpTime <= FIVE_SECONDS_TIME) {
            return;
        }
        // A zero start means no earlier session is stored, so nothing is reported and only the new
        // start is written.
        if (mDeviceStartUpTime > 0) {
            HashMap<String, String> startAppEndParam = new HashMap<String, String>();
            startAppEndParam.put(StatisticsSdkImplV1.KEY_APP_START_UP_START_TIME, String.valueOf(mDeviceStartUpTime));
            long duration = mDeviceEndUpTime - mDeviceStartUpTime;
            //判断是否大于0，保证逻辑正常
            if (mDeviceEndUpTime > 0 && duration > 0 && mDeviceEndUpTime > 0) {
                startAppEndParam.put(StatisticsSdkImplV1.KEY_APP_START_UP_END_TIME, String.valueOf(mDeviceEndUpTime));
                startAppEndParam.put(StatisticsSdkImplV1.KEY_APP_START_UP_DURATION, String.valueOf(duration));
            }
            onEvent(StatisticsSdkImplV1.EVENT_APP_START_UP, startAppEndParam);
        }

        SPUtils.put(context, "KEY_STATISTICS_DEVICE_START_UP_TIME", now);
    }

    /**
     * Turns params into attributes (null gives an empty list), stamps the event with the current
     * time, stores its JSON, then checks the upload threshold.
     */
    private void handlerEvent(String eventName, HashMap<String, String> params) {
        List<AttrBean> attbean = new ArrayList<>();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                attbean.add(new AttrBean(entry.getKey(), entry.getValue()));
            }
        }

        long nowTimes = System.currentTimeMillis();
        EventBean eventbean = new EventBean(eventName, String.valueOf(nowTimes), attbean);
        Gson g = new Gson();
        String json = g.toJson(eventbean);
        EventsDB.EventBeansByAddWapper ebbw = EventsDB.getInstance().addEvent(json, nowTimes);
        // Threshold in bytes from CloudService config with default text 40960; an unparsable value
        // keeps CloudService.UPLOAD_MAX_BYTES.
        String bytes = CloudService.getAdConfig(StatisticsSdk.mApplicationContext, "statistics_upload_size_threshold", "40960");
        long uploadByte = CloudService.UPLOAD_MAX_BYTES;
        try {
            uploadByte = Long.parseLong(bytes);
        } catch (Exception E) {

        }
        // Upload starts once the byte total that addEvent reports for the table reaches the
        // threshold, equality included.
        if (ebbw.currentMaxEventBytesOnTable >= uploadByte) {
            if (StatisticsSdk.isDebug) {
                LogUtils.D("statistics sdk events 大于 " + uploadByte + " 开始触发上传");
            }
            UploadJob.runUploadRunnable(StatisticsSdk.mApplicationContext, null, null, true);
        }

        if (StatisticsSdk.isDebug) {
            LogUtils.D("statistics sdk events insert count" + (++count) + " json :" + json);
        }
    }

    /**
     * Stores a page-view event named after the activity's simple class name, timestamped with the
     * resume time and carrying resume and pause times as start_time and end_time. Unlike
     * handlerEvent it reads the threshold through the given context and logs before the check.
     */
    private void handlerPause(Context context, final String className) {
        List<AttrBean> attbean = new ArrayList<>();

        attbean.add(new AttrBean(KEY_PAGE_START_TIME, String.valueOf(mStartPageTime)));
        attbean.add(new AttrBean(KEY_PAGE_END_TIME, String.valueOf(System.currentTimeMillis())));

        EventBean eventbean = new EventBean(className, String.valueOf(mStartPageTime), attbean);

        Gson g = new Gson();
        String json = g.toJson(eventbean);
        EventsDB.EventBeansByAddWapper ebbw = EventsDB.getInstance().addEvent(json, mStartPageTime);
        if (StatisticsSdk.isDebug) {
            LogUtils.D("statistics sdk events insert count" + (++count) + " json :" + json);
        }
        String bytes = CloudService.getAdConfig(context, "statistics_upload_size_threshold", "40960");

        long uploadByte = CloudService.UPLOAD_MAX_BYTES;
        try {
            uploadByte = Long.parseLong(bytes);
        } catch (Exception E) {

        }

        if (ebbw.currentMaxEventBytesOnTable >= uploadByte) {
            if (StatisticsSdk.isDebug) {
                LogUtils.D("statistics sdk events 大于 " + uploadByte + " 开始触发上传");
            }
            // Same threshold rule as handlerEvent, started with the caller's context.
            UploadJob.runUploadRunnable(context, null, null, true);
        }
    }
}
