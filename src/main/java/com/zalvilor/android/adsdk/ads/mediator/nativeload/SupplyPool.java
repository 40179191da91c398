/*
 * Runs one supply pool: a PriorityConfig whose ad units each get a NativeAdPool keyed by ad unit
 * id, with an AdUnitOrderSheet giving the order units are tried in. start() builds a
 * SerialLoadStrategy unless the pool is paused, already fetching or full, and fetching stays set
 * until resetFetching() runs. pollAd() takes the first ad found in sheet order and, by removing
 * it, calls start() again to refill. updateConfig() and onAdEvent() keep the sheet and pool map in
 * step with configuration changes.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.mediator.model.PriorityConfig;
import com.zalvilor.android.adsdk.ads.mediator.strategy.SerialLoadStrategy;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SupplyPool extends AdPoolBase<PriorityConfig> {

    //为true时当前供给池不读取广告
    private boolean paused;

    /**
     * Entries are created in startPool and dropped by updateConfig or onAdEvent.
     */
    private Map<String, NativeAdPool> pools = new HashMap<>();
    /**
     * Blocks a second load from start(); only resetFetching() clears it.
     */
    private boolean fetching = false;

    private EventDispatcher callback;

    private AdUnitOrderSheet sheet = new AdUnitOrderSheet();

    public SupplyPool(PriorityConfig value, EventDispatcher receiver) {
        super(value);
        this.callback = receiver;
        setValue(value);
        sheet.load(value);
    }

    public PooledAd getAd(String key) {
        if (!pools.containsKey(key))
            return null;
        return pools.get(key).getFirstAd();
    }

    public void resetFetching() {
        this.fetching = false;
    }

    public void refresh() {
        start(this.getPriority());
    }

    /**
     * @return 所有广告中最短的剩余时间
     */
    public long getWaitTime() {
        //接下来要检测多久一次
        //策略的取数据要根据比较小的那个时间

        //最长等待时间 最长允许有效时间

        long waitTime = -1;
        // Shortest positive valid time; pools whose valid time is 0 are skipped and affect neither
        // result.
        long validTime = -1;
        for (NativeAdPool item : pools.values()) {
            long vt = item.value.getValidTime();
            if (vt == 0) continue;
            validTime = ((validTime <= 0 || validTime >= vt) ?
                    vt : validTime);
            long wt = item.checkExpiry();
            // Takes wt when nothing is set yet or when wt is positive and not larger. Example:
            // valid times 60000 and 30000 with checkExpiry giving 20000 and 25000 yield validTime
            // 30000 and waitTime 20000.
            waitTime = ((waitTime < 0 || (wt > 0 && waitTime >= wt)) ?
                    wt : waitTime);
            AdLog.error("检测系统：检测到" + item.value.getPoolName() + " -->" +
                    "" + item.value.getLabel() + "有效时间还剩" + waitTime);
        }
        // A negative waitTime wins over any positive validTime here; with no nonzero valid time
        // both stay -1.
        waitTime = Math.min(waitTime, validTime);
        AdLog.error("检测系统：" +
                " 检测到 供给池：" + value.getName() + "最短需要时间" + waitTime +
                "最大允许时间" + validTime);
        return waitTime;
    }

    public boolean isFilled() {
        AdLog.info("isFillAll方法：" +
                " 当前供给池" + this.value.getName() + "的总量="
                + getTotalCount() + " 广告池容量=" + value.getCapacity());

        return getTotalCount() >= value.getCapacity();
    }

    public int getTotalCount() {
        int amount = 0;
        Iterator<String> it =
                pools.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            amount += pools.get(key).getAdCount();
        }
        return amount;
    }

    public void pause() {
        this.paused = true;
        resetFetching();
    }

    public void resume() {
        this.paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    private void startPool(Context context, AdUnit adUnit,
                           EventDispatcher callback) {
        AdLog.error("供给池" + this.value.getName() + "  startBySerial ");
        String adUnitId = adUnit.getAdUnitId();
        NativeAdPool pool = null;
        if (pools.containsKey(adUnitId)) {
            //重用已有的池子而不是新创建一个
            pool = pools.get(adUnitId);
        } else {
            //根据不同广告平台使用不同的广告池
            if (adUnit.getPlatformId() == HawkAdPlatform.PlatForms.FACEBOOK.id) {
                pool = new FacebookPool(adUnit);
            } else if (adUnit.getPlatformId() == HawkAdPlatform.PlatForms.MOPUB.id) {
                pool = new MopubPool(adUnit);
            } else {
                pool = new NativeAdPool(adUnit);
            }
            pools.put(adUnitId, pool);
        }

        pool.initialize(context, adUnit, callback);
    }

    //当在一个长时间的过程中，如
    // 提取广告在轮询中，
    // 用户又更新了，移除了一个广告位
    //那么很可能在源广告位的下取不到了
    public PooledAd pollAd() {
        // The cursor holds the orderedUnits list current at this moment; a sheet.remove during the
        // walk swaps in a new list, so this loop keeps the old order and getAd returns null for
        // units whose pools are gone.
        AdUnitOrderSheet.SheetIterator iter = sheet.iterator();
        while (iter.hasNext()) {
            AdUnit adUnit = iter.next();
            if (adUnit == null) continue;
            PooledAd ad = this.getAd(adUnit.getAdUnitId());
            if (ad == null)
                AdLog.info(true, "广告位" + adUnit.getAdUnitId() + "没有广告", new Object[0]);
            else {
                removeAd(ad, adUnit);
                return ad;
            }
        }
        // Reached only when no unit in the sheet yielded an ad.
        callback.emit(6, value);
        return null;
    }

    private void removeAd(PooledAd ad, AdUnit adUnit) {
        NativeAdPool pool = pools.get(adUnit.getAdUnitId());
        if (adUnit == null) return;
        pool.removeAd(ad);
        AdLog.error("移除了一条广告,并发起请求");
        // Taking an ad lowers the total count, so start() may now pass its isFilled check and
        // request a replacement.
        this.start(this.getPriority());
    }

    public void logMessage(PriorityConfig value, String msg) {
        AdLog.error(value.getName() + "--" + msg);
    }

    public void start(int priority) {
        boolean isFillAll = isFilled();
        AdLog.info("供给池 "+value.getName()+" start 方法 " +
                " 是否正在拉取" + fetching + " 广告池储量状态" + isFillAll + " 供给池暂停状态" + this.paused);
        if (paused || fetching || isFillAll) return;
        fetching = true;
        AdLog.error("供给池" + value.getName() + " start方法执行");
        setPriority(priority);

        try {
            Context context = AdPool.getInstance((Context) null).getContext();

            if (sheet == null || sheet.isEmpty()) {
                AdLog.forceError("Sheet 优先级表为空 已中止" + value.getName() + "的广告请求");
                // fetching is cleared on this path so a later start() can run.
                resetFetching();
                return;
            } else {
                // The strategy gets this pool, the sheet and the dispatcher and is not kept in a
                // field; if building it throws, the error is logged and fetching stays true until
                // resetFetching() runs.
                SerialLoadStrategy stra = new SerialLoadStrategy(context,
                        this, sheet, callback);
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
    }


    public void startIfReady(Context context, AdUnit adUnit,
                             EventDispatcher callBack) {
        // start(int) sets the priority, so once a nonzero value is set this path no longer starts
        // unit pools.
        if (priority == 0) {
            startPool(context, adUnit, callBack);
        }
    }

    /**
     * 将新数据更新到旧的引用
     * 如果第三方数据空就不更新
     */
    public boolean updateConfig(PriorityConfig newValue) {
        if (newValue == null || newValue.isEmpty()) {
            AdLog.forceError("没有第三方数据 ——> " + newValue);
            return false;
        }
        PriorityConfig oldValue = getValue();
        // Any capacity the new config carries is overwritten by the old one.
        if (oldValue != null) {
            //保留原配置的容量
            newValue.setCapacity(oldValue.getCapacity());
        }

        setValue(newValue);

        //重置 Sheet 也就是优先级表
        sheet.load(newValue);

        //移除没被引用到的adUnitID所对应的容器
        Map adUnitMap = newValue.getAdUnits();
        // Removing through the iterator avoids a ConcurrentModificationException on the HashMap
        // key set.
        Iterator<String> it = pools.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!adUnitMap.containsKey(key)) {
                AdLog.info(true, "更新配置  ——————>  移除了广告位：" +
                        key + "所对应的容器", new Object[]{});
                it.remove();
            }
        }

        this.start(this.getPriority());
        return true;

    }

    public boolean hasAd(PooledAd ad) {
        for (NativeAdPool item : pools.values()) {
            if (item.containsAd(ad))
                return true;
        }
        return false;
    }

    public void logDebug(PriorityConfig value, String msg) {
        AdLog.info(value.getName() + "--" + msg);
    }

    public void onAdEvent(int what, Object object) {
        // These two events carry the AdUnit as their object; dropping it from both the sheet and
        // the map, then clearing fetching, lets the next start() run.
        if (what == 111114 ||
                what == 20) {
            AdUnit adUnit = (AdUnit) object;
            String adUnitId = adUnit.getAdUnitId();
            this.sheet.remove(adUnit);
            this.pools.remove(adUnitId);
            this.resetFetching();
        }
    }
}
