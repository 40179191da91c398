package com.ralsadex.framework.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs tasks on the main thread (runUITask) or on one shared background thread (runNuiTask);
 * destory stops the background thread, a later runNuiTask starts a new one.
 */
public class HandlerUtils {

    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());
    private static HandlerThread sThread;
    private static Handler sNuiHandler;

    private HandlerUtils() {
    }

    public static void runUITask(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sUIHandler.post(task);
        }
    }

    public static void runUITask(Runnable task, long delayMillis) {
        sUIHandler.postDelayed(task, delayMillis);
    }

    private static synchronized Handler nuiHandler() {
        if (sNuiHandler == null) {
            sThread = new HandlerThread("HandlerUtils-nui");
            sThread.start();
            sNuiHandler = new Handler(sThread.getLooper());
        }
        return sNuiHandler;
    }

    public static void runNuiTask(Runnable task) {
        nuiHandler().post(task);
    }

    public static void runNuiTask(Runnable task, long delayMillis) {
        nuiHandler().postDelayed(task, delayMillis);
    }

    public static synchronized void destory() {
        if (sThread != null) {
            sThread.quit();
        }
        sThread = null;
        sNuiHandler = null;
    }
}
