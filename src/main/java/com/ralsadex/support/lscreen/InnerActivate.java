/*
 * Static entry point that initializes AppConfigure with the application context resolved by
 * InnAndroidUtil, then logs both state arguments, which are used for nothing else.
 */
package com.ralsadex.support.lscreen;

import android.content.Context;
import android.util.Log;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

public class InnerActivate {

    public static void activate(Context context, int launcherState, int lState) {
        AppConfigure.init(InnAndroidUtil.getRealApplicationContext(context), false);
        Log.i("TAG", "activate LScreen launcherState" + launcherState + " lstate " + lState);
    }
}
