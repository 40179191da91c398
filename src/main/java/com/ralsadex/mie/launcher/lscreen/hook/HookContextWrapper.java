/*
 * ContextWrapper that, when AMSUtil.RUN_IN_LAUNCHER is set, hands out the host's platform context
 * as the application context and registers component callbacks on the host's application.
 * Otherwise it behaves like its base. In launcher mode it relies on AMSUtil.hookAMS having already
 * run, so that getPlatformContext is non-null.
 */
package com.ralsadex.mie.launcher.lscreen.hook;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;

import com.ralsadex.framework.log.NLog;

public class HookContextWrapper extends ContextWrapper {
    public HookContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        if (AMSUtil.RUN_IN_LAUNCHER) {
            // Returns the platform context itself, not that context's getApplicationContext.
            return AMSUtil.getPlatformContext();
        } else {
            return super.getApplicationContext();
        }
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        NLog.i(getClass().getSimpleName(), "registerComponentCallbacks");
        if (AMSUtil.RUN_IN_LAUNCHER) {
            // Register and unregister both resolve the same host application object, so a callback
            // is removed from the same place it was added.
            Context app = AMSUtil.getPlatformContext().getApplicationContext();
            NLog.i(getClass().getSimpleName(), "platform application class:%s, object: %s", app.getClass(), app);
            app.registerComponentCallbacks(callback);
        } else {
            super.registerComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        NLog.i(getClass().getSimpleName(), "unregisterComponentCallbacks");
        if (AMSUtil.RUN_IN_LAUNCHER) {
            Context app = AMSUtil.getPlatformContext().getApplicationContext();
            NLog.i(getClass().getSimpleName(), "platform application class:%s, object: %s", app.getClass(), app);
            app.unregisterComponentCallbacks(callback);
        } else {
            super.unregisterComponentCallbacks(callback);
        }
    }
}
