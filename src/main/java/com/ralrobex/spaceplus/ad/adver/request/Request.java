/*
 * Holds the state of one ad request for one ad-slot key: status, priority, last error code, a
 * retry-once flag, a cancel flag and a sequence number. Its SyncTask, linked through setTask, sets
 * the status and reports onSuccess or onError before calling onFinish. onFinish either hands the
 * request back to RequestManager once more at LOW priority or removes it from storage. getPeriodic
 * turns the last error code into the delay, in seconds, that RequestManager waits before running
 * the request.
 */
package com.ralrobex.spaceplus.ad.adver.request;

import android.util.Log;

import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;

public class Request {
    public enum Status {SUCCESS, FAILURE, RUNNING, PAUSE}

    // 优先级  低 普通 高 立即
    public enum Priority {LOW, NORMAL, HIGH, IMMEDIATE}

    private SyncTask task;
    private Status status;
    private Priority priority;
    private long failedPeriodic;
    private String adKey;
    private int errorCode;
    /**
     * Set on the first retry, so a failed or paused request is re-queued at most once.
     */
    private boolean mIsRequested;
    private boolean mCanceled;
    private Integer mSequence;

    private static final String TAG = AdHelper.TAG;

    public Request(String adKey) {
        mIsRequested = false;
        priority = Priority.NORMAL;
        status = Status.FAILURE;
        // Starting at -100 makes getPeriodic return 0 for a fresh request, so it is scheduled with
        // no delay.
        errorCode = -100;
        this.adKey = adKey;
        // Needs the RequestManager singleton. Numbers ascend per storage and break ties in
        // SyncTask.compareTo.
        mSequence = RequestManager.getInstance().getStorage().nextSequence();

    }

    public void onSuccess() {
        errorCode = 100;
    }

    public void onError(int error_code) {
        Log.e("AdTrace", "Request|onError: onError = " + error_code + "|key = " + AdKey.getAdkey(getAdKey()).id);
        errorCode = error_code;
        //除以下错误码外，其它错误将该请求设置成取消状态
        if (error_code == 0
                || error_code == 1
                || error_code == 2
                || error_code == 3
                || error_code == 4
                || error_code == 5
                || error_code == 13
                || error_code == 1000
                || error_code == -1
                || error_code == -100
        ) {
            //请求失败，不取消请求
        } else {
            // Any code outside the list, for example 7, cancels the request, so onFinish removes
            // it instead of retrying.
            cancel();
        }
    }

    public String getAdKey() {
        return adKey;
    }

    public Status getStatus() {
        return status;
    }

    public synchronized void setStatus(Status status) {
        this.status = status;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        mCanceled = true;
    }

    public Integer getSequence() {
        return mSequence;
    }

    public long getPeriodic() {
        switch (errorCode) {
            case 0:
            case 13:
                failedPeriodic = 30;
                //缓存池有广告时，10分钟之后再请求
                if (AdLoader.getInstance().getCacheSizeByKey(adKey) > 0) {
                    failedPeriodic = 600;
                }
                break;
            case 1:
            case 2:
            case 3: //下面延长请求时间为30分钟
            case 4:
            case 5:
            case 1000:
            case -1:
                failedPeriodic = 10;
                break;
            case 100:
                failedPeriodic = 0;
                break;
            case -100:
                failedPeriodic = 0;
                break;
            default:
                failedPeriodic = 30;
                break;
        }
        if (errorCode == 3) {
            // Code 3 first falls into the 10-second group, then this override makes it 1800
            // seconds.
            failedPeriodic = 30 * 60;
        }

        if (DebugUtils.isDebug ()) {
            NLog.i(TAG, "广告位 key="  + getAdKey() + ",request.mSequence=" + getSequence() + " 请求等待執行時間= " + failedPeriodic);
        }
        Log.i("AdTrace", "getPeriodic:error_code = " + errorCode + "|period = " + failedPeriodic + "|key = " + AdKey.getAdkey(getAdKey()).id);
        return failedPeriodic;
    }

    public void onFinish() {

        if (status == Status.FAILURE || status == Status.PAUSE) {

            //首次失败或暂停时，重新入队重试一次
            if (!mIsRequested && !mCanceled) {
                mIsRequested = true;
                setPriority(Priority.LOW);

                if (DebugUtils.isDebug ()) {
                    NLog.i(TAG, "广告位 key="  + getAdKey() + ",request.mSequence=" + getSequence() + " 请求需要重试，重新入队");
                }
                // The sequence is unchanged, so RequestManager treats this as the stored request
                // and reschedules it after getPeriodic seconds.
                RequestManager.getInstance().execute(this);
            } else {
                // Removal is by ad key, so it drops whichever request is currently stored under
                // that key.
                RequestManager.getInstance().removeRequest(this);
            }

        } else if (status == Status.SUCCESS) {
            RequestManager.getInstance().removeRequest(this);
        }
    }

    public SyncTask getTask() {
        return task;
    }

    public void setTask(SyncTask task) {
        this.task = task;
        // The back-link must be set before the task runs, because SyncTask.run dereferences it.
        this.task.request = this;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "Request{priority=" + this.priority + ", task=" + this.task + ", result=" + this.status + ", failedPeriodic=" + this.failedPeriodic + '}';
    }

    public synchronized boolean isRunning() {
        return this.getStatus() == Request.Status.RUNNING;
    }

}
