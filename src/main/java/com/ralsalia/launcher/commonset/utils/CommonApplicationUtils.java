package com.ralsalia.launcher.commonset.utils;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Gives code outside an Activity or Service the application context of the running process.
 */
public class CommonApplicationUtils {

    /**
     * Read from the process's ActivityThread; null only if no Application has been created yet.
     */
    public static Context getCommonApplicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
            currentApplication.setAccessible(true);
            Application application = (Application) currentApplication.invoke(null);
            if (application != null) {
                return application.getApplicationContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
