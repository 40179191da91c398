/*
 * Base for lock-screen containers. It fans each lifecycle event out to registered
 * LifeCycleCallBack listeners and can post tasks to the main thread or to a background NUI thread.
 * The NUI HandlerThread and its Handler are static, so all instances share them, and each
 * construction replaces them. After onDestroy sets destory, both post methods drop new tasks.
 * Pause and resume statistics are skipped when the pause came within 20 ms of homeClickTime, and
 * the timing fields are reset on resume and on show.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.base.LifeCycleCallBack;
import com.ralsadex.mie.launcher.lscreen.base.UIModule;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class LScreenImpl implements LScreenContainer {
    // thread for NUI
    private static HandlerThread handleThread = new HandlerThread(
            "mini_app_nuithread");
    /**
     * Shared by all instances and reassigned by each constructor.
     */
    protected static Handler nuiHandler;

    private Context context;
    private Handler handler;

    static {
        handleThread.start();
        nuiHandler = new Handler(handleThread.getLooper());
    }

    public LScreenImpl(Context context) {
        this.context = context;
        // Configures the framework with the real application context rather than the context
        // passed in, using false.
        AppConfigure.init(InnAndroidUtil.getRealApplicationContext(context), false);
        handler = new Handler(Looper.getMainLooper());

        // quitSafely lets the old thread run messages that are already due and discards delayed
        // ones. A new thread and handler then serve this instance and every other one.
        handleThread.quitSafely();
        handleThread = new HandlerThread("mini_app_nuithread");
        handleThread.start();
        nuiHandler = new Handler(handleThread.getLooper());
    }

    @Override
    public Context getContext() {
        return context;
    }

    private final ArrayList<LifeCycleCallBack> mActivityLifecycleCallbacks =
            new ArrayList<LifeCycleCallBack>();

    @Override
    public void registCallBack(LifeCycleCallBack callBack) {
        // A listener equal to one already registered is ignored, so each listener gets each event
        // once.
        if (!mActivityLifecycleCallbacks.contains(callBack)) {
            mActivityLifecycleCallbacks.add(callBack);
        }
    }

    @Override
    public void unregistCallBack(LifeCycleCallBack callBack) {
        mActivityLifecycleCallbacks.remove(callBack);
    }

    /**
     * Volatile, so a post from any thread sees the flag once onDestroy sets it; nothing here
     * clears it again.
     */
    protected volatile boolean destory = false;

    @Override
    public final void runNUITask(final Runnable runnable) {
        if (!destory) {
            // Tasks are dropped silently after destroy; tasks posted before that still run.
            nuiHandler.post(runnable);
        }
    }

    @Override
    public final void runUiTask(final Runnable runnable) {
        if (!destory) {
            handler.post(runnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        // The index loop rereads size on every step, so a listener added during dispatch is also
        // called.
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityCreated(
                    savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityStarted();
        }
    }

    @Override
    public void onResume() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityResumed();
        }

        if(mIsShowLScreen){
            // curHomeTime still holds the value computed in onPause. A pause within 20 ms of a
            // home click skipped the pause statistic, and this skips the matching resume. Example:
            // a home click at 5000 and a pause at 5012 give 12, so both reports are skipped. A
            // value of -1 means no home click was timed.
            if (curHomeTime == -1 || curHomeTime > 20) {
                Log.e("LScreenImpl", "+++++++onResume");
                LogDataEvent.outType = "7";
                StatisticManager.onResume("1001");
            }
        }
        // Reset so the next pause starts with no pending home click.
        curHomeTime = -1;
        homeClickTime = -1;
    }
    /**
     * Pause and resume statistics are sent only while this is true; onShowScreen reports
     * regardless of it.
     */
    public boolean mIsShowLScreen = false;
    /**
     * elapsedRealtime value of a home click, or -1 when none is being timed; onPause measures from
     * it.
     */
    protected long homeClickTime = -1l;
    protected long curHomeTime = -1l;
    /**
     * Passed to StatisticManager.onPause as the news flag.
     */
    public String haveNews = "2";
    @Override
    public void onPause() {

        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityPaused();
        }

        if(mIsShowLScreen){
            if(homeClickTime != -1 ) {
                // Milliseconds from the home click to this pause, measured on the monotonic
                // elapsedRealtime clock.
                curHomeTime = SystemClock.elapsedRealtime() - homeClickTime;
            }

            if (curHomeTime == -1 || curHomeTime > 20) {
                Log.e("LScreenImpl", "+++++++onPause");
                Log.e("LScreenImpl", "+++++++curHomeTime " + curHomeTime);
                // A pending cleaner click suppresses exactly one pause report and then clears the
                // flag.
                if(!StatisticManager.isCleanerClick) {
                    StatisticManager.onPause("1001", haveNews, LogDataEvent.outType);
                } else{
                    StatisticManager.isCleanerClick = false;
                }
            }
        }
    }

    @Override
    public void onStop() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityStopped();
        }
    }

    @Override
    public void onDestroy() {
        // Set before dispatch, so any task a listener posts during destroy is dropped.
        destory = true;
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityDestroyed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivitySaveInstanceState(
                    outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onActivityLoadInstanceState(
                    savedInstanceState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i)
                    .onActivityResult(requestCode, resultCode, data);
        }
        // After the listeners have run, the setting view of the LScreenManager instance also gets
        // the result, when both the instance and the view exist.
        if (LScreenManager.getInstance() != null &&
                LScreenManager.getInstance().getSettingView() != null) {
            LScreenManager.getInstance().getSettingView()
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShowScreen() {
        for (int i = 0; i < mActivityLifecycleCallbacks.size(); i++) {
            mActivityLifecycleCallbacks.get(i).onScreenShow();
        }
        curHomeTime = -1;
        homeClickTime = -1;
        Log.e("LScreenImpl", "+++++++onShowScreen");
        // Unlike onResume, showing always reports a resume statistic, even while mIsShowLScreen is
        // false.
        LogDataEvent.outType = "7";
        StatisticManager.onResume("1001");
    }

    @Override
    public void setInsets(Rect rect){

    }

    /**
     * Subclasses supply the UI modules; nothing in this class calls it.
     */
    protected abstract List<UIModule<View>> generateModules();

}
