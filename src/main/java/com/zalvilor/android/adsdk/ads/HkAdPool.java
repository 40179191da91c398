package com.zalvilor.android.adsdk.ads;

/**
 * The native-ad pool type LScreenManagerSDK keeps a field of; nothing calls into it.
 */
public class HkAdPool {
}
