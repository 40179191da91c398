package com.ralsadex.mie.launcher.lscreen.utils;

/**
 * Process-wide switches of the side screen. The debug-only delays and interrupt checks are off
 * unless debugging is on.
 */
public class AppSettings {

    /** Minimum time between two refreshes of the whole screen, in ms. */
    public static final long DEFAULT_SCREEN_REFRESH_INTERVAL = 30 * 60 * 1000L;

    /** Delay added to each HTTP call in debug builds, in ms. */
    private static final long DEBUG_HTTP_DELAY = 0L;

    /** Distribution channel of the screen (1 default, 2 and 3 partner builds). */
    public static int channel = 1;

    /** Opens every module whatever the cloud switches say. */
    public static boolean forcedOpenModule = false;

    /** Running on a device of the maker's own stream. */
    public static boolean isTCLStream = false;

    /** Weather comes from the installed weather app's provider instead of our own requests. */
    public static boolean weatherFromWMD = false;

    private static boolean debug = false;

    private AppSettings() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
        Logger.DEBUG = isDebug;
    }

    public static long getHttpDelay() {
        return debug ? DEBUG_HTTP_DELAY : 0L;
    }

    public static boolean isHttpInterruptDebug() {
        return debug;
    }
}
