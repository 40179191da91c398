/*
 * Keeps server-controlled boolean flags in local storage and decides when to refresh them.
 * sdkInitialize must run before getInstance, which throws otherwise. fetch proceeds only when
 * enabled, when the sync interval has passed, when the network is up and when no fetch is running.
 * It then makes up to three background request attempts, saves the first non-empty result and
 * reports a statistics event. The listener is notified on the main thread, and the sync time is
 * recorded after success and failure alike. getValue triggers a fetch but answers at once from the
 * local store.
 */
package com.ralsadex.ad.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.CloudService;
import com.ralsadex.ad.remoteconfig.cloud.HttpApi;
import com.ralsadex.ad.remoteconfig.cloud.Params;
import com.ralsadex.ad.remoteconfig.cloud.utils.InfosUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.local.CacheController;
import com.ralsadex.ad.remoteconfig.local.DefaultsConfig;
import com.ralsadex.ad.remoteconfig.local.LocalConfig;
import com.ralsadex.ad.remoteconfig.statistic.IStatistic;
import com.ralsadex.ad.remoteconfig.statistic.StatisticApi;
import com.ralsadex.ad.remoteconfig.task.TaskManager;

import java.util.HashMap;
import java.util.List;

public class AdRemoteConfig {
    private static final String TAG = "AdRemoteConfig";
    private Context mContext;
    private Params mParams;
    /**
     * Zero means not yet read from the cache; lastSyncTime() fills it lazily and fetch overwrites
     * it after each attempt.
     */
    private long lastSyncTime;
    /**
     * Volatile because fetch checks it under the instance lock while the background task clears it
     * outside that lock.
     */
    private volatile boolean loading;
    /**
     * Sync interval in milliseconds; zero means the one-day default applies.
     */
    private long syncTime;
    private boolean enable;

    /**
     * 24 × 1000 × 60 × 60 = 86,400,000 ms, which still fits in int arithmetic before widening to
     * long.
     */
    private static final long DEF_ONE_DAY = 24 * 1000 * 60 * 60;
    private static AdRemoteConfig sInstance;

    private AdRemoteConfig(Context context) {

        mParams = new Params();
        loading = false;
        enable = false;
        mContext = context;

    }

