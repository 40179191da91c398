// Stand-in for the Tencent MTA statistics SDK: events are dropped; nothing is sent.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void setContext(Context context) {}

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
    public static void trackCustomEvent(Context context, String eventId, String... args) {}
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {}
    public static void trackBeginPage(Context context, String pageName) {}
    public static void trackEndPage(Context context, String pageName) {}
}
