/*
 * Decides whether a pooled ad duplicates one already held in the supply pools, using one
 * process-wide instance that keeps a soft reference to the pool map and a repeat mode fixed by the
 * first init call. isRepeat picks a lookup by mode: no check, only the pool under the ad's own
 * pool key, or every pool; it answers false whenever the instance or the map is missing.
 */
package com.zalvilor.android.adsdk.ads.mediator.repeatcheck;

import android.support.annotation.Nullable;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.mediator.nativeload.SupplyPool;

import java.lang.ref.SoftReference;
import java.util.Map;

public class RepeatCheck {
    private static RepeatCheck instance;
    /**
     * Held softly so the garbage collector may clear the map under memory pressure; isRepeat then
     * treats every ad as not repeated.
     */
    private SoftReference<Map<String, SupplyPool>> cache;
    private static int repeatMode;

    private RepeatCheck(){}

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments,
     * so the map and mode cannot be replaced afterwards.
     */
    public static RepeatCheck init(Map<String, SupplyPool> cache, int mode){
        synchronized (RepeatCheck.class){
            if(instance == null){
                instance = new RepeatCheck(cache, mode);
            }
            return instance;
        }
    }

    private RepeatCheck(Map<String, SupplyPool> cache, int mode){
        this.cache = new SoftReference<>(cache);
        this.repeatMode = mode;
    }

    /**
     * Unsynchronized read; before init it logs an error and returns null.
     */
    public static RepeatCheck getInstance(){
        if (instance == null) {
            AdLog.error("RepeatCheck 还没有初始化");
        }

        return instance;
    }

    // 查找缓存的数据来判断是不是
    public boolean isRepeat(@Nullable PooledAd item){
        if(instance == null){ // 没有创建 RepeatCheck 的实例
            AdLog.info("没有创建RepeatCheck实例");
            return false;
        }
        // Read through the singleton rather than this, so results depend only on what init stored.
        Map<String, SupplyPool> cacheMap = instance.cache.get();
        if(cacheMap == null){
            AdLog.info("RepeatCheck 中的数据map 不存在");
            return false; //有可能在没有广告数据
        }
        if(repeatMode == HawkAdRequest.WIPE_REPEATAD_NOT){ //不检测广告是否重复
            return false;
        }else if(repeatMode == HawkAdRequest.WIPE_REPEATAD_ALL_UNID){ //广告唯一性检测（仅一个广告位不能重复放同一个广告）
            return instance.matchByKey(item, cacheMap);
        }else if(repeatMode == HawkAdRequest.WIPE_REPEATAD_UNID_INSIDE){ //广告唯一性检测（各个广告位中都不能重复放同一个广告）
            return instance.matchAnyUnid(item, cacheMap);
        }

        // Any mode outside the three known constants falls through to not repeated.
        return false;
    }

    // 任一广告池中已有该广告即视为重复
    private boolean matchAnyUnid(PooledAd ad, Map<String, SupplyPool> cacheMap){
        for (SupplyPool pool : cacheMap.values()) {
            if(pool.hasAd(ad)){
                return true;
            }
        }
        return false;
    }

    private boolean matchByKey(PooledAd item, Map<String, SupplyPool> cacheMap) {
        // A null item short-circuits to a null pool, so the result is false without touching the
        // map.
        SupplyPool pool = item == null ? null : cacheMap.get(item.getPoolKey());
        return pool != null && pool.hasAd(item);
    }

}
