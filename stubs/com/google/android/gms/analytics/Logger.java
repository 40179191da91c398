/*
 * Stand-in for the Google Analytics SDK's logger: keeps the level it is given, logs nothing.
 */
package com.google.android.gms.analytics;

public class Logger {
    private int mLogLevel;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }
}
