/*
 * Runs posted Runnables one at a time, in post order, on a single background thread started when
 * the class loads.
 */
package com.ralsadex.ad.remoteconfig.task;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskManager {
    static final HandlerThread sTaskThread = new HandlerThread("ad_config_service");

    static final Handler sTaskHandler;
    static{
        sTaskThread.start();
        sTaskHandler=new Handler(sTaskThread.getLooper());
    }

    public static void post(Runnable r){
        sTaskHandler.post(r);
    }
}
