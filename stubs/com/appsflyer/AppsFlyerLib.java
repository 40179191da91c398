/*
 * Stand-in for the AppsFlyer attribution SDK: keeps the ids and settings it is given and tracks
 * nothing; no launch or event leaves the device.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mAndroidId;
    private String mCustomerUserId;
    private boolean mDebugLog;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void setAndroidIdData(String androidId) {
        mAndroidId = androidId;
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
    }

    public void setDebugLog(boolean debug) {
        mDebugLog = debug;
    }

    public void startTracking(Application application, String devKey) {
    }

    public void trackAppLaunch(Context context, String devKey) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
