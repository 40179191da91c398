package com.ralsalia.launcher.commonset;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work tasks run in order on one background thread, async tasks on a pool, UI tasks on the main
 * thread.
 */
public class TaskManager {

    private static final HandlerThread sWorkThread = new HandlerThread("launcher_work");
    private static final Handler sWorkHandler;
    private static final Handler sUiHandler;
    private static final ExecutorService sAsyncExecutor = Executors.newCachedThreadPool();

    static {
        sWorkThread.start();
        sWorkHandler = new Handler(sWorkThread.getLooper());
        sUiHandler = new Handler(Looper.getMainLooper());
    }

    public static void execWorkTask(Runnable r) {
        sWorkHandler.post(r);
    }

    public static void execWorkTaskDelay(Runnable r, long delay) {
        sWorkHandler.postDelayed(r, delay);
    }

    /** Removes only pending posts; a task already running finishes. */
    public static void removeWorkTask(Runnable r) {
        sWorkHandler.removeCallbacks(r);
    }

    public static void execAsynTask(Runnable r) {
        sAsyncExecutor.execute(r);
    }

    public static void execTaskOnUIThread(Runnable r) {
        sUiHandler.post(r);
    }

    public static void execTaskOnUIThreadDelay(Runnable r, long delay) {
        sUiHandler.postDelayed(r, delay);
    }
}
