/*
 * Runs one ad action as a Runnable that blocks its worker thread until the action reports back.
 * run marks the request RUNNING, calls doAction, then waits for onSuccess or onFailed. Those
 * callbacks set the final status, release the wait and call the request's onFinish.
 */
package com.ralrobex.spaceplus.ad.adver.request;

import android.support.annotation.NonNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class SyncTask implements Comparable<SyncTask>, Runnable {

    @NonNull
    public Request request;
    private CountDownLatch latch = new CountDownLatch(1);

    protected abstract void doAction();

    @Override
    public void run() {
        request.setStatus(Request.Status.RUNNING);
        CountDownLatch current;
        synchronized (this) {
            current = latch;
        }
        doAction();
        //等待doAction通过onSuccess或onFailed结束任务
        try {
            if (current != null) {
                // If doAction reports back synchronously, the latch is already open and this
                // returns at once. With no report, the thread is freed after 3 minutes and the
                // status stays RUNNING.
                current.await(3, TimeUnit.MINUTES);//最多等待3分钟
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void onSuccess() {
        request.onSuccess();
        finishTask(true);
    }

    protected void onFailed(int error_code) {
        request.onError(error_code);
        finishTask(false);
    }

    @Override
    public int compareTo(@NonNull SyncTask other) {
        Request.Priority left = this.request.getPriority();
        Request.Priority right = other.request.getPriority();
        // Higher priority sorts first: this HIGH (ordinal 2) against other LOW (0) gives 0 - 2 =
        // -2. Equal priorities run in sequence order.
        return left == right ?
                this.request.getSequence() - other.request.getSequence() :
                right.ordinal() - left.ordinal();
    }

    /**
     * 重新设置counter计数
     */
    private void resetCountDownLatch() {
        latch = new CountDownLatch(1);
    }

    private void finishTask(boolean success) {
        synchronized (this) {
            if (latch != null) {
                request.setStatus(success ? Request.Status.SUCCESS : Request.Status.FAILURE);
                CountDownLatch current = latch;
                // A fresh latch lets the same task run again when onFinish re-queues its request.
                resetCountDownLatch();
                current.countDown();
                request.onFinish();
            }
        }
    }

}
