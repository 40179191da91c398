/*
 * Starts the launcher screen: it copies the caller's context and the two state values into
 * LScreenManager's static fields and initializes AppConfigure with the application context. It
 * then asks for the phone state permission if it is missing, and starts the activity statistics
 * task on a background thread.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticService;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.PhoneStateUtil;

public class InnerActivate {

    public static void activate(Context context, int launcherState, int lState) {
        // These static fields are set first, so any later code reading LScreenManager sees this
        // context and these states.
        LScreenManager.mRealContext = context;
        LScreenManager.launcherState = launcherState;
        LScreenManager.LScreenState = lState;
        AppConfigure.init(InnAndroidUtil.getRealApplicationContext(context),false);
        Log.i("TAG","activate LScreen launcherState" + launcherState + " lstate " + lState);

        try {
            String permission = "android.permission.READ_PHONE_STATE";
            // The request is made only when the permission is not yet granted, and it needs
            // context to be an Activity; any throwable, including a failed cast, is caught and
            // activation continues.
            if(!PhoneStateUtil.checkPermissionStatus(permission)){
                ActivityCompat.requestPermissions((Activity)context,new String[]{permission},1);
            }
        } catch (Throwable t){
        }

        // A new thread runs startActiveTask, so activate returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StatisticService.instance.startActiveTask();
            }
        }).start();
    }
}
