/*
 * Records theme statistics events through a lazily created singleton. init runs on the main thread
 * and builds the application layer over the given context once. recordCommonEvent sends the
 * event's enum name through UaTracker, with the theme name stored under the key "value".
 */
package com.selrorix.stat;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.selrorix.FenrovelApplication;
import com.selrorix.common.lib.abs.AbstractApplication;

import app.protocol.EventParams;
import app.protocol.UaTracker;

public class SelrorixThemeStatistics {

    private boolean sdkInited;

    private boolean checkMain() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static final SelrorixThemeStatistics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run on the main thread or it throws IllegalStateException. While sdkInited is false,
     * each call builds a FenrovelApplication over the given context.
     */
    public void init(Context context) {
        if (!checkMain()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
        // sdkInited is set only after buildApplication returns, so if building throws, the next
        // call tries again. Because init runs only on the main thread, no two threads reach this
        // check at once.
        if (!sdkInited) {

            AbstractApplication abstractApplication = new FenrovelApplication();
            abstractApplication.buildApplication(context, abstractApplication);
            sdkInited = true;

        }
    }

    /**
     * A null event and an empty theme name both throw NullPointerException. An empty string counts
     * as missing just like null.
     */
    public void recordCommonEvent(SelrorixThemeStatisticsEvent event, String themeName) {
        if (event == null) {
            throw new NullPointerException("theme statistics event can not null");
        } else {
            if (TextUtils.isEmpty(themeName)) {
                throw new NullPointerException("theme name can not null");
            }
            EventParams param = UaTracker.getMap();
            param.put("value", themeName);
            UaTracker.startEvent(event.name(), param);
        }

    }


    private SelrorixThemeStatistics() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once under the JVM's class initialisation rules.
     */
    static class SingletonHolder {
        private static final SelrorixThemeStatistics INSTANCE = new SelrorixThemeStatistics();
    }
}
