/*
 * Base class for screen modules hosted by an LScreenContainer instead of being declared as Android
 * components. The constructor registers a lifecycle callback with the container. That callback
 * forwards the host activity's create, start, resume, pause, stop, save, restore, result and
 * destroy events to the overridable hooks below. On destroy the module marks itself destroyed and
 * unregisters the callback. Work is moved between threads through the container's UI and non-UI
 * runners, and both are skipped once the module is destroyed. Refresh and load-more outcomes go
 * back to the host through an optional bridge set with setModuleBridge.
 */
package com.ralsadex.mie.launcher.lscreen.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A ui module which is different from Android component,
 * it does not need to configure to AndroidManifest.xml.
 */

public abstract class UIModule<UI> {
    private static final String TAG = UIModule.class.getSimpleName();

    /**
     * The same anonymous instance is registered in initCallback and unregistered from its own
     * onActivityDestroyed through `this`.
     */
    private LifeCycleCallBack mLifecycleCallback;
    private LScreenContainer mContainer;
    // Because some operation maybe asynchronous, in order to confirm that
    // all the operation is complete, we add this mark.
    protected volatile boolean isDestoryed = false;

    public UIModule(LScreenContainer container) {
        mContainer = container;
        // Registration happens inside this constructor, before any subclass constructor body runs.
        // Overridden hooks reached this early would see subclass fields not yet assigned.
        initCallback(container);
    }

    /**
     * You can do initialization operations here.
     */
    public void init() {
    }

    public Context getContext() {
        return mContainer.getContext();
    }

    public LScreenContainer getContainer() {
        return mContainer;
    }

    public void startActivity(Intent intent) {
        Context context = getContext();
        if (context != null) {
            // NEW_TASK is added because the container's context need not be an Activity, and
            // starting an activity from a non-Activity context requires that flag. A null context
            // makes the call a silent no-op.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Execute task in UI Thread
     */
    protected void runUITask(Runnable r) {
        // Once onDestroy has set the flag, new tasks are dropped silently instead of being posted
        // for a torn-down module.
        if (isDestoryed) {
            return;
        }
        LScreenContainer container = getContainer();
        if (container != null) {
            container.runUiTask(r);
        }
    }

    /**
     * Execute task off the UI Thread
     */
    protected void runNUITask(Runnable r) {
        if (isDestoryed) {
            return;
        }
        LScreenContainer container = getContainer();
        if (container != null) {
            container.runNUITask(r);
        }
    }

    /**
     * get the view that needs to be rendered
     */
    public abstract UI getUI();

    public void startActivityForResult(Intent intent, int requestCode) {

    }
    public void onCreate(Bundle savedInstanceState) {

    }
    public void onSaveInstance(Bundle outState) {

    }
    public void onRestoreInstance(Bundle savedInstanceState) {

    }
    public void onStart() {
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onStop() {
    }
    public void onDestroy() {
        // Subclasses that override onDestroy must call super, or the flag stays false and
        // runUITask and runNUITask keep scheduling work.
        isDestoryed = true;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRefresh() {
    }

    public void onShowScreen() {

    }

    public void onHideScreen() {

    }

    public boolean onLoadMore() {
        return false;
    }

    public void setModuleBridge(UIModuleBridge bridge) {
        moduleBridge = bridge;
    }

    public interface UIModuleBridge {
        void setRefreshComplete(boolean result, String msg);
        void setLoadMoreComplete(boolean result, boolean isAllLoaded, String msg);
    }

    /**
     * Null until setModuleBridge is called. Until then the setRefreshComplete and
     * setLoadMoreComplete helpers do nothing.
     */
    protected UIModuleBridge moduleBridge;

    /**
     * Set the current UIModule refresh complete
     * @param result whether the refresh result is success.
     */
    protected void setRefreshComplete(boolean result) {
        // Reports with an empty message.
        setRefreshComplete(result, "");
    }

    protected void setRefreshComplete(boolean result, String msg) {
        if (moduleBridge != null) {
            moduleBridge.setRefreshComplete(result, msg);
        }
    }

    protected void setLoadMoreComplete(boolean result) {
        // The short form reports isAllLoaded as true. A module that still has more pages must use
        // the three-argument form.
        setLoadMoreComplete(result, true, "");
    }

    protected void setLoadMoreComplete(boolean result, boolean isAllLoaded, String msg) {
        if (moduleBridge != null) {
            moduleBridge.setLoadMoreComplete(result, isAllLoaded, msg);
        }
    }

    /**
     * Reports the result of a refresh request.
     * @param result whether the refresh request succeeded.
     */
    protected void reportRefreshResult(boolean result) {
    }

    private void initCallback(LScreenContainer container) {
        mLifecycleCallback = new LifeCycleCallBack() {
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                UIModule.this.onCreate(savedInstanceState);
            }

            @Override
            public void onActivityStarted() {
                UIModule.this.onStart();
            }

            @Override
            public void onActivityResumed() {
                UIModule.this.onResume();
            }

            @Override
            public void onActivityPaused() {
                UIModule.this.onPause();
            }

            @Override
            public void onActivityStopped() {
                UIModule.this.onStop();
            }

            @Override
            public void onActivitySaveInstanceState(Bundle outState) {
                UIModule.this.onSaveInstance(outState);
            }

            @Override
            public void onScreenShow() {
            }

            @Override
            public void onActivityDestroyed() {
                // onDestroy runs first, so isDestoryed is already true before the callback is
                // removed and no further events arrive.
                UIModule.this.onDestroy();
                LScreenContainer container = UIModule.this.getContainer();
                if (container != null) {
                    container.unregistCallBack(this);
                }
            }

            @Override
            public void onActivityLoadInstanceState(Bundle savedInstanceState) {
                UIModule.this.onRestoreInstance(savedInstanceState);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                UIModule.this.onActivityResult(requestCode, resultCode, data);
            }
        };
        container.registCallBack(mLifecycleCallback);
    }
}
