// Stand-in for the Tencent MTA statistics SDK: events are dropped; nothing is sent.
package com.tencent.stat;

public class StatConfig {
    private static StatReportStrategy strategy = StatReportStrategy.APP_LAUNCH;
    private static boolean debug;
    private static String installChannel;
    private static String appVersion;
    private static boolean autoExceptionCaught;

    public static void setStatSendStrategy(StatReportStrategy s) { strategy = s; }
    public static void setDebugEnable(boolean enable) { debug = enable; }
    public static void setInstallChannel(String channel) { installChannel = channel; }
    public static void setAppVersion(String version) { appVersion = version; }
    public static void setAutoExceptionCaught(boolean caught) { autoExceptionCaught = caught; }
}
