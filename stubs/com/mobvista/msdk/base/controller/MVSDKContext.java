/*
 * Stand-in for the MobVista SDK's context holder: keeps the app id, key and package the app gave
 * MobVistaSDK.init.
 */
package com.mobvista.msdk.base.controller;

public class MVSDKContext {
    private static final MVSDKContext INSTANCE = new MVSDKContext();

    private String appId;
    private String appKey;
    private String packageName;

    public static MVSDKContext getInstance() {
        return INSTANCE;
    }

    public void set(String appId, String appKey, String packageName) {
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }
}
