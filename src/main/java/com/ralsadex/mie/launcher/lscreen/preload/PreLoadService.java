package com.ralsadex.mie.launcher.lscreen.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.module.AListView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

/**
 * Schedules a single delayed preload check on the main looper. The preload itself runs when the
 * handler receives MSG_PRELOAD.
 */
public class PreLoadService implements Handler.Callback {
    private static final int DETECTION_TIME = 300000;
    private static final int MSG_PRELOAD = 1;
    private static final int PRELOAD_INTERVAL_TIME = 1800000;
    private boolean mActiveTaskRun = false;
    Handler mHandler = null;
    AListView mLoadObject;

    public PreLoadService(AListView object) {
        this.mLoadObject = object;
        this.mHandler = new Handler(Looper.getMainLooper(), this);
    }

    private void preload() {
        NLog.i("PreLoadService", "Pre-load News List");
        this.mLoadObject.requestData(APagingView.RefreshMode.refresh, APagingView.RefreshMode.preload);
    }

    /**
     * Only the first call schedules anything. mActiveTaskRun is never reset in this class, so
     * later calls do nothing and the check runs once.
     */
    public void startProLoadTask() {
        if (!this.mActiveTaskRun) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    NLog.i("PreLoadService", "preload check");
                    long checktime = AppConfigure.getAppContext().getSharedPreferences("share_key_news_refresh", Context.MODE_PRIVATE).getLong("share_key_news_refresh_time", 0);
                    if (NetworkHelper.sharedHelper().isWifiActive()) {
                        long now = System.currentTimeMillis();
                        // Preloads only while the screen is not shown and the saved refresh time
                        // is at least PRELOAD_INTERVAL_TIME (30 minutes) old. A missing time reads
                        // as 0, so it always counts as old.
                        if (!LScreenManager.getInstance().mIsShowLScreen && now - checktime >= PRELOAD_INTERVAL_TIME) {
                            PreLoadService.this.mHandler.sendEmptyMessage(MSG_PRELOAD);
                        }
                    }
                }
            };
            // DETECTION_TIME is 300000 ms, 5 minutes.
            this.mHandler.postDelayed(task, DETECTION_TIME);
            this.mActiveTaskRun = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for any other code lets the Handler fall back to its own handling.
        boolean res = true;
        if (MSG_PRELOAD == msg.what) {
            preload();
        } else {
            res = false;
        }
        return res;
    }
}
