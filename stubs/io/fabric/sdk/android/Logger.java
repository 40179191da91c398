/*
 * Stand-in for the Fabric SDK's logger interface (the crash-report SDK is not part of this build);
 * its default logger DefaultLogger is in src/main/java.
 */
package io.fabric.sdk.android;

public interface Logger {
    boolean isLoggable(String tag, int level);

    void d(String tag, String message, Throwable throwable);

    void w(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void v(String tag, String message, Throwable throwable);

    void i(String tag, String message, Throwable throwable);

    void w(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void log(int priority, String tag, String message);

    void log(int priority, String tag, String message, boolean force);

    int getLogLevel();

    void setLogLevel(int level);
}
