package com.calsario.sdk.tools;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the SDK's work; posted tasks run on it in order.
 */
public class ThreadManager {
    private static Handler sHandler;

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("statistics-sdk");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }

    public static void post(Runnable task) {
        handler().post(task);
    }
}
