/*
 * Keeps one process-wide set of per-slot supply pools of preloaded native ads, built from a slot
 * configuration loaded through AdConfigManager and parsed into PriorityConfig entries. Startup
 * goes through startPools or startPoolsWith into initPools, which remembers the requested slot ids
 * and counts, loads the configuration, and creates and starts a SupplyPool for each configured
 * slot. If the configuration is not ready yet, a later config event retries through
 * initPoolsIfNeeded. Pool events reach PoolEventListener, which counts started pools until all
 * have reported, then marks the set initialized and starts the recycle scheduler. Apps take ads
 * with fetchAd, and pause and resume calls act on the pools and the scheduler.
 */
package com.zalvilor.android.adsdk.ads.mediator.nativeload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.internal.report.AdCountEvent;
import com.zalvilor.android.adsdk.ads.internal.report.PlatformRequestEvent;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.model.PooledAd;
import com.zalvilor.android.adsdk.ads.mediator.model.PriorityConfig;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlacementParser;
import com.zalvilor.android.adsdk.ads.mediator.event.EventData;
import com.zalvilor.android.adsdk.ads.mediator.event.EventDispatcher;
import com.zalvilor.android.adsdk.ads.mediator.platform.thread.ThreadUtils;
import com.zalvilor.android.adsdk.ads.mediator.repeatcheck.RepeatCheck;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 广告位的缓冲池
 */
public class AdPool {
    public HawkAdRequest request;
    /**
     * Volatile because updateConfig replaces the whole map from a background thread while other
     * threads read it; stays null until initPools loads the configuration for the first time.
     */
    private volatile Map<String, PriorityConfig> poolConfigs;
    /**
     * Keyed by slot id; concurrent so that updateConfig can remove entries through its key
     * iterator while the scheduler walks the values.
     */
    private Map<String, SupplyPool> pools = new ConcurrentHashMap<>();
    public String adConfigId = "";
    public String cssnId = "";
    public String appId = "";

    /**
     * initialized turns true only in checkPoolStarted once every pool has reported; starting is
     * true from startPoolsWith until that moment, or until initPools fails early.
     */
    private boolean initialized = false;
    private boolean starting = false;
    /**
     * Counts pool start reports; it is compared with pools.size() to decide when the first startup
     * is complete.
     */
    private int startedCount = 0;
    /**
     * Slot ids and per-slot counts from the last initPools call, kept so that a retried
     * initPoolsIfNeeded or a deferred addPools can reuse them.
     */
    private String[] appIds;
    private int[] typeCodes;
    /**
     * Static and soft, so the pool holds no strong reference to the Context; getContext throws
     * once it has been cleared.
     */
    private static SoftReference<Context> contextRef;

    private void checkPoolStarted() {
        // After startup has finished, further pool events no longer count. Example with 3 pools:
        // the first two reports only log, and the third sets initialized and starts the scheduler.
        if (!starting && initialized) {
            return;
        }
        startedCount++;
        if (startedCount >= pools.size()) {
            AdLog.error("首次启动" + startedCount + "个广告池,已全部完成");
            initialized = true;
            starting = false;
            poolScheduler.start();
        }
        AdLog.error("已启动" + startedCount + "个广告位池,当前共有" + pools.size() + "个广告池");
    }

    public static class PoolEventListener extends EventDispatcher {

        /**
         * getInstance returns the one shared AdPool, so every listener acts on the same pools and
         * flags.
         */
        private AdPool adPool = AdPool.getInstance(null);

        @Override
        public void onEvent(EventData event) {
            switch (event.getType()) {
                case 5: {
                    // Event types 5 and 111111111 both recount started pools and run the
                    // self-check before logging the slot's state.
                    refreshPools();
                    PriorityConfig config = (PriorityConfig) event.getData();
                    AdLog.error("hawk广告位" + config);
                    SupplyPool pool = getInstance(null).pools.get(config.getId());
                    if (pool == null) {
                        AdLog.error("hawk广告位" + config.getId() + "还有广告池");
                    } else {
                        AdLog.forceError("hawk广告位" + config.getId() + " 未填满,当前总量为" + pool.getTotalCount());
                    }
                }
                break;
                case 111111111: {
                    refreshPools();
                    AdLog.forceError("hawk广告位" + ((PriorityConfig) event.getData()).getId() + "已经填满。");
                }
                break;
                case 1000: {
                    // Runs off the caller's thread; before startup has finished it retries
                    // initialisation instead of applying the new configuration, and while starting
                    // it does nothing.
                    ThreadUtils.postBackground(new Runnable() {
                        @Override
                        public void run() {
                            if (adPool.initialized && !adPool.starting) {
                                String appConf = (String) event.getData();
                                adPool.updateConfig(appConf);
                            } else if (!adPool.initialized) {
                                adPool.initPoolsIfNeeded();
                            }
                        }
                    });
                }
                break;
                case 6: {
                    PriorityConfig config = (PriorityConfig) event.getData();
                    // Creates the pool if it is missing and starts it; unlike createPool, this
                    // does not check that the slot is in poolConfigs.
                    SupplyPool pool = getInstance(null).getOrCreatePool(config.getId());
                    pool.start(0);//启动刚添加的广告池
                }
                default:
                    break;
            }
        }

