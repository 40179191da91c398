/*
 * Base activity that logs lifecycle callbacks and, when AMSUtil.RUN_IN_LAUNCHER is true, points
 * context lookups elsewhere. In that mode attachBaseContext receives
 * AMSUtil.getApplicationContext() in place of the system's context, getApplicationContext and
 * getBaseContext return AMSUtil.getPlatformContext(), and component callbacks go to the
 * Application. onCreate hides the title and calls makeSureFeatureBeforeCreate before
 * super.onCreate, so subclasses pick their theme by overriding that hook.
 */
package com.ralsadex.mie.launcher.lscreen.ui.base;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LooperCenter;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NLog.v(this.getClass().getSimpleName(), "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the window feature request and the theme set by this hook come before
        // super.onCreate, so the theme is in place before AppCompat builds its window decor.
        makeSureFeatureBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Context getApplicationContext() {
        // With the flag set, this and getBaseContext return the platform context, not the context
        // handed to attachBaseContext.
        if (AMSUtil.RUN_IN_LAUNCHER)
            return AMSUtil.getPlatformContext();
        return super.getApplicationContext();
    }

    @Override
    public Context getBaseContext() {
        if (AMSUtil.RUN_IN_LAUNCHER)
            return AMSUtil.getPlatformContext();
        return super.getBaseContext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NLog.v(this.getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        NLog.v(this.getClass().getSimpleName(), "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NLog.v(this.getClass().getSimpleName(), "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NLog.v(this.getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NLog.v(this.getClass().getSimpleName(), "onResume");
    }

    /**
     * Unchecked cast whose type comes from the assignment target; a mismatched type throws
     * ClassCastException where the result is assigned, and a missing id yields null.
     */
    protected <T> T getView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        NLog.v(this.getClass().getSimpleName(), "attachBaseContext");
        // With the flag set, the newBase supplied by the system is discarded.
        if (AMSUtil.RUN_IN_LAUNCHER)
            super.attachBaseContext(AMSUtil.getApplicationContext());
        else
            super.attachBaseContext(newBase);
    }

    @Override
    public AssetManager getAssets() {
        NLog.v(this.getClass().getSimpleName(), "getAssets");
        return super.getAssets();
    }

    /**
     * Called from onCreate before super.onCreate; the default applies AppTheme.
     */
    protected void makeSureFeatureBeforeCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        NLog.i(this.getClass().getSimpleName(), "registerComponentCallbacks");
        // With the flag set, the callback is registered on getApplication(); the platform context
        // is fetched only for the log lines.
        if (AMSUtil.RUN_IN_LAUNCHER) {
            Application application = this.getApplication();
            Context context = AMSUtil.getPlatformContext().getApplicationContext();
            NLog.i(this.getClass().getSimpleName(), "application class:%s, object: %s", application.getClass(), application);
            NLog.i(this.getClass().getSimpleName(), "platform application class:%s, object: %s", context.getClass(), context);
            application.registerComponentCallbacks(callback);
        } else {
            super.registerComponentCallbacks(callback);
        }
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        NLog.i(this.getClass().getSimpleName(), "unregisterComponentCallbacks");
        // Takes the same path as registration, so the callback is removed from the same
        // Application it was added to.
        if (AMSUtil.RUN_IN_LAUNCHER) {
            Application application = this.getApplication();
            Context context = AMSUtil.getPlatformContext().getApplicationContext();
            NLog.i(this.getClass().getSimpleName(), "application class:%s, object: %s", application.getClass(), application);
            NLog.i(this.getClass().getSimpleName(), "platform application class:%s, object: %s", context.getClass(), context);
            application.unregisterComponentCallbacks(callback);
        } else {
            super.unregisterComponentCallbacks(callback);
        }
    }

    /**
     * Posts the action under the "io" key of LooperCenter's default center and returns without
     * waiting for it to run.
     */
    public void runOnIoThread(Runnable action) {
        LooperCenter.defaultCenter().post("io", action);
    }
}
