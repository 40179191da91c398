package io.fabric.sdk.android;

import android.util.Log;

public class d_2 implements p {
    private int a = 4;

    public d_2() {
    }

    public d_2(int level) {
        this.a = level;
    }

    @Override
    public boolean a(String tag, int level) {
        boolean loggable;
        if(this.a <= level || Log.isLoggable(tag, level)) {
            loggable = true;
        } else {
            loggable = false;
        }

        return loggable;
    }

    @Override
    public void b(String tag, String message, Throwable throwable) {
        if(this.a(tag, 5)) {
            Log.w(tag, message, throwable);
        }

    }

    @Override
    public void c(String tag, String message, Throwable throwable) {
        if(this.a(tag, 6)) {
            Log.e(tag, message, throwable);
        }

    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        if(this.a(tag, 2)) {
            Log.v(tag, message, throwable);
        }

    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        if(this.a(tag, 4)) {
            Log.i(tag, message, throwable);
        }

    }

    @Override
    public int getLogLevel() {
        return this.a;
    }

    @Override
    public void setLogLevel(int level) {
        this.a = level;
    }

    @Override
    public void a(String tag, String message, Throwable throwable) {
        if(this.a(tag, 3)) {
            Log.d(tag, message, throwable);
        }

    }

    @Override
    public void b(String tag, String message) {
        c(tag, message, null);
    }

    @Override
    public void c(String tag, String message) {
        d(tag, message, null);
    }

    @Override
    public void d(String tag, String message) {
        a(tag, message, null);
    }

    @Override
    public void e(String tag, String message) {
        e(tag, message, null);
    }

    @Override
    public void a(String tag, String message) {
        b(tag, message, null);
    }

    @Override
    public void a(int priority, String tag, String message) {
        a(priority, tag, message, false);
    }

    @Override
    public void a(int priority, String tag, String message, boolean force) {
        if (force || a(tag, priority)) {
            Log.println(priority, tag, message);
        }
    }
}