        private void refreshPools() {
            AdPool adPool = getInstance(null);
            adPool.checkPoolStarted();
            adPool.selfCheck();
        }
    }

    /**
     * Needs poolConfigs to be loaded when the slot is new; the new pool gets its own
     * PoolEventListener so that its events come back into this class.
     */
    private SupplyPool getOrCreatePool(String adId) {
        SupplyPool pool = null;
        if (pools.containsKey(adId)) {
            pool = pools.get(adId);
        } else {
            PriorityConfig adConfig = poolConfigs.get(adId);
            pool = new SupplyPool(adConfig, new PoolEventListener());
            pools.put(adId, pool);
        }
        return pool;
    }

    private PooledAd<NativeAdLoader> pollAd(String adId) {
        // The first three checks return null without reporting anything; once a pool is found,
        // every outcome is reported through ReportDispatcher.
        if (!initialized) {
            AdLog.forceError("缓存池还没有启动, 请稍后再拉取");
            return null;
        }

        if (TextUtils.isEmpty(adId)) {
            AdLog.forceError("广告位Id为空");
            return null;
        }
        if (!pools.containsKey(adId)) {
            AdLog.forceError("此广告位" + adId + "没有使用缓冲机制");
            return null;
        }
        SupplyPool pool = pools.get(adId);

        PooledAd ad = pool.pollAd();
        if (ad == null) {
            AdLog.forceError("当前广告池中没有广告");
            try {
                // Misses are reported with code -1 and a 0 in the position where a delivered ad
                // passes 1.
                ReportDispatcher.getInstance(getContext(), false).report(new PlatformRequestEvent(-1, adId, null, null, 1, 0,false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        // A valid time of 0 means no expiry. Example: added at 1000 ms, valid for 500 ms, polled
        // at 1600 ms gives 600 > 500, so the ad is refused.
        if (ad.getValidTime() != 0 && System.currentTimeMillis() - ad.getAddTime() > ad.getValidTime()) {
            AdLog.forceError("广告已经快要过有效期；当前时间" + System.currentTimeMillis()
                    + " 广告录入时间" + ad.getAddTime()
                    + " 有效时间：" + ad.getValidTime()
                    + "失效时间=" + (System.currentTimeMillis() - ad.getAddTime()));
            try {
                ReportDispatcher.getInstance(getContext(), false).report(new PlatformRequestEvent(-1, adId, null, null, 1, 0,false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        if (ad.getContent() == null) {
            AdLog.forceError(adId + " : 该广告内容情况已清除");
            try {
                ReportDispatcher.getInstance(getContext(), false).report(new PlatformRequestEvent(-1, adId, null, null, 1, 0,false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        try {
            // An ad with type code 0 is reported as type 1.
            int adType = ad.getTypeCode() == 0 ? 1 : ad.getTypeCode();

            ReportDispatcher.getInstance(getContext(), false).report(new PlatformRequestEvent(ad.getCode(), adId,
                    ad.getSessionId(), ad.getRequestId(), adType, 1,false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ad;

    }

    private void initPoolsIfNeeded() {
        // Acts only when an earlier initPools saved slot ids and counts but could not load the
        // configuration.
        if (appIds != null && appIds.length > 0 && poolConfigs == null && typeCodes != null && typeCodes.length > 0) {
            initPools(typeCodes, appIds);
        }
    }

    private void selfCheck() {
        AdLog.info("自监视程序开始检测各部分工作状态");
        // The two checks are independent: the first retries startup, and the second restarts the
        // scheduler if it stopped after startup.
        if (!initialized && !starting) {
            AdLog.error("发现广告池未启动,正在重新重新启动");
            initPoolsIfNeeded();
        } else {
            AdLog.info("广告池工作状态良好");
        }
        if (!poolScheduler.isRunning() && initialized) {
            AdLog.error("发现检查机制未启动,正在重新启动");
            poolScheduler.start();
        } else {
            AdLog.info("检查机制工作状态良好");
        }
    }

    private AdPool() {
    }

    public static AdPool getInstance(Context context) {
        // A stored Context is replaced only when none is held or it has been cleared, and only by
        // a non-null one; calls with null just return the instance.
        if ((contextRef == null || contextRef.get() == null) && context != null) {
            contextRef = new SoftReference<>(context);
        }

        return InstanceHolder.getInstance();
    }

    private Map<String, PriorityConfig> loadPoolConfig(String json) {
        //加载配置文件
        Context context = contextRef.get();
        // Refreshes the public appId and cssnId fields from shared preferences on every
        // configuration load.
        appId = SharedPrefs.getString(context, "app_id", "");
        cssnId = SharedPrefs.getString(context, "cssnId", "");
        if (request != null && request.getTestPlat() != null && request.getTestPlat().length > 0) {
            // test platforms only apply to the test ad slot
            if (appIds != null && "TEST_AD_SLOT_ID_PLACEHOLDER".equals(appIds[0])) {
                return PlacementParser.parse(json, request.getTestPlat());
            }
        }
        return PlacementParser.parse(json);
    }

    private void updateConfig(String json) {
        AdLog.info("更新了配置线程=" + Thread.currentThread().getName());
        // Slots in the new configuration that have no pool yet are not created here; only existing
        // pools are updated or dropped.
        poolConfigs = loadPoolConfig(json);
        Iterator<String> iterator = pools.keySet().iterator();
        for (; iterator.hasNext(); ) {
            String adId = iterator.next();
            if (poolConfigs.containsKey(adId)) {
                PriorityConfig conf = poolConfigs.get(adId);
                SupplyPool pool = pools.get(adId);
                pool.updateConfig(conf);
            } else {
                // Removing through the ConcurrentHashMap key-set iterator also removes the pool
                // from the map.
                iterator.remove();
            }
        }
    }

    public int startPools(HawkAdRequest request, String... appId) {
        // Returns 10 when called with no arguments; otherwise returns the result of
        // startPoolsWith.
        if (appId.length <= 0) {
            return 10;
        }
        String codes = appId[appId.length - 1];
        int[] types;
        // An optional last argument such as "[2,3]" gives per-slot load counts. "[2,3,]" and "[]"
        // fail the check that the text ends in a digit before the bracket, and throw.
        if (codes.matches("^\\[.*\\]$")) {
            if (codes.matches("^\\[(\\d+,)*\\d*\\]$") && codes.matches("^\\[.*\\d{1}\\]$")) {
                types = new int[appId.length - 1];
                String[] appIds = new String[appId.length - 1];
                int[] typeCodes = ConfigParser.parseTypeCodes(codes);
                System.arraycopy(appId, 0, appIds, 0, appIds.length);
                // Missing counts stay 0, and createPool later raises them to 1. Example:
                // ("a","b","[3]") gives slots [a,b] with counts [3,0].
                System.arraycopy(typeCodes, 0, types, 0, Math.min(typeCodes.length, types.length));
                for (int j = 0; j < appId.length - 1; j++) {
                    appIds[j] = appId[j];
                    try {
                        // Each slot given with a count array gets a "_typeCode" preference of 1; a
                        // missing Context is caught here.
                        SharedPrefs.putInt(getContext(), appIds[j] + "_typeCode", 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                appId = appIds;
            } else {
                throw new IllegalArgumentException(codes + "不是严格的Json数组格式");
            }
        } else {
            // Without a count array, every argument is a slot id and every count is 0.
            types = new int[appId.length];
        }
        return startPoolsWith(request, types, appId);
    }

    public void addPools(@NonNull String... appId) {
        if (appId.length <= 0) {
            AdLog.forceError("参数为空");
            return;
        }
        if (!initialized && appIds == null) {
            // Throws only when no start attempt has ever stored slot ids.
            throw new IllegalStateException("广告池还没有启动,请先调用  new HkAdPool(this).power(...)方法");
        }
        String codes = appId[appId.length - 1];
        int[] types = new int[0];
        String[] appIds;
        if (codes.matches("^\\[.*\\]$")) {
            if (codes.matches("^\\[(\\d+,)*\\d*\\]$") && codes.matches("^\\[.*\\d{1}\\]$")) {
                appIds = new String[appId.length - 1];
                System.arraycopy(appId, 0, appIds, 0, appIds.length);
                types = ConfigParser.parseTypeCodes(codes);
            } else {
                throw new IllegalArgumentException("追加的广告个数" + codes + "不符合Json数组格式");
            }
        } else {
            appIds = appId;
        }
        // With no count array, or an empty one, every new slot gets count 0 and is created with
        // load count 1.
        if (types.length <= 0) {
            types = new int[appIds.length];
        }

        // Before the configuration has loaded, new slots are only appended to appIds/typeCodes, so
        // a retried initPools picks them up. Otherwise they are created now.
        if (initialized || this.appIds == null || poolConfigs != null) {
            reportPoolAdded(appIds, types);
        } else {
            // Appends to the remembered lists. Example: stored [a] plus new [b,c] gives [a,b,c],
            // and the counts are appended the same way.
            String[] newAppIds = new String[this.appIds.length + appIds.length];
            System.arraycopy(this.appIds, 0, newAppIds, 0, this.appIds.length);
            System.arraycopy(appIds, 0, newAppIds, this.appIds.length, appIds.length);
            this.appIds = newAppIds;

            int[] newTypeCodes = new int[this.typeCodes.length + types.length];
            System.arraycopy(typeCodes, 0, newTypeCodes, 0, typeCodes.length);
            System.arraycopy(types, 0, newTypeCodes, this.typeCodes.length, types.length);
            this.typeCodes = newTypeCodes;
        }
    }

    public void pauseAll() {
        for (SupplyPool pool : pools.values()) {
            pool.pause();
        }
    }

    /**
     * Ids without a pool are logged and skipped.
     */
    public void pauseAdSlots(String... appId) {
        AdLog.error("暂停广告位" + Arrays.asList(appId));
        for (String slotId : appId) {
            if (pools.containsKey(slotId)) {
                SupplyPool pool = pools.get(slotId);
                pool.pause();
            } else {
                AdLog.error("没有找到要暂停的广告位：" + slotId);
            }
        }
    }

    public int startPoolsWith(HawkAdRequest request, int[] codes, String... appIds) {
        // Returns 0 without doing anything while a start is in progress or after one has finished.
        if (initialized || starting) {
            return 0;
        }
        // Set before initPools so that the config event and selfCheck do not start a second
        // initialisation; initPools clears it again on its early returns.
        starting = true;
        this.request = request;
        // The request must be non-null here, because its repeat tactic is read directly.
        RepeatCheck.init(pools,this.request.getWipeRepeatTactices());
        return initPools(codes, appIds);
    }

    public HawkAdRequest getRequest() {
        return request;
    }

    private int initPools(int[] typeCodes, String[] appIds) {
        // Stored before the configuration is loaded, so a failed attempt can be retried later with
        // the same slots.
        this.appIds = appIds;
        this.typeCodes = typeCodes;
        if (poolConfigs == null) {
            AdConfigManager adConfigManager = AdConfigManager.getInstance(contextRef.get());
            if (adConfigManager == null) {
                starting = false;
                return 2;
            }
            // The listener receives the later config events, and event 1000 then retries
            // initialisation.
            String config = adConfigManager.loadConfig(new PoolEventListener());
            // Returns 2 when there is no config manager and 3 when no configuration is available
            // yet; both reset starting.
            if (TextUtils.isEmpty(config)) {
                AdLog.forceError("初始化尚未成功,请等待");
                starting = false;
                return 3;
            }
            adConfigId = adConfigManager.getAppId();
            poolConfigs = loadPoolConfig(config);
        }
        JSONObject slotMap = new JSONObject();
        StringBuilder builder = new StringBuilder();
        int total = 0;
        for (int i = 0; i < appIds.length; i++) {
            int count = 1;
            // Slots past the end of typeCodes default to a count of 1. Example: slots [a,b] with
            // codes [2] report {"a":2,"b":1}, "a,b" and a total of 3.
            if (i < typeCodes.length) {
                count = typeCodes[i];
            }
            try {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(appIds[i]);
                slotMap.put(appIds[i], count);
                total += count;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            createPool(appIds[i], count);
        }
        try {
            if (SdkConfig.debug) {
                AdLog.debug(true, "repoAdEvent--- AdPoolFactory RepoAppRequest");
            }
            ReportDispatcher.getInstance(getContext(), false).report(new AdCountEvent(1,
                    slotMap, builder.toString(), total));
        } catch (Exception e2) {
            if (SdkConfig.debug) {
                AdLog.error(true, "repoAdEvent---  AdPoolFactory RepoAppRequest exception");
            }
        }
        // Returns 1 once pools are created; initialized stays false until checkPoolStarted has
        // counted every pool.
        return 1;
    }

    public Context getContext() {
        // Throws NullPointerException when the soft reference has been cleared, so callers that
        // report events wrap it in try/catch.
        Context context = contextRef.get();
        if (context == null) {
            AdLog.error("getContext==null");
            throw new NullPointerException();
        }
        return context;
    }

    private void createPool(String adId, int loadCount) {
        // A slot is skipped if the configuration is not loaded, the slot is not configured, or it
        // already has a pool.
        if (poolConfigs == null) {
            return;
        }
        if (!poolConfigs.containsKey(adId)) {
            AdLog.forceError("配置中没有找到需要启动广告池的广告位" + adId);
            return;
        }
        if (pools.containsKey(adId)) {
            AdLog.forceError("广告位：" + adId + "已经存在缓存池中,不能再启动");
            return;
        }
        SupplyPool pool = getOrCreatePool(adId);
        // Counts below 1, including 0 from startPools and -1 from reportPoolAdded, become 1.
        if (loadCount < 1) {
            loadCount = 1;
        }
        pool.getValue().setCount(loadCount);
        pool.start(0);
    }


    public void resumeAll() {
        for (SupplyPool pool : pools.values()) {
            pool.resume();
        }
        // The scheduler is restarted after resuming because getDelay skips paused pools and
        // returns -2 when all of them are paused.
        poolScheduler.restart();
    }

    /**
     * 重新启动array中指定的广告池，array中的广告位必须已经存在缓存池中，否则会被忽略
     */
    public void resumeAdSlots(String... array) {
        AdLog.error("恢复广告位" + Arrays.asList(array));
        SupplyPool pool;
        for (String id : array) {
            pool = pools.get(id);
            if (pool != null) {
                pool.resume();
            }
        }
        poolScheduler.restart();
    }

    public PooledAd<NativeAdLoader> fetchAd(String adId) {
        AdLog.forceError("App 向缓存池拉取广告......");
        PooledAd<NativeAdLoader> ad = pollAd(adId);
        // The self-check runs after every fetch, whether or not an ad was returned.
        selfCheck();
        return ad;
    }

    private void reportPoolAdded(String[] appIds, int[] typeCodes) {
        JSONObject slotMap = new JSONObject();
        StringBuilder builder = new StringBuilder();
        int total = 0;
        for (int i = 0; i < appIds.length; i++) {
            // Slots without a count pass -1, which is recorded in the report as it is and raised
            // to 1 by createPool.
            int count = -1;
            if (i < typeCodes.length) {
                count = typeCodes[i];
            }
            try {
                SharedPrefs.putInt(getContext(), appIds[i] + "_typeCode", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(appIds[i]);
                slotMap.put(appIds[i], count);
                total += count;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            createPool(appIds[i], count);
        }
        try {
            // Report failures are ignored here.
            ReportDispatcher.getInstance(getContext(), false).report(
                    new AdCountEvent(1, slotMap, builder.toString(), total));
        } catch (Exception e2) {
        }
    }

    /**
     * Holder idiom: INSTANCE is built when the holder class is first used, and the JVM makes that
     * class initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static final AdPool INSTANCE = new AdPool();

        public static AdPool getInstance() {
            return INSTANCE;
        }
    }

    private RecycleScheduler poolScheduler = new RecycleScheduler() {
        @Override
        public void recycle() {
            // Each run asks every pool, paused or not, to refresh.
            for (SupplyPool adPool : pools.values()) {
                adPool.refresh();
            }
        }

        @Override
        public long getDelay() {
            // Finds the smallest positive wait among unpaused pools. Example: waits [0, 300, 200]
            // give 0, then 300 (it replaces a non-positive value), then 200. Waits [300, 0] stay
            // at 300.
            long minDelay = -1;
            boolean allPasused = true;
            for (SupplyPool ap : pools.values()) {
                if (ap.isPaused()) {
                    continue;
                }
                allPasused = false;
                long delay = ap.getWaitTime();
                if (minDelay > 0 && (delay <= 0 || minDelay <= delay)) {
                    continue;
                }
                minDelay = delay;
            }
            long dedupMini = DedupPool.getInstance().getMinExpireTime();
            // Returns -2 when every pool is paused, and also when there are no pools at all.
            if (allPasused) {
                AdLog.error("所有供给池都已暂停");
                return -2;
            }
            // A positive dedup expiry can shorten the delay. Example: a pool wait of 200 and a
            // dedup expiry of 150 give 150.
            if (dedupMini > 0) {
                return Math.min(minDelay, dedupMini);
            }
            return minDelay;
        }
    };

}
