/*
 * Runs Runnables either on one shared background thread named "clean_plugin" or on the main
 * thread, through two Handlers created when the class loads. Tasks posted with post or postDelayed
 * run one at a time in posting order, because they share that thread's single looper. Delays are
 * in milliseconds.
 */
package com.ralsadex.clean.plugin.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class TaskManager {

    /**
     * The static block starts this thread before calling getLooper. getLooper returns null for a
     * thread not yet started, which would make the Handler constructor fail.
     */
    static final HandlerThread sTaskThread = new HandlerThread("clean_plugin");
    static final Handler sTaskHandler;

    static final Handler sUiHandler;

    static {
        //线程创建
        sTaskThread.start();
        //线程Handler
        sTaskHandler = new Handler(sTaskThread.getLooper());
        //主线程Handler
        sUiHandler = new Handler(Looper.getMainLooper());
    }

    public static void post(Runnable r) {
        sTaskHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        sTaskHandler.postDelayed(r, delay);
    }

    public static void postUI(Runnable r) {
        sUiHandler.post(r);
    }

    public static void postUIDelayed(Runnable r, long delay) {
        sUiHandler.postDelayed(r, delay);
    }

    /**
     * Removes only pending posts of r from the background queue; posts made with postUI or
     * postUIDelayed need removeUI. A task that is already running is not stopped.
     */
    public static void remove(Runnable r) {
        sTaskHandler.removeCallbacks(r);
    }

    public static void removeUI(Runnable r) {
        sUiHandler.removeCallbacks(r);
    }
}
