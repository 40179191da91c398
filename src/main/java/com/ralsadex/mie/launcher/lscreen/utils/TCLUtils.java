/*
 * Looks up an integer resource by name, type and package through the application context's
 * Resources and reports whether it equals 1.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.ralsadex.framework.app.AppConfigure;

public class TCLUtils {

    /**
     * getIdentifier returns 0 for an unknown resource, so only a found value of exactly 1 gives
     * true; catching Throwable turns any failure into false.
     */
    public static boolean isTCLStream() {
        boolean ret = false;
        try {
            Context context = AppConfigure.getAppContext();
            Resources res = context.getResources();
            int id = res.getIdentifier("def_JrdLauncher_mie_screen_style", "integer", "com.ralsalia.launcher");
            if (id != 0) {
                int val = res.getInteger(id);
                ret = val == 1;
                Log.d("OneTouchStream", "Stream style = " + res.getInteger(id));
            }
        } catch (Throwable e) {
            Logger.printExc(TCLUtils.class, e);
        }
        return ret;
    }
}
