package com.ralledor.util;

/**
 * Addresses of the news SDK's servers. The base address is read from the system property
 * "nova.server" (online server) or "nova.server.test" (test server); without one the SDK talks to
 * nothing but the local machine.
 */
public class UrlConfig {
    public static final String SERVER_PROPERTY = "nova.server";
    public static final String TEST_SERVER_PROPERTY = "nova.server.test";
    private static final String LOCAL = "http://127.0.0.1:8090";

    private static boolean useOnlineServer = true;

    public static void setUseOnlineServer(boolean online) {
        useOnlineServer = online;
    }

    private static String base() {
        String base = System.getProperty(useOnlineServer ? SERVER_PROPERTY : TEST_SERVER_PROPERTY);
        if (base == null || base.length() == 0) {
            base = System.getProperty(SERVER_PROPERTY, LOCAL);
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Online statistics endpoint: takes the log JSON as the POST body. */
    public static String urlForlogs() {
        return base() + "/stat/logs";
    }

    /** Test statistics endpoint: takes the log JSON as a form field. */
    public static String urlForFeedback() {
        return base() + "/stat/feedback";
    }
}
