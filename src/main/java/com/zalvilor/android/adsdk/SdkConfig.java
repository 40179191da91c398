package com.zalvilor.android.adsdk;

/**
 * Debug switches of the ad SDK. All are off in a release build; when on, the SDK logs its
 * decisions (platform choice, request bodies, config data) in more detail.
 */
public class SdkConfig {
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugEnabled = false;
    public static boolean enabled = false;
}
