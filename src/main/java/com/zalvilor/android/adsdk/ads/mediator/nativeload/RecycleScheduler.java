/*
 * Self-rescheduling background loop: each cycle asks the subclass for the next delay, posts the
 * following cycle with it, then runs recycle(). The loop ends, and running drops to false, once
 * getDelay returns zero or a negative value.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;

public abstract class RecycleScheduler  {

    private boolean running = false;

    public abstract long getDelay();

    public abstract void recycle();

    /**
     *  按最近到期的时间安排下一次回收，然后执行回收
     */
    private void runCycle() {
        // The delay is read before recycle() runs, so it reflects state prior to this cycle's
        // cleanup.
        schedule(getDelay());
        recycle();
    }

    public void start() {
        if(running) return;
        running = true;
        runCycle();
    }

    public boolean isRunning(){
        return running;
    }

    /**
     * Cancels the pending task first so the old schedule does not fire alongside the new one.
     */
    public void restart() {
        if(running) {
            ThreadUtils.cancelBackground(scheduledTask);
            running = false;
        }
        start();
    }

    private ThreadUtils.SafeRunnable scheduledTask;

    private void schedule(long delay) {
        if(delay > 0) {
            scheduledTask = ThreadUtils.postBackgroundDelayed(
                    new Runnable() {
                @Override
                public void run() {
                    AdLog.error("回收系统执行回收");
                    runCycle();
                }
            }, delay);
            AdLog.error("已启动回收系统，下次触发时间"+
                delay+ "豪秒后");
        } else if(delay == 0) {
            running = false;
            AdLog.error("检测所有广告都是永久有效,回收系统暂时关闭");
        } else if(delay == -1) {
            running = false;
            AdLog.error("检测到当前没有广告,回收系统暂时关闭");
        } else {
            running = false;
            AdLog.error("检测到所有供给池都已经暂停,回收系统暂时关闭");
        }
    }

}
