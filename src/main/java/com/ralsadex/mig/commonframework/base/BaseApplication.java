package com.ralsadex.mig.commonframework.base;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;

/**
 * Base of the app's Application classes: keeps the application context for code that has none at
 * hand (getContext), and runs the subclass's init() once the application is created.
 */
public class BaseApplication extends Application {

    protected static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early: code run from a subclass's attachBaseContext may already read it.
        mContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        init();
    }

    /** The app's own start-up work; subclasses override it. */
    public void init() {
    }

    /** The analytics tracker of the app; none at this level. */
    public synchronized Tracker getDefaultTracker() {
        return null;
    }
}
