/*
 * Lazily created singleton that passes home-key action strings on to one weakly held HomeCallback.
 * From API 24 it keeps the previous action in a static field, so a home action that comes right
 * after recent apps is not passed on; on older versions every home action is.
 */
package com.ralrobex.spaceplus.util;

import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class HomeReportHelper {
    private HomeReportHelper() {
        mHomeCallback = null;
    }

    private static HomeReportHelper mInstance = null;
    private WeakReference<HomeCallback> mHomeCallback;

    public interface HomeCallback {
        void onHomeClick();
    }

    public static String KEY_HOME = "homekey";
    public static String KEY_HOME_RECENT_APPS = "recentapps";
    private static String mLastAction;

    public static HomeReportHelper getInstance() {
        if (mInstance == null) {
            synchronized (HomeReportHelper.class) {
                if (mInstance == null)
                    mInstance = new HomeReportHelper();
            }
        }

        return mInstance;
    }

    public void onHomeClick(String action) {
        // From API 24 on, a home key right after the recent-apps key is not reported
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For example, "recentapps" then "homekey" reports nothing, while "homekey" twice
            // reports both.
            if(!KEY_HOME_RECENT_APPS.equals(mLastAction) &&  KEY_HOME.equals(action)) {
                if(mHomeCallback != null && mHomeCallback.get() != null) {
                    mHomeCallback.get().onHomeClick();
                }
            }

            // Every action, home or not, becomes the previous one for the next call.
            mLastAction = action;
        }else {
            if(KEY_HOME.equals(action)) {
                if(mHomeCallback != null && mHomeCallback.get() != null) {
                    mHomeCallback.get().onHomeClick();
                }
            }
        }
    }

    public void registCallback(HomeCallback cb) {
        // Replaces any earlier callback; the weak reference does not keep the listener alive, so a
        // listener that has been garbage-collected simply stops receiving calls.
        mHomeCallback = new WeakReference<HomeCallback>(cb);
        Log.i("YYY","=============registCallback=============");
    }

    public void unregistCallback(HomeCallback cb) {
        if (mHomeCallback != null) {
            // Afterwards no callback runs until registCallback is called again.
            mHomeCallback.clear();
        }
        Log.i("YYY","=============un    registCallback=============");
    }
}
