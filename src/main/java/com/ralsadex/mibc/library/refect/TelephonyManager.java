/*
 * Wraps a platform TelephonyManager object, passed in as a plain Object, and calls its multi-SIM
 * and device-id methods by reflection, so callers compile against none of them. Each getter
 * returns a default of 0, false or null when the lookup or the invocation fails.
 */
package com.ralsadex.mibc.library.refect;

import com.ralsadex.mibc.library.utils.PLog;

/**
 * android.telephony.TelephonyManager relect class
 */

public class TelephonyManager {

    /**
     * Static, so all wrappers share it and each constructor sets it again; if the class lookup
     * fails it keeps any earlier value or stays null, and the getters then fall back to their
     * defaults.
     */
    private static Class<?> relectClassInfo = null;
    private Object manager = null;
    private static final String className = "android.telephony.TelephonyManager";
    private static final String TAG = TelephonyManager.class.getSimpleName();


    public TelephonyManager(Object object) {
        try {
            relectClassInfo = Class.forName(className);
            manager = object;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    public int getPhoneCount(){
        int count = 0;
        try {
            // getDeclaredMethod finds only methods declared on the class itself, not inherited
            // ones.
            count = (Integer) relectClassInfo.getDeclaredMethod("getPhoneCount").invoke(manager);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public boolean isMultiSimEnabled(){
        boolean enabled = false;
        try {
            enabled = (Boolean) relectClassInfo.getDeclaredMethod("isMultiSimEnabled").invoke(manager);

        } catch (Exception e) {
            PLog.e(TAG, " getDeclaredMethod  error ");
        }
        return enabled;
    }


    public String getDeviceId() {
        String deviceId = null;
        try {
            deviceId = (String) relectClassInfo.getDeclaredMethod("getDeviceId").invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public String getDeviceId(int simId) {
        String deviceId = null;
        try {
            deviceId = (String) relectClassInfo.getDeclaredMethod("getDeviceId", new Class[] {int
                    .class}).invoke(manager, new Object[] {simId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;

    }

}
