/*
 * Reads the boolean system property PROPERTY_KEY by reflection on android.os.SystemProperties, a
 * class that app code cannot call directly. Any reflection failure is logged and the result stays
 * false.
 */
package com.ralsalia.launcher.belltunesapp;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BellTunesAppUtils {
    private static final String TAG = "BellTunesAppUtils";

    private static final String PROPERTY_KEY = "ro.gid.3apk.enabled";

    private BellTunesAppUtils() {
    }

    public static boolean isGidFor3rd() {
        boolean tmpEnabled = false;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getBoolean = SystemProperties.getMethod("getBoolean", String.class, boolean.class);
            // The method is static, so the invoke receiver is null; false is the default when the
            // property is unset, and the Boolean result is unboxed into tmpEnabled.
            tmpEnabled = (Boolean) (getBoolean.invoke(null, PROPERTY_KEY, false));
            Log.d(TAG, "isGidFor3rd() = " + tmpEnabled);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException, e = " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException, e = " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException, e = " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException, e = " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException, e = " + e.getMessage());
        }
        return tmpEnabled;
    }
}
