package io.fabric.sdk.android;

import android.util.Log;

public class DefaultLogger implements Logger {
    private int logLevel = Log.INFO;

    public DefaultLogger() {
    }

    public DefaultLogger(int level) {
        this.logLevel = level;
    }

    @Override
    public boolean isLoggable(String tag, int level) {
        boolean loggable;
        if(this.logLevel <= level || Log.isLoggable(tag, level)) {
            loggable = true;
        } else {
            loggable = false;
        }

        return loggable;
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        if(this.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message, throwable);
        }

    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        if(this.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, throwable);
        }

    }

    @Override
    public void v(String tag, String message, Throwable throwable) {
        if(this.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, message, throwable);
        }

    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        if(this.isLoggable(tag, Log.INFO)) {
            Log.i(tag, message, throwable);
        }

    }

    @Override
    public int getLogLevel() {
        return this.logLevel;
    }

    @Override
    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        if(this.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, throwable);
        }

    }

    @Override
    public void e(String tag, String message) {
        e(tag, message, null);
    }

    @Override
    public void v(String tag, String message) {
        v(tag, message, null);
    }

    @Override
    public void d(String tag, String message) {
        d(tag, message, null);
    }

    @Override
    public void i(String tag, String message) {
        i(tag, message, null);
    }

    @Override
    public void w(String tag, String message) {
        w(tag, message, null);
    }

    @Override
    public void log(int priority, String tag, String message) {
        log(priority, tag, message, false);
    }

    @Override
    public void log(int priority, String tag, String message, boolean force) {
        if (force || isLoggable(tag, priority)) {
            Log.println(priority, tag, message);
        }
    }
}
