/*
 * Process-wide store of pooled native ads keyed by ad unit id, each key holding a list used first
 * in, first out. addAd appends to a key's list, creating it on first use, and pollAd takes and
 * removes the head. getMinExpireTime sweeps every list, drops ads whose lifetime has run out and
 * reports the shortest remaining lifetime, while getCount sums the list sizes.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 去重池：按广告位存放广告
 */
public class DedupPool {
    //不同的广告位对应不同的广告池
    private Map<String, List<PooledAd<NativeAdLoader>>> pools =
            new HashMap<String, List<PooledAd<NativeAdLoader>>>();


    /**
     * The instance is built only when getInstance first touches Holder, relying on the JVM's
     * class-initialization rules.
     */
    private static class Holder {
        static final DedupPool instance = new DedupPool();

        public static DedupPool getInstance() {
            return instance;
        }
    }

    public static DedupPool getInstance() {
        return Holder.getInstance();
    }

    /**
     *
     * @param key 广告位id
     * @param ad 广告
     */
    public void addAd(String key, PooledAd<NativeAdLoader> ad) {
        List<PooledAd<NativeAdLoader>> pool = null;
        if (pools.containsKey(key)) {
            pool = pools.get(key);
        } else {
            pool = new ArrayList<PooledAd<NativeAdLoader>>();
            pools.put(key, pool);
        }
        pool.add(ad);
    }


    /**
     * Same as pollAd, so the returned ad is removed from its list.
     */
    public PooledAd<NativeAdLoader> getAd(String adUnitId) {
        return pollAd(adUnitId);
    }

    public PooledAd<NativeAdLoader> pollAd(String adUnitId) {
        PooledAd<NativeAdLoader> ad;
        if(TextUtils.isEmpty(adUnitId) ||  !pools.containsKey(adUnitId))
            return null;

        List<PooledAd<NativeAdLoader>> pool = pools.get(adUnitId);
        // Emptied lists stay in the map, so a known key can still yield null here.
        if(pool.size() > 0) {
            ad = pool.get(0);
            pool.remove(0);
            AdLog.error(pools.toString());
            return ad;
        } else  {
            return null;
        }
    }

    /**
     * 检查去重池, 移除过期广告并返回最短的剩余有效时间
     * @return 负值 = 没有带过期时间的有效广告
     *          正值 = 最短的剩余有效时间
     */
    public long getMinExpireTime() {
        long val;
        long minExpire = -1;
        List<PooledAd<NativeAdLoader>> pool;
        Iterator<List<PooledAd<NativeAdLoader>>> it = pools.values().iterator();
        while (it.hasNext()) {
            pool = it.next();
            AdLog.error("检测 去重池");
            // Walks backwards so remove(i) only shifts entries already visited.
            for(int i = pool.size() - 1; i >= 0; i--) {
                PooledAd<NativeAdLoader> ad = pool.get(i);
                // A duration of 0 marks an ad that is neither removed nor counted toward the
                // minimum.
                long expiredTime = ad.getExpireDuration();
                if(expiredTime == 0)
                    continue;

                // Remaining time is the duration minus time since load: 60000 ms loaded 45000 ms
                // ago leaves 15000, loaded 70000 ms ago gives -10000 and is removed.
                val = expiredTime - (System.currentTimeMillis() -
                        ad.getLoadTime());
                if(val <= 0) {
                    pool.remove(i);
                    AdLog.error("检测系统：检测到 去重池中一条" +
                            " 广告过期,去重池还剩"+getCount());
                } else {
                    // -1 means no candidate yet, so the first positive value replaces it and later
                    // ones only when smaller.
                    minExpire = minExpire < 0 || minExpire > val
                            ? val : minExpire;
                    AdLog.error("检测系统：检测到去重池中一条 " +
                            "广告有效时间还剩"+val+"毫秒,去重池还剩"+getCount()+"条广告");
                }
            }
        }
        AdLog.error("检测系统：去重池最短时间需要"+minExpire+"毫秒");
        return minExpire;
    }

    public int getCount() {
        Iterator<List<PooledAd<NativeAdLoader>>> it = pools.values().iterator();
        int count = 0;
        while (it.hasNext()) {
            count += it.next().size();
        }
        return count;
    }

    private DedupPool() {

    }
}
