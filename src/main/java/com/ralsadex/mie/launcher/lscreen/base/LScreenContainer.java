package com.ralsadex.mie.launcher.lscreen.base;

import android.content.Context;

import com.ralsadex.mie.launcher.lscreen.LScreen;

/**
 * The screen as its modules see it: its context, lifecycle callbacks, and the main and
 * background threads to post work to, and a refresh of all its modules.
 */
public interface LScreenContainer extends LScreen {

    Context getContext();

    void registCallBack(LifeCycleCallBack callBack);

    void unregistCallBack(LifeCycleCallBack callBack);

    void runNUITask(Runnable runnable);

    void runUiTask(Runnable runnable);

    /** Reloads every module's data. */
    void doRefreshAll();
}
