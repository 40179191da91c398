package com.ralsadex.mie.launcher.lscreen.hook.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reads the process's hidden ActivityThread: its class, the LoadedApk of a package and the activity
 * in front. Each returns null when the platform does not allow it.
 */
public class ActivityThreadCompat {

    private ActivityThreadCompat() {
    }

    public static Class<?> activityThreadClass() throws ClassNotFoundException {
        return Class.forName("android.app.ActivityThread");
    }

    private static Object currentActivityThread() {
        try {
            Method m = activityThreadClass().getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            return m.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The LoadedApk the process holds for the package, or null. */
    public static Object getLoadApkByPackage(String packageName) {
        Object thread = currentActivityThread();
        if (thread == null) {
            return null;
        }
        try {
            Map<?, ?> packages = (Map<?, ?>) field(thread, "mPackages");
            Object ref = packages.get(packageName);
            return ref instanceof WeakReference ? ((WeakReference<?>) ref).get() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The resumed activity of the process, else any not paused one, else null. */
    public static Activity topActivity() {
        Object thread = currentActivityThread();
        if (thread == null) {
            return null;
        }
        try {
            Map<?, ?> activities = (Map<?, ?>) field(thread, "mActivities");
            Activity fallback = null;
            for (Object record : activities.values()) {
                Activity activity = (Activity) field(record, "activity");
                boolean paused = (Boolean) field(record, "paused");
                if (activity == null) {
                    continue;
                }
                if (!paused) {
                    return activity;
                }
                fallback = activity;
            }
            return fallback;
        } catch (Throwable e) {
            return null;
        }
    }
}
