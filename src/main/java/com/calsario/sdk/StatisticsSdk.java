/*
 * Gates Android analytics collection behind an explicit enable switch and hooks it into the
 * activity lifecycle. init only stores the application context and the debuggable flag; nothing is
 * recorded until setEnable(true) is applied, which registers lifecycle callbacks, schedules
 * periodic upload and reports background_alive. The callbacks forward pauses, resumes and
 * foreground transitions to StatisticsSdkImplV1, and onEvent forwards custom events there, each
 * only while the state is Enable. setEnable(false) cancels the scheduled upload, unregisters the
 * callbacks and reports a refuse_to_collect_data event.
 */
package com.calsario.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.service.JobSchedulerCompat;
import com.calsario.sdk.service.JobSchedulerService;
import com.calsario.sdk.service.UploadJob;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticsSdk {
    /**
     * Set by the first init call, so later init calls are ignored and never replace the stored
     * context.
     */
    private static AtomicBoolean isInit = new AtomicBoolean(false);
    /**
     * Application context from init; every public entry point returns early while it is null, so
     * init must run before setEnable, onEvent or setCalcPageEnable.
     */
    public static Context mApplicationContext;
    public static int countNum = 0;
    private static boolean isForegroundStart;
    public static ActivityLifecycleCallbacksAdpter mListener;
    /**
     * True when the host app is built debuggable; StatisticsSdkImplV1 reads it to decide whether
     * to log inserted events.
     */
    public static boolean isDebug;
    /**
     * When false, StatisticsSdkImplV1.onPause skips the per-page event but still records the pause
     * time used for session length.
     */
    public static boolean isEnableCalcPage = true;

    /**
     * Volatile because setEnable applies the change inside a posted task, while the lifecycle
     * callbacks and onEvent read it on the threads that call them.
     */
    private static volatile EnableStatu isEnable = EnableStatu.None;

    public static void init(Context context) {
        if (isInit.compareAndSet(false, true)) {
            if (context == null || ((mApplicationContext = context.getApplicationContext()) == null)) {
                throw new IllegalArgumentException("Context is not allowed to be null");
            }
            isDebug = (mApplicationContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    /**
     * Silently drops the event before init or while the state is not Enable, which includes the
     * time before any setEnable call has been applied.
     */
    public static void onEvent(String eventName, HashMap<String, String> params) {
        if (mApplicationContext == null || isEnable != EnableStatu.Enable) {
            return;
        }
        StatisticsSdkImplV1.getInstance().onEvent(eventName, params);
    }

    private static void realInit() {
        // A fresh callback object is built on each enable; realUnInit unregisters and clears it,
        // so enabling again after disabling registers a new instance.
        mListener = new ActivityLifecycleCallbacksAdpter() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mApplicationContext == null || isEnable != EnableStatu.Enable) {
                    return;
                }
                // countNum counts started activities not yet stopped. Going from 0 to 1 marks a
                // move to the foreground, which the next resume reports.
                if ((++countNum) == 1) {
                    isForegroundStart = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (mApplicationContext == null || isEnable != EnableStatu.Enable) {
                    return;
                }
                StatisticsSdkImplV1.getInstance().onPause(activity.getApplication(), activity.getClass()
                        .getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (mApplicationContext == null || isEnable != EnableStatu.Enable) {
                    return;
                }
                // This decrement runs only while enabled, matching the increment in
                // onActivityStarted.
                countNum--;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (mApplicationContext == null || isEnable != EnableStatu.Enable) {
                    return;
                }
                // A resume after a move to the foreground sends foreground_alive and lets
                // onResume treat it as a session start.
                boolean isStart = isForegroundStart;
                isForegroundStart = false;
                if (isStart) {
                    StatisticsSdkImplV1.getInstance().uploadForegroundAlive(activity.getApplication());
                }
                StatisticsSdkImplV1.getInstance().onResume(activity.getApplication(), isStart);
            }
        };
        ((Application) mApplicationContext).registerActivityLifecycleCallbacks(mListener);

        // Uses JobScheduler on API 21 and up and a timer task below it; shutDownService cancels
        // through the same split.
        schedulerService();
        // Re-arms the refusal flag on each enable, so a later disable reports
        // refuse_to_collect_data again.
        SPUtils.putAndApply(mApplicationContext, "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2", true);
        // Reports background_alive at once on enabling; StatisticsSdkImplV1 caps how often per UTC
        // day this is sent.
        StatisticsSdkImplV1.getInstance().uploadBackgroundAlive(mApplicationContext);
    }

    private static void schedulerService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobSchedulerService.scheduler(mApplicationContext, JobSchedulerService.JOB_ID_UPLOAD_STATISTICS_DATA);
        } else {
            JobSchedulerCompat.invokeTimerTask(mApplicationContext);
        }
    }

    public static void setCalcPageEnable(boolean isEnableCalcPage) {
        if (mApplicationContext == null) {
            return;
        }
        StatisticsSdk.isEnableCalcPage = isEnableCalcPage;
    }

    /**
     * Ignored before init. The switch is applied in a posted task, so an onEvent call made right
     * after setEnable(true) may still be dropped.
     */
    public static void setEnable(final boolean enable) {
        if (mApplicationContext == null) {
            return;
        }
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                realSetEnable(enable);
            }
        });
    }

    private static void realSetEnable(boolean enable) {
        // Proceeds only on a real change: the first call in either direction, or a flip from the
        // opposite state. Example: Enable followed by setEnable(true) does nothing, so the
        // callbacks are never registered twice.
        if (isEnable == EnableStatu.None || (enable ? isEnable == EnableStatu.UnEnable : isEnable == EnableStatu.Enable)) {

            if (enable) {
                isEnable = EnableStatu.Enable;
                realInit();
            } else {
                isEnable = EnableStatu.UnEnable;
                realUnInit();
            }
        }
    }

    /**
     * Undoes realInit: cancels scheduled upload, unregisters the lifecycle callbacks if they are
     * registered, then reports the refusal.
     */
    private static void realUnInit() {
        shutDownService();
        if (mApplicationContext instanceof Application && mListener != null) {
            ((Application) mApplicationContext).unregisterActivityLifecycleCallbacks(mListener);
            mListener = null;
        }
        uploadRefuse(mApplicationContext);

    }

    /**
     * Sends one refuse_to_collect_data event straight through UploadJob rather than the event
     * table, because the state is already UnEnable and onEvent would drop it.
     */
    private static void uploadRefuse(final Context mContext) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // The flag defaults to true, so a refusal is reported even when the SDK was never
                // enabled before.
                if (SPUtils.get(mApplicationContext, "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2", true)) {
                    ArrayList<EventBean> list = new ArrayList<>();
                    list.add(new EventBean("refuse_to_collect_data", String.valueOf(System.currentTimeMillis()), new ArrayList<>()));
                    UploadJob.runUploadRunnable(mContext, null, null, false, list, new UploadJob.UploadListener() {
                        @Override
                        public void onUploaded(boolean isSuccess) {
                            // the refusal is reported until one upload succeeds
                            if (isSuccess) {
                                SPUtils.putAndApply(mApplicationContext, "KEY_STATISTICS_UPLOAD_REJECT_FIRST_ONE2", false);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void shutDownService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobSchedulerService.shutDown(JobSchedulerService.JOB_ID_UPLOAD_STATISTICS_DATA);
        } else {
            JobSchedulerCompat.cancelTimerTask(mApplicationContext);
        }
    }

    /**
     * None means no setEnable call has been applied yet; it lets the first call of either value
     * take effect.
     */
    public enum EnableStatu {
        None, Enable, UnEnable
    }

    /**
     * Gives empty bodies for the unused callbacks; start, resume, pause and stop are tracked.
     */
    private abstract static class ActivityLifecycleCallbacksAdpter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public abstract void onActivityResumed(Activity activity);

        @Override
        public abstract void onActivityPaused(Activity activity);

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
