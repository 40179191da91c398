package com.ralsadex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Turns activity starts and stops into application-level transitions for the delegate: the first
 * started activity brings the app to the foreground (after a stay in the background it also
 * "becomes active from suspend"); the last stopped one makes it "about to enter background", and
 * once backgroundTickDelay() ms pass without a new start it enters the background.
 */
public class PushActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    public interface ApplicationLifecycleDelegate {
        void becomeActiveFromSuspend(Context context);

        void enterBackground(Context context);

        void enterForeground(Context context);

        void willEnterBackground(Context context);

        int backgroundTickDelay();
    }

    private static volatile boolean sForeground;

    private final ApplicationLifecycleDelegate mDelegate;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mStarted;
    private boolean mWasInBackground;
    private Runnable mPendingBackground;

    public PushActivityLifecycleLogger(ApplicationLifecycleDelegate delegate) {
        this.mDelegate = delegate;
    }

    /** True while at least one activity of the app is started. */
    public static boolean isForeground() {
        return sForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mPendingBackground != null) {
            mHandler.removeCallbacks(mPendingBackground);
            mPendingBackground = null;
        }
        if (mStarted++ == 0) {
            sForeground = true;
            final Context app = activity.getApplicationContext();
            if (mWasInBackground) {
                mWasInBackground = false;
                mDelegate.becomeActiveFromSuspend(app);
            }
            mDelegate.enterForeground(app);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            sForeground = false;
            final Context app = activity.getApplicationContext();
            mDelegate.willEnterBackground(app);
            mPendingBackground = new Runnable() {
                @Override
                public void run() {
                    mPendingBackground = null;
                    mWasInBackground = true;
                    mDelegate.enterBackground(app);
                }
            };
            mHandler.postDelayed(mPendingBackground, Math.max(0, mDelegate.backgroundTickDelay()));
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
