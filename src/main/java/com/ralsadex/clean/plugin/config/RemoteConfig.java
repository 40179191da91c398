/*
 * Remote configuration store, created once by sdkInitialize and read through getInstance, which
 * throws if called first. fetch checks whether the cached data has expired and, if so, posts a
 * task through TaskManager. That task makes two CloudService requests, one for the main keys and
 * one for the notification-text keys, and writes each result into LocalConfig through onFinish.
 * setDefaults seeds LocalConfig only with keys not yet stored. getValue always reads LocalConfig
 * and never touches the network.
 */
package com.ralsadex.clean.plugin.config;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.config.cloud.CloudService;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.cloud.NotificationTextParams;
import com.ralsadex.clean.plugin.config.cloud.Params;
import com.ralsadex.clean.plugin.config.cloud.utils.NetUtil;
import com.ralsadex.clean.plugin.config.info.Entry;
import com.ralsadex.clean.plugin.config.local.CacheController;
import com.ralsadex.clean.plugin.config.local.DefaultsConfig;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.List;

public class RemoteConfig {

    private static RemoteConfig sInstance;
    private Context mContext;
    private boolean mFetched;
    private Params mParams;
    /**
     * Holds a NotificationTextParams, so this request sends language instead of model and country;
     * setParams does not replace it.
     */
    private Params mNotifictaionTextParams;
    /**
     * Set on the calling thread and cleared at the end of the posted task, so a fetch made during
     * a running fetch is skipped and its listener is never called.
     */
    private boolean mFetching;

    public RemoteConfig(Context context) {
        mParams = new Params();
        mNotifictaionTextParams = new NotificationTextParams();
        mFetching = false;
        mFetched = false;
        mContext = context;
    }

    /**
     * 获取RemoteConfig实例
     * <p>Use simple singleton.
     *
     * @return RemoteConfig
     */
    public static RemoteConfig getInstance() {
        // Fails fast when sdkInitialize has not run yet.
        if (sInstance == null) {
            throw new RuntimeException("Please initialize first!");
        }
        return sInstance;
    }

    /**
     * 初始化远程配置
     *
     * @param context Context
     */
    public static synchronized void sdkInitialize(Context context) {
        // Synchronized null check, so the first context wins and later calls are ignored.
        if (sInstance == null) {
            sInstance = new RemoteConfig(context);
        }
    }

    /**
     * 拉取远程数据
     *
     * @param listener
     */
    public void fetch(final OnCompletedListener listener) {
        long refreshTime = CacheController.getCacheTime(mContext);
        // Stored expiration is in hours; for example, 12 becomes 12 * 3,600,000 = 43,200,000 ms.
        long cacheExpire = CacheController.getCacheExpiration(mContext) * 1000 * 60 * 60;
        // Fetches only when the time since the last refresh exceeds the expiration; otherwise
        // nothing runs and the listener is not called.
        if (System.currentTimeMillis() - refreshTime > cacheExpire) {
            if (!mFetching) {
                mFetching = true;
                TaskManager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetUtil.isNetworkAvailable(mContext)) {
                            // Runs the main-key request inside this task with no listener, storing
                            // its entries through onFinish.
                            requestConfig(null);
                            List<String> keys = LocalConfig
                                    .getNotificationTextKeys(mContext);
                            List<Entry> list = CloudService.requestCloudConfig(
                                    mContext, keys, mNotifictaionTextParams,
                                    HttpApi.NOTIFICATION_TEXT_URL);
                            // onFinish calls LocalConfig.reset again before saving the
                            // notification-text entries.
                            onFinish(list);
                            // At this point mFetched reflects only the notification-text request:
                            // true when it returned at least one entry.
                            mFetched = !(list == null || list.size() <= 0);
                            if (listener != null) {
                                listener.onCompleted(mFetched);
                            }
                            // The refresh time is updated even when the list came back null or
                            // empty, so the next fetch waits a full expiration period.
                            CacheController.refreshCacheTime(mContext);
                        } else {
                            // When offline, the cache time is left unchanged and no listener is
                            // called, so the next fetch call retries.
                            if (HttpApi.isLog) {
                                Log.i("ad_config", "error:网络不可用");
                            }
                        }
                        mFetching = false;
                    }
                });
            }
        }
    }

    /**
     * 请求线上配置
     *
     * @param listener
     */
    private void requestConfig(final OnCompletedListener listener) {
        // CloudService returns null when there are no keys or the request fails; onFinish still
        // runs in that case.
        List<String> keys = LocalConfig.getKeys(mContext);
        List<Entry> list = CloudService.requestCloudConfig(mContext,
                keys, mParams, HttpApi.CONFIG_URL);
        onFinish(list);
        mFetched = !(list == null || list.size() <= 0);
        if (listener != null) {
            // A non-null listener is notified through a separately posted task rather than called
            // directly.
            TaskManager.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(mFetched);
                }
            });
        }
    }

    public String getValue(String key) {
        return LocalConfig.getValue(mContext, key);
    }

    /**
     * 获取远程配置的数据
     *
     * @param key      String
     * @param listener {@link OnCompletedListener}
     * @return String
     */
    public String getValue(String key, OnCompletedListener listener) {
        return LocalConfig.getValue(mContext, key);
    }

    /**
     * 获取远程配置的数据状态
     *
     * @return boolean false: 失败
     */
    public boolean isFetched() {
        return mFetched;
    }

    /**
     * 拉取远程配置成功缓存到本地
     *
     * @param list List<Entry>
     */
    public void onFinish(List<Entry> list) {
        // The store is reset before saving, and a null list leaves it just reset. Entries are
        // saved only if LocalConfig already reports their key; all others are dropped.
        LocalConfig.reset(mContext);
        if (list != null) {
            for (Entry e : list) {
                if (LocalConfig.isContainsKey(mContext, e.getKey())) {
                    LocalConfig.saveValue(mContext, e.getKey(), e.getValue());
                }
            }
        }
    }

    /**
     * 设置缓存过期时间，单位“小时”。
     *
     * @param hours long > 0
     */
    public void setCacheExpiration(long hours) {
        CacheController.setCacheExpiration(mContext, hours);
    }

    /**
     * 当拉取到线上配置之前，会使用默认值的配置
     * <p>当被多次调用时以第一次为准
     *
     * @param resourceId int
     */
    public synchronized void setDefaults(int resourceId) {
        // Saves only keys that are not already stored, so a repeat call never overwrites earlier
        // defaults or fetched values.
        DefaultsConfig config = new DefaultsConfig();
        List<Entry> list = config.getDefaults(mContext, resourceId);
        for (Entry e : list) {
            if (!LocalConfig.isContainsKey(mContext, e.getKey())) {
                LocalConfig.saveValue(mContext, e.getKey(), e.getValue());
            }
        }
    }

    /**
     * 重新设置请求服务器参数
     *
     * @param params Params
     */
    public void setParams(Params params) {
        // Affects only the main config request; the notification-text request keeps its own
        // params.
        mParams = params;
    }

    /**
     * 开启日志，方便开发调试
     *
     * @param log boolean
     */
    public void showLog(boolean log) {
        // Sets a static flag that switches logging for every HTTP request.
        HttpApi.isLog = log;
    }

    /**
     * Separate from callback.OnCompletedListener; fetch calls this one with mFetched.
     */
    public interface OnCompletedListener {
        /**
         * 当有尝试连接且结束时，会调用到这里
         *
         * @param success boolean，
         *                true表示可以从服务器获取到有效的值；
         *                false表示使用默认值或者之前获取到的值
         */
        void onCompleted(boolean success);
    }
}
