/*
 * Caches loaded native ads per ad-slot key, each wrapped with the elapsed-realtime timestamp it
 * was stored at. Callers put an ad, peek at it with getAd, take it with acquireAd or drop it with
 * remove, and removeFirstADByKeyIfExpired discards it once it is older than ONE_HOUR. Every method
 * locks this instance, so the plain HashMap is only touched under one monitor. A key whose queue
 * empties is removed from the map.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.os.SystemClock;

import com.zalvilor.android.adsdk.ads.HKNativeAd;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class AdDataManager {
    /**
     * Holds 55 minutes in milliseconds, which is 3,300,000.
     */
    public static final long ONE_HOUR = TimeUnit.MINUTES.toMillis(55);
    //不同广告位key对应不同的广告队列
    private HashMap<String, LinkedBlockingDeque<HKNativeAdWapper>> adPool;

    public static HKNativeAdWapper newHKNativeAdWapper(long curTime, HKNativeAd ad) {
        return new HKNativeAdWapper(curTime, ad);
    }

    public AdDataManager() {
        adPool = new HashMap<>();
    }

    public static class HKNativeAdWapper {
        /**
         * Must come from SystemClock.elapsedRealtime(), because the expiry check subtracts it from
         * that clock.
         */
        long curTime = 0l;
        HKNativeAd mHKNativeAd;

        public HKNativeAdWapper(long curTime, HKNativeAd ad) {
            this.curTime = curTime;
            this.mHKNativeAd = ad;
        }
    }

    /**
     * 缓存广告
     */
    public void put(String key, HKNativeAdWapper ad) {
        synchronized (this) {
            LinkedBlockingDeque<HKNativeAdWapper> deque = adPool.get(key);
            if (deque == null) {
                // The queue is created lazily. It can hold 8, but the size check below keeps at
                // most one ad per key, so a second put is silently dropped.
                deque = new LinkedBlockingDeque<>(8);
                adPool.put(key, deque);
            }
            //每个广告位只缓存一个广告
            if (deque.size() < 1) {
                deque.offer(ad);
            }
        }
    }

    public HKNativeAdWapper getAd(String key) {
        synchronized (this) {
            LinkedBlockingDeque<HKNativeAdWapper> deque = adPool.get(key);
            return deque != null ? deque.peek() : null;
        }
    }

    public synchronized HKNativeAd acquireAd(String key) {
        LinkedBlockingDeque<HKNativeAdWapper> deque = adPool.get(key);
        HKNativeAdWapper d = null;
        if (deque != null) {
            d = deque.poll();
            if (deque.size() <=0) {
                adPool.remove(key);
            }
        }
        return d != null ? d.mHKNativeAd : null;
    }

    public synchronized void remove(String key) {
        LinkedBlockingDeque<HKNativeAdWapper> deque = adPool.get(key);
        if (deque != null) {
            deque.poll();
            if (deque.size() <= 0) {
                adPool.remove(key);
            }
        }
    }

    public synchronized boolean removeFirstADByKeyIfExpired(String key) {

        HKNativeAdWapper wapper = getAd(key);
        if (wapper != null) {
            // Example: an ad stored at 1,000,000 and checked at 4,400,001 gives 3,400,001 >
            // 3,300,000, so it is removed and true is returned.
            if (SystemClock.elapsedRealtime() - wapper.curTime > ONE_HOUR) {
                LinkedBlockingDeque<HKNativeAdWapper> deque = adPool.get(key);
                if (deque != null) {
                    deque.poll();
                    if (deque.size() <= 0) {
                        adPool.remove(key);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public synchronized int getSizeByKey(String key) {
        LinkedBlockingDeque<HKNativeAdWapper> deque = adPool.get(key);
        return deque == null ? 0 : deque.size();
    }
}
