package com.ralsadex.tw.tw.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;
import com.ralsadex.tw.tw.api.FeedbackApi.FeedbackApi;

/**
 * Sends the user's feedback message and reply email to the store server ("feedback/save") on its
 * own worker thread and tells the listener, on the main thread, whether the server took it
 * (status 0). shutdown() ends the worker; a result still on its way is then dropped.
 */
public class FeedbackUtil implements NoNeedProguard {

    public interface FeedbackListener {
        void onSendSuccess();

        void onSendFailed();
    }

    private final HandlerThread mWorker;
    private final Handler mWorkHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile FeedbackListener mListener;

    private FeedbackUtil() {
        mWorker = new HandlerThread("feedback");
        mWorker.start();
        mWorkHandler = new Handler(mWorker.getLooper());
    }

    public static FeedbackUtil createFeedbackUtil() {
        return new FeedbackUtil();
    }

    public void setFeedbackListener(FeedbackListener listener) {
        mListener = listener;
    }

    public void sendFeedbackMsg(Context context, final String message, final String email) {
        final Context appContext = context.getApplicationContext();
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseEntity result = OkHttpUtil.fetch(
                        FeedbackApi.getFeedbackRequest(appContext, appContext.getPackageName(), email, message),
                        BaseEntity.class);
                final boolean success = result != null && result.status == 0;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackListener listener = mListener;
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSendSuccess();
                        } else {
                            listener.onSendFailed();
                        }
                    }
                });
            }
        });
    }

    public void shutdown() {
        mListener = null;
        mWorker.quit();
    }
}
