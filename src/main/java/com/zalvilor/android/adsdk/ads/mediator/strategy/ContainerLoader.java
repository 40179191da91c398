/*
 * Drives loading of one native ad unit through a NativeAdPool: the constructor clamps the
 * configured retry count into 0..maxRetry, creates the ad adapter from the pool and starts the
 * first load at once. Each accepted load request arms a delayed timeout task; the listener
 * callbacks hop to the background thread, cancel that task and report success or failure back to
 * the pool. A failure starts another load while retries remain, and the pool is told whether a
 * retry is under way. The timeout code 111112 marks the loader as timed out, after which ordinary
 * failures are dropped and a late success is passed on flagged as timed out.
 */
package com.zalvilor.android.adsdk.ads.mediator.strategy;

import android.content.Context;
import android.util.Log;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.nativeload.NativeAdPool;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;

public class ContainerLoader {
    protected Context context;
    protected AdUnit adRequest;
    protected NativeAdPool loader;
    protected com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader adapter;
    /**
     * Upper bound on retries; the constructor clamps the configured count to it.
     */
    protected int maxRetry = 2;
    protected int retryCount = 0;
    /**
     * Set once by the timeout path and never cleared in this class.
     */
    private boolean timedOut = false;

    protected HkNativeAdListener listener = new HkNativeAdListener() {
        @Override
        public void onNativeAdFailed(final int i) {
            ThreadUtils.postBackground(new Runnable() {
                @Override
                public void run() {
                    AdLog.forceInfo("原生广告获取失败，平台：%1$2s  失败码：%2$2d", adRequest.getId() + "----" + adRequest.getPlatform() + "----" + adRequest.getPlacementId(), i);
                    // 111112 is the code the timeout task itself sends; it reports a final failure
                    // (retry flag false) without retrying.
                    if (i == 111112) { // 请求超时
                        timedOut = true;
                        loader.onAdLoadFailed(i, false);
                        return;
                    }
                    if (timedOut) { // 已超时并上报过失败
                        return;
                    }
                    // Cancelling first keeps a pending timer from firing later and reporting a
                    // second failure for the same attempt; a retry rearms it if its request is
                    // accepted.
                    ThreadUtils.cancelBackground(timeoutTask);
                    loader.logMessage(adRequest, "移除超时任务");

                    // retry returns false when no retries are left or ready is false, which makes
                    // this the final failure.
                    if (!retry()) {
                        AdLog.forceInfo(adRequest.getId() + "--" + adRequest.getPlatform() + "--" + adRequest.getPlacementId() + "重试" + retryCount + "遍之后,仍然失败");
                        loader.onAdLoadFailed(i, false);
                    } else {
                        loader.onAdLoadFailed(i, true);
                    }
                }
            });
        }

        @Override
        public void onNativeAdLoaded(final Object o) {
            ThreadUtils.postBackground(new Runnable() {
                @Override
                public void run() {
                    ThreadUtils.cancelBackground(timeoutTask);   //停止 定时任务
                    // Passing timedOut tells the pool whether a timeout failure was already
                    // reported before this success arrived.
                    loader.onAdLoaded(adapter, timedOut);
                }
            });
        }

        @Override
        public void onAdClick() {

        }
    };

    /**
     * Cleared only while the timeout task body runs and set back to true at its end; retry refuses
     * to start while it is false.
     */
    protected boolean ready = true; //是否允许重试

    public ContainerLoader(Context context, NativeAdPool successor, AdUnit adRequest) {
        this.context = context;
        // Example: a configured count of 5 becomes 2, and -1 becomes 0.
        this.retryCount = adRequest.getRetryCount();

        if (this.retryCount < 0) { // 配置文件配置不正确
            this.retryCount = 0;
        }
        if (retryCount > maxRetry) {
            retryCount = maxRetry;
        }

        this.adRequest = adRequest;
        loader = successor;
        // One adapter is created here and reused for the first load and every retry.
        adapter = successor.createAd(adRequest);

        AdLog.error(adRequest.getId() + "----" + adRequest.getPlatform() + "----" + adRequest.getPlacementId() + "容器策略启动");
        // Field initializers such as listener and timeoutTask run before this constructor body, so
        // both exist when the first load schedules the timeout.
        loadAd(0);
    }

    // 超时任务
    protected ThreadUtils.SafeRunnable timeoutTask = new ThreadUtils.SafeRunnable(new Runnable() {
        @Override
        public void run() {
            ready = false;// 防止超时后，还有重试

            // 请求超时
            listener.onNativeAdFailed(111112);

            AdLog.error(adRequest.getId() + "--" + adRequest.getPlatform() + "--" + adRequest.getPlacementId() + "超过最大等待时间");
            ready = true;
        }
    });

    protected void scheduleTimeout() {
        loader.logMessage(adRequest, "设置超时任务");
        long timeout = adRequest.getTimeout();
        // With no positive timeout no timer is armed, so only the platform callbacks can end the
        // attempt.
        if (timeout <= 0)
            return; // 没有设置超时时间

        ThreadUtils.postBackgroundDelayed(timeoutTask, timeout);
    }

    protected void loadAd(int attempt) {
        AdLog.error(adRequest.getId() + "--" + adRequest.getPlatform() + "--" + adRequest.getPlacementId() + "的容器的 Load方法");
        AdLog.error(adRequest.getPlatform() + "平台，优先级" + adRequest.getPriority() + "的容器的 Load方法");
        // Attempt 0 is the initial load and 1 a retry; the value only changes logging.
        if (attempt == 0) {
            AdLog.error(adRequest.getId() + "--" + adRequest.getPlatform() + "--" + adRequest.getPlacementId() + "广告位 发起load 重试次数为" + retryCount);
        }

        boolean succeed = loader.loadAd(context, adapter, adRequest, listener);
        Log.e("adSdk", "  请求发起成功 == " + succeed);
        // The timer is armed only when the pool accepted the request; a rejected request gets no
        // timeout from here.
        if (succeed) {
            scheduleTimeout();
        }
    }

    protected boolean retry() {//重试
        boolean retrying = false;
        // The count drops after each retry starts; example: with 2 retries, the first and second
        // failures each retry, and the third is reported as final.
        if (retryCount > 0 && ready) {
            AdLog.error(adRequest.getId() + "--" + adRequest.getPlatform() + "--" + adRequest.getPlacementId() + "发起重试");
            loadAd(1);
            retrying = true;
            --retryCount;
        }

        return retrying;
    }

}
