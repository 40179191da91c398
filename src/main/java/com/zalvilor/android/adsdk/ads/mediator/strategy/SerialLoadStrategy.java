/*
 * Fills one supply pool by loading ad units one at a time in the order given by an
 * AdUnitOrderSheet iterator. Each unit is started through the pool with loadListener; the success
 * event 111111111 counts one more ad and begins a fresh pass, while any other event is reported to
 * the pool and moves on to the next unit in the current pass. When a pass runs out of units,
 * nextPoll starts a new iterator as long as fewer than the cache count are loaded and attempts
 * remain. It finishes by emitting 111111111 when full or 5 otherwise, and then resets the pool's
 * fetching state.
 */
package com.zalvilor.android.adsdk.ads.mediator.strategy;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.model.PriorityConfig;
import com.zalvilor.android.adsdk.ads.mediator.nativeload.SupplyPool;
import com.zalvilor.android.adsdk.ads.mediator.nativeload.AdUnitOrderSheet;
import com.zalvilor.android.adsdk.ads.mediator.event.EventData;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;

public class SerialLoadStrategy {
    private Context context;
    private AdUnitOrderSheet sheetFactory;
    private EventDispatcher callback;
    private SupplyPool adapter;
    private int totalCount, loadedCount, attemptCount, maxRounds;
    private AdUnit currentSheet; // 当前正在loadAd的广告位
    private AdUnitOrderSheet.SheetIterator sheetQueue;

    public SerialLoadStrategy(Context context, SupplyPool adapter, AdUnitOrderSheet sheetFactory, EventDispatcher callback) {
        this.context = context;
        this.sheetFactory = sheetFactory;
        this.callback = callback;
        this.adapter = adapter;

        // Starts from the ads the pool already holds, so the fill target counts them.
        loadedCount = adapter.getTotalCount();
        PriorityConfig priorityConfig = adapter.getValue();
        totalCount = priorityConfig.getCacheCount();

        // Example: backup rounds 1 and cache count 3 give at most (1 + 1) * 3 = 6 passes.
        maxRounds = (priorityConfig.getBackupRounds() + 1) * totalCount; // 需要尝试多少轮	备用广告轮询次数 * 总缓存数

        sheetQueue = sheetFactory.iterator();

        AdLog.error("供给池" + adapter.getValue().getName() + "串行策略启动");
        // If the first pass has no usable unit, the queue is dropped and nextPoll decides whether
        // to start another pass or finish.
        if (!tryNextSheet()) {
            sheetQueue = null;
            nextPoll();
        }
    }

    // 尝试拉去下一个广告
    private boolean tryNextSheet() {

        if (sheetQueue.hasNext()) {
            PriorityConfig config = adapter.getValue();

            currentSheet = sheetQueue.next(); // get next sheet 获取下一个广告位

            // A null unit from the iterator ends this pass the same way as an exhausted iterator.
            if(currentSheet != null){
                currentSheet.setDailyLimit(config.getDailyLimit()); // 设定每天最大广告请求数量

                adapter.startIfReady(context, currentSheet, loadListener); //拉单条广告

                return true;

            }else{
                adapter.logDebug(config, "mSheetQueryer.next() == null, 一次优先级轮训结束");
            }
        } else {
            AdLog.info("优先级表中没有广告位");
        }
        return false;
    }

    //event callback  串行策略的回调位置
    public EventDispatcher loadListener = new EventDispatcher() {
        @Override
        public void onEvent(EventData data) {
            final int type = data.getType();
            // Every type other than the success code is handled as a failure of the current unit.
            if (type != 111111111) {
                AdUnit sheet = (AdUnit) data.getData();
                adapter.onAdEvent(type, sheet);
                adapter.logMessage(adapter.getValue(), "一条广告加载失败,失败码：" + data.getType());
                switchToBackup();

            } else {
                AdUnit sheet = (AdUnit) data.getData();
                adapter.logDebug(adapter.getValue(), "一条广告加载失败");

                // A success does not continue the current pass; nextPoll restarts from the first
                // unit of the order sheet.
                loadedCount++;
                nextPoll();
            }
        }
    };

    // 切换到下一个广告位
    private void switchToBackup() { // 切换成备用
        AdLog.error(adapter.getValue().getName() + "供给池 ,切换 备用广告位");
        // A null queue means the current pass already ended, so a late failure event starts
        // nothing new.
        if (sheetQueue != null) {
            if (!tryNextSheet()) { // 如果没有可用广告位，轮询结束

                AdLog.error(adapter.getValue().getName() + "供给池 ,已没有多余备用广告位,本次轮询结束");
                sheetQueue = null;
                nextPoll();
            }
        }
    }

    // 决定下一步的操作
    private void nextPoll() {
        // Example: cache count 2, none loaded, 4 max rounds; each success or exhausted pass spends
        // one attempt, and after 4 attempts the pool finishes unfilled.
        if (loadedCount < totalCount && attemptCount < maxRounds) { // 发起下一波
            attemptCount++;
            sheetQueue = sheetFactory.iterator(); // 优先级队列重新初始化
            AdLog.info("发起下一波轮询; 当前已有广告"+adapter.getTotalCount()+" 数量记录" + loadedCount + "总数量记录" + totalCount);
            switchToBackup();
        } else { // 次数用完或者已经达到指定填充数量
            if (loadedCount >= totalCount) {
                AdLog.info("供给池" + adapter.getValue().getName() + " 已拉取到"+totalCount+"条广告，目前已全部充满充满");
                callback.emit(111111111, adapter.getValue());
                adapter.resetFetching();
            } else { // 不填充
                AdLog.info("供给池" + adapter.getValue().getName() + "因为某种原因，未能填满，已尝试拉取" + attemptCount + "次");
                // Stores code 5 under the last unit tried; skipped when no unit was ever started
                // or there is no context.
                if (context != null && currentSheet != null) {
                    SharedPrefs.putInt(context, currentSheet.getId() + "_typeCode", 5);
                }
                // Code 5 is both stored for the unit and emitted as the not-filled result.
                callback.emit(5, adapter.getValue());
                adapter.resetFetching();
            }
        }
    }
}
