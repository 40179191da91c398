/*
 * Counts the activities that are currently started, to tell when the app comes to the foreground
 * and when it leaves it, and drives the ad request manager and timers from that. Each onStart
 * increments a shared counter and each onStop decrements it. The first start starts the "appTime"
 * timer and calls notifyResume. The last stop ends that timer through checkActivity, then calls
 * printAllStorageRequests and notifyStop. Resume and pause handle the "activityPage" timer, and the
 * other callbacks only log in debug builds.
 */
package com.ralrobex.spaceplus.ad.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.adver.request.RequestManager;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.TimingUtil;
import com.ralsadex.hawk.framework.log.NLog;

public class AdActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = AdHelper.TAG;
    /**
     * Number of activities between onStart and onStop; read and written by the start and stop
     * callbacks and by checkActivity.
     */
    private int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, activity.getClass().getSimpleName() + ": onCreate");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (DebugUtils.isDebug()) {
                NLog.d(TAG, activity.getClass().getSimpleName() + ": onStart");
            }
            // Only the step from zero started activities to one counts as entering the foreground;
            // switching from A to B starts B (count 1→2) before A stops, so no resume fires.
            if (activityCount == 0) {
                TimingUtil.start("appTime");
                if (DebugUtils.isDebug()) {
                    Log.i(TAG,"ad requestmanager notify resume");
                }

                RequestManager.getInstance().notifyResume();
            }
            activityCount++;
        } catch (Exception e){

        } catch (Error e) {

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (DebugUtils.isDebug()) {
                NLog.d(TAG, activity.getClass().getSimpleName() + ": onResume");
            }
            // Restarted on every resume under one shared name, so the page timer is not kept
            // separately for each activity.
            TimingUtil.start("activityPage");
        } catch (Exception e){

        } catch (Error e) {

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (DebugUtils.isDebug()) {
                NLog.d(TAG, activity.getClass().getSimpleName() + ": onPause");
            }

            if (getActivityType(activity).equals(""))
                return;

            TimingUtil.end("activityPage");
        } catch (Exception e){

        } catch (Error e) {

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            // Decremented before the checks so that they see the count after this activity has
            // gone; an A to B switch goes 2→1 and triggers neither the timer end nor notifyStop.
            activityCount--;
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, activity.getClass().getSimpleName() + ": onStop, activityCount=" + activityCount);
            }
            checkActivity();

            // Using <= instead of == also catches a count that went negative, such as a stop
            // arriving for an activity started before this callback was registered.
            if (activityCount <= 0) {
                RequestManager.getInstance().printAllStorageRequests();
                if (DebugUtils.isDebug()) {
                    Log.i(TAG,"ad requestmanager notify stop");
                }
                RequestManager.getInstance().notifyStop();
            }
        } catch (Exception e){

        } catch (Error e) {

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, activity.getClass().getSimpleName() + ": onSaveInstanceState");
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, activity.getClass().getSimpleName() + ": onDestroy");
        }
    }

    /**
     * Ends the "appTime" timer from onActivityStarted only when no activity remains started.
     */
    private void checkActivity() {
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "activity count %d", activityCount);
        }
        // Some activities are still started
        if (activityCount > 0) {
            return;
        }
        // Stop the foreground timer; -1 means it was not running
        long millisec = TimingUtil.end("appTime");
        if (millisec == -1) {
            return;
        }
    }

    private String getActivityType(Activity activity){
        return "";
    }
}
