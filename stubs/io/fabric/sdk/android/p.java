/*
 * Stand-in for the Fabric SDK's logger interface (the crash-report SDK is not part of this build);
 * its default logger d_2 is in the first commit.
 */
package io.fabric.sdk.android;

public interface p {
    boolean a(String tag, int level);

    void a(String tag, String message, Throwable throwable);

    void b(String tag, String message, Throwable throwable);

    void c(String tag, String message, Throwable throwable);

    void d(String tag, String message, Throwable throwable);

    void e(String tag, String message, Throwable throwable);

    void a(String tag, String message);

    void b(String tag, String message);

    void c(String tag, String message);

    void d(String tag, String message);

    void e(String tag, String message);

    void a(int priority, String tag, String message);

    void a(int priority, String tag, String message, boolean force);

    int getLogLevel();

    void setLogLevel(int level);
}