    /**
     * Throws until sdkInitialize has created the instance.
     */
    public static AdRemoteConfig getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("Please initialize first!");
        }

        return sInstance;
    }

    /**
     * If the cache also returns 0 the field stays 0 and is re-read on each call, and needSync then
     * compares against 0 and allows the first fetch.
     */
    private long lastSyncTime() {
        if (lastSyncTime == 0) {
            lastSyncTime = CacheController.getCacheTime(mContext);
        }
        return lastSyncTime;
    }

    /**
     * 距上次拉取超过更新周期时才需要再次拉取云控
     */
    private boolean needSync() {
        // Example: with the one-day default and a last sync 23 hours ago, 82,800,000 is not
        // greater than 86,400,000, so no sync is needed.
        long curTime = System.currentTimeMillis();
        return curTime - lastSyncTime() > getSyncTime();
    }

    /**
     * Resets the local store before saving each received entry, so the stored values come from
     * this response.
     */
    private void onFinish(List<Entry> entrys) {
        LocalConfig.reset(mContext);
        for (Entry entry : entrys) {
            LocalConfig.saveValue(mContext, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls keep the first
     * context and ignore theirs.
     */
    public static synchronized void sdkInitialize(Context context) {
        if (sInstance == null) {
            sInstance = new AdRemoteConfig(context);
        }
    }

    /**
     * 拉取服务端配置参数
     *
     * @param listener listener
     */
    public synchronized void fetch(final OnCompletedListener listener) {
        // The gates run in this order and each returns silently, so the listener is never called
        // when a fetch is skipped.
        if (!enable) {
            if (HttpApi.isLog) {
                Log.i("ad_config", "云控没有开启!");
            }
            return;
        }

        if (!needSync()) {
            if (HttpApi.isLog) {
                Log.i("ad_config", "auto check too frequently!");
            }
            return;
        }

        if (!NetUtil.isNetworkAvailable(mContext)) {
            if (HttpApi.isLog) {
                Log.i("ad_config", "error:网络不可用");
            }
            return;
        }

        if (loading) {
            if (HttpApi.isLog) {
                Log.i("ad_config", " loding!");
            }
            return;
        }

        // Set before posting so a second fetch made while this task waits in the queue also
        // returns early.
        loading = true;
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // The key list is read once and sent with every attempt.
                    List<String> keys = LocalConfig.getKeys(mContext);
                    int i = 1;
                    // i takes 1, 2 and 3 before the test fails at 4, giving at most three
                    // attempts; a null or empty list moves on to the next attempt.
                    while (i++ <= 3) {
                        List<Entry> list = CloudService.requestCloudConfig(mContext, keys, mParams);
                        if (null != list && !list.isEmpty()) {
                            onFinish(list);
                            reportAdStatusEvent();
                            success = true;
                            if (listener != null) {
                                // The listener is called with true here, on the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onCompleted(true);
                                    }
                                });
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    if (HttpApi.isLog) {
                        Log.i("ad_config", " 拉取失败 ：" + e.getMessage());
                    }
                } finally {
                    // The time is recorded even after a failure, so a failed fetch also waits a
                    // full interval before the next one; on failure the listener gets false on the
                    // main thread.
                    loading = false;
                    lastSyncTime = System.currentTimeMillis();
                    CacheController.refreshCacheTime(mContext, lastSyncTime);
                    if (!success && listener != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompleted(false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends device and network details plus each local flag as text, and sets ad_config_report to
     * true when at least two flags are true; e.g. a=true, b=false, c=true counts 2 and reports
     * true.
     */
    private void reportAdStatusEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mcc", InfosUtil.getMcc(mContext));
        map.put("mnc", InfosUtil.getMnc(mContext));
        map.put("channel", InfosUtil.isSystem(mContext));
        map.put("sdkVc", "1.0.1.7");
        map.put("network", NetUtil.getNetworkType(mContext));

        // 开启的配置项不少于两个时上报 true
        boolean isAdCover = false;
        List<String> keys = LocalConfig.getKeys(mContext);
        for (String key : keys) {
            map.put(key, LocalConfig.getValue(mContext, key) + "");
        }

        int i = 0;
        for (String key : keys) {
            if (LocalConfig.getValue(mContext, key)) {
                i++;
            }
        }

        if (i >= 2) {
            isAdCover = true;
        }

        map.put("ad_config_report", String.valueOf(isAdCover));

        StatisticApi.getInstance().onEvent("ad_config", map);
    }

    /**
     * 更新周期
     * @return time
     */
    public long getSyncTime() {
        // Falls back to one day whenever no interval was set or it was set to zero hours.
        return syncTime == 0 ? DEF_ONE_DAY : syncTime;
    }

    /**
     * 设置拉取云控的时间间隔
     *
     * @param hour unit:hour
     */
    public void setCacheExpiration(long hour) {
        // hour is a long, so the product is computed in long; 12 hours gives 43,200,000 ms, and a
        // negative value makes needSync true on every call.
        syncTime = hour * 1000 * 60 * 60L;
    }

    /**
     * 是否测试环境
     * @param isDebug isDebug
     */
    public void setDebug(boolean isDebug) {
        // Static flag, so it affects every HttpApi user and not only this instance.
        HttpApi.isDebug = isDebug;
    }

    /**
     * 配置默认值，本地没有该配置值时保存默认值
     * @param resId       resId
     */
    public synchronized void setDefaults(final int resId) {
        // Runs in the background and saves a default only for keys not already stored, so stored
        // or fetched values win; a getValue made right after may not see the defaults yet.
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                List<Entry> entries = new DefaultsConfig().getDefaults(mContext, resId);
                for (Entry entry : entries) {
                    if (!LocalConfig.isContainsKey(mContext, entry.getKey())) {
                        LocalConfig.saveValue(mContext, entry.getKey(), entry.getValue());
                    }
                }
            }
        });

    }

    /**
     * 配置默认值，本地没有该配置值时保存默认值
     * @param entrys entrys
     */
    public synchronized void setDefaults(final List<Entry> entrys) {
        // Same rule as the resource version: applied in the background and only for keys missing
        // from the local store.
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                for (Entry entry : entrys) {
                    if (!LocalConfig.isContainsKey(mContext, entry.getKey())) {
                        LocalConfig.saveValue(mContext, entry.getKey(), entry.getValue());
                    }
                }
            }
        });
    }

    /**
     * 云控请求参数
     * @param params params
     */
    public void setParams(Params params) {
        // The background task reads this field on each attempt, so a change during a fetch affects
        // later attempts.
        this.mParams = params;
    }

    /**
     * 是否开启云控
     * @param enable true:开启，false:关闭
     */
    public void setADConfigEnable(boolean enable) {
        // Checked first in fetch; while false, no request is made and listeners are not called.
        this.enable = enable;
    }

    /**
     * 自定义统计
     * @param statistic statistic
     */
    public void setStatistic(IStatistic statistic) {
        StatisticApi.getInstance().setStatistic(statistic);
    }

    /**
     * 是否打印log
     * @param show show
     */
    public void showLog(boolean show) {
        // Turns logging on or off for both the request code and the statistics code.
        HttpApi.isLog = show;
        StatisticApi.isLog = show;
    }

    /**
     * 获取本地保存的配置参数值，需要时拉取服务端配置
     * @param key                key
     */
    public boolean getValue(String key) {
        // Returns the stored value at once; fetch runs in the background, so new server values
        // appear only in later calls.
        fetch(null);
        return LocalConfig.getValue(mContext, key);
    }

    /**
     * 获取服务端配置参数值
     * @param key                key
     * @param listener listener
     */
    public boolean getValue(String key,  OnCompletedListener listener) {
        // The return value is the current local one; the listener hears the result later on the
        // main thread, or never if fetch is skipped.
        fetch(listener);
        return LocalConfig.getValue(mContext, key);
    }

    /**
     * 拉去服务器配置完成回调
     */
    public interface OnCompletedListener {
        /**
         * 完成
         * @param isSuccess true:成功,false:失败
         */
        void onCompleted(boolean isSuccess);

    }
}
