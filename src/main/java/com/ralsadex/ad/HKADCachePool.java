/*
 * Keeps one process-wide pool of preloaded native ads, keyed by ad slot id, and refills it when
 * the screen turns on, the network becomes available, the launcher starts, a cached ad is taken or
 * an entry expires. A refill runs only if the slot's config array lists that trigger code and the
 * remote flags allow it. Each request runs as an ADRunnable on a shared thread pool and waits up
 * to 15 s per attempt on a semaphore that the SDK listener releases. A result goes to a listener
 * registered through loadADImmediately, or else into the deque. A cleanup loop on the same pool
 * sleeps on the instance monitor until the oldest entry is 3,300,000 ms (55 minutes) old, then
 * destroys it.
 */
package com.ralsadex.ad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.net.core.unit.TelephonyManagerUtil;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.ad.statistics.ADModuleReportManager;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;
import com.ralsalia.launcher.commonset.utils.NetworkChangeReceiver;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 缓存池子
 */
public class HKADCachePool {

    /**
     * Ceiling that mCount must reach before the load loop in ADRunnable.run stops. A success or a
     * non-no-fill error sets mCount straight to this value.
     */
    private static final int MAX_RETRY_TIMES = 1;
    /**
     * timeout 时间
     */
    private static long TIMEOUT = 15000;
    /**
     * 缓存广告的有效时长
     */
    private static long ONE_HOUR = 3300000L;


    /**
     * Holds only the application context taken in the constructor. It is created lazily by
     * getInstance and is volatile so that the double-checked lock publishes a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HKADCachePool mInstance;

    /**
     * Maps a slot id to the remote config key that isNeedToLoad checks. It is filled in the
     * constructor; two slot ids share the search key, so one flag gates both.
     */
    private static ArrayMap<String,String> mAdMap = new ArrayMap<>(16);
    /**
     * For each slot, the trigger codes that may start a background load. Only realInit fills it,
     * so while it is empty the screen-on and network triggers load nothing, and fetch and timer
     * refills find no config.
     */
    private static ArrayMap<String, int[]> mAdPosConfig = new ArrayMap<>(16);

    /**
     * Trigger codes passed as fromType. They are stored in the wrapper, tagged on the built view
     * and reported with pool A requests.
     */
    public static final int AD_REQUEST_SCREEN_ON = 1;
    public static final int AD_REQUEST_ENTER = 2;
    public static final int AD_REQUEST_FETCH = 3;
    public static final int AD_REQUEST_NETWORK = 4;
    public static final int AD_REQUEST_LAUNCHER = 5;
    public static final int AD_REQUEST_TIMER = 6;
    public static final int AD_REQUEST_REALTIME = 7;

    /**
     * Registered once in the constructor on the application context; the null check in
     * registBroadcastReceiver prevents a second registration.
     */
    private BroadcastReceiver mPowerKeyReceiver = null;


    /**
     * One loaded ad plus its metadata. createTime drives expiry and the size counts, keyId is
     * matched by get(id), toTYPE picks the click event name, and fromType is the trigger that
     * loaded it.
     */
    public static class HKNativeAdWapper{
        public long createTime;
        public int fromType;
        public String keyId;
        public UIType toTYPE;
        public HKNativeAd mHKNativeAd;
    }

    /**
     * 接口使用场景
     */
    public enum UIType{
        /**
         * Selects the view builder: SEARCH uses the search builder, PEIVATESPACE the private apps
         * builder, and the other five the base builder. A null type marks a background load whose
         * result always goes to the pool.
         */
        SEARCH,
        PEIVATESPACE,
        CLEAN,
        BOOST,
        CPU,
        BATTERY,
        HIBOOST
    }

    /**
     * Application context from CommonApplicationUtils, used for SDK calls, remote config and
     * receiver registration.
     */
    private Context mContext;

    /**
     * Built once in the constructor and reused for every view; each call to initAdView creates a
     * new view for the given ad object.
     */
    private SearchNativeViewBuild mSearchNativeViewBuild;
    private PrivateAppsNativeViewBuild mPrivateAppsNativeViewBuild;
    private BaseNativeViewBuild mBaseNativeViewBuild;

    /**
     * Pooled ads in the order they were added; get(null) takes the head. Every access holds this
     * instance's monitor, which the cleanup loop also waits on.
     */
    private final Deque<HKNativeAdWapper> mADCachePool = new ArrayDeque<>();

    /**
     * 用于维护Key Time
     */
    private volatile ArrayMap<String,Long> mRunningStratTime = new ArrayMap<>();

    /**
     * Main-thread handler. loadAD posts here so that the SDK init check and HKNativeAd.newInstance
     * run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * At most one pending listener per slot id; a later put for the same id replaces the earlier
     * one. The soft reference lets an otherwise unreferenced listener be collected, in which case
     * nothing is notified. The entry is removed on first delivery.
     */
    private volatile ArrayMap<String, SoftReference<AdLoadedListener>> mListeners = new ArrayMap<>();


    /**
     * Cached pool: the SynchronousQueue hands each task to an idle thread or a new one, and idle
     * threads end after 60 s. The cleanup loop holds a thread while it waits, and each load holds
     * one for up to 15 s per attempt.
     */
    private static final Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                @Override public Thread newThread(@NonNull Runnable runnable) {
                    // Every pool thread gets the same name, so load and cleanup threads look the
                    // same in thread dumps.
                    return new Thread(runnable, "HKADCachePool");
                }
            });


    /**
     * Fills the slot-to-key map, creates the view builders and then registers two triggers: a
     * network listener (a NetworkCallback on API 24 and later, otherwise NetworkChangeReceiver)
     * and the screen-on receiver. Both network paths act the same way.
     */
    @TargetApi(21)
    private HKADCachePool (){
        // CACHE_POOL_ID_A and SEARCH_ID map to the same remote key, so one flag enables or
        // disables both.
        mAdMap.put(AbsNativeAdManager.CACHE_POOL_ID_A,"tct.launcher_search");
        mAdMap.put(AbsNativeAdManager.SEARCH_ID,"tct.launcher_search");
        mAdMap.put(AbsNativeAdManager.BOOST_ID,"tct.launcher_boost");
        mAdMap.put(AbsNativeAdManager.FP_JUNKFILES,"tct.launcher_clean");
        mAdMap.put(AbsNativeAdManager.HI_BOOST_ID,"tct.launcher_hiboost_result_ad");
        mAdMap.put(AbsNativeAdManager.FP_CPU_COOL,"tct.launcher_CPU");
        mAdMap.put(AbsNativeAdManager.FP_BATTERY_COOL,"tct.launcher_battery");
        mAdMap.put(AbsNativeAdManager.CACHE_POOL_ID_B,"tct.launcher_pool_b");
        mContext = CommonApplicationUtils.getCommonApplicationContext();
        mSearchNativeViewBuild = new SearchNativeViewBuild(mContext);
        mPrivateAppsNativeViewBuild = new PrivateAppsNativeViewBuild(mContext);
        mBaseNativeViewBuild = new BaseNativeViewBuild(mContext);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            try{
                ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivityManager != null) {
                    // A default NetworkRequest; onAvailable is called for each network that
                    // becomes usable, so one reconnect can trigger it more than once.
                    connectivityManager.requestNetwork((new NetworkRequest.Builder()).build(), new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            boolean loadOnNetwork = false;
                            try{
                                // parseBoolean is true only for "true", ignoring case, and false
                                // for null; the empty catch leaves false if the config lookup
                                // throws.
                                loadOnNetwork = Boolean.parseBoolean(CloudService.getAdConfig(mContext, "tct.ad_network_avail"));
                            }catch(Exception e){

                            }
                            // Only configured slots with no entry in the pool are loaded, so a
                            // slot that already holds an ad is not refilled on reconnect.
                            if(loadOnNetwork && mAdPosConfig.size() > 0) {
                                List<String> keys = findNeedToLoadAdKey();
                                if(keys.size() > 0){
                                    for(String key : keys){
                                        if(isNeedToLoad(AD_REQUEST_NETWORK,key)){
                                            loadAD(key, AD_REQUEST_NETWORK);
                                        }
                                    }
                                }
                            }
                            // Records the flag value on every availability callback, whether or
                            // not a load started.
                            ADModuleReportManager.getInstance().onEvent("search_switch_network" , String.valueOf(loadOnNetwork));
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                        }
                    });
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }else {
            // Pre-N path: reacts only when the listener reports the network as available; loss
            // events are ignored.
            NetworkChangeReceiver.addNetWorkListener(new NetworkChangeReceiver.NetWorkChangeListener() {
                @Override
                public void onNetWorkChange(boolean isNetWorkAvailable) {
                    if(isNetWorkAvailable){
                        boolean loadOnNetwork = false;
                        try{
                            loadOnNetwork = Boolean.parseBoolean(CloudService.getAdConfig(mContext, "tct.ad_network_avail"));
                        }catch(Exception e){

                        }
                        if(loadOnNetwork && mAdPosConfig.size() > 0){
                            List<String> keys = findNeedToLoadAdKey();
                            if(keys.size() > 0){
                                for(String key : keys){
                                    if(isNeedToLoad(AD_REQUEST_NETWORK,key)){
                                        loadAD(key, AD_REQUEST_NETWORK);
                                    }
                                }
                            }
                        }
                        ADModuleReportManager.getInstance().onEvent("search_switch_network" , String.valueOf(loadOnNetwork));
                    }
                }
            });

        }

        // Runs last, after mContext is set, because registration needs the context.
        registBroadcastReceiver();

    }


    @SuppressLint("MissingPermission")
    private static boolean isNetworkOK(Context context) {
        boolean connected = false;
        if (context != null) {
            try{
                ConnectivityManager nw = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if(nw != null) {
                    NetworkInfo info = nw.getActiveNetworkInfo();
                    if(info != null && info.isConnected()){
                        connected = true;
                    }
                }
            }catch (NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        return connected;
    }


    /**
     * Returns null and destroys the wrapper when it is missing or older than ONE_HOUR;
     * destroyWapper accepts null. For example, an entry created 3,400,000 ms ago exceeds
     * 3,300,000, is destroyed and gives null. Otherwise it rebinds the ad to a freshly built view.
     */
    private View buildViewByType(String id, HKNativeAdWapper mHKNativeAdWapper, UIType type){
        //如果不可用的,直接返回null
        if(mHKNativeAdWapper == null || (System.currentTimeMillis() - mHKNativeAdWapper.createTime) > ONE_HOUR){
            destroyWapper(mHKNativeAdWapper);
            return null;
        }
        // Detaches the ad from any view it was registered with earlier, such as one built in
        // callBackAdView before the ad was pooled.
        mHKNativeAdWapper.mHKNativeAd.unregisterView();
        View v = null;
        if (type == UIType.SEARCH) {
            v = mSearchNativeViewBuild.initAdView(mHKNativeAdWapper.mHKNativeAd.getAd());
        }else if(type == UIType.PEIVATESPACE){
            v = mPrivateAppsNativeViewBuild.initAdView(mHKNativeAdWapper.mHKNativeAd.getAd());
        }else if(type == UIType.CLEAN || type == UIType.BOOST ||
                type == UIType.CPU || type == UIType.BATTERY || type == UIType.HIBOOST){
            v = mBaseNativeViewBuild.initAdView(mHKNativeAdWapper.mHKNativeAd.getAd());
        }
        mHKNativeAdWapper.mHKNativeAd.registerViewForInteraction(v);

        // Pool A and pool B count a display here, when an ad is taken from the cache.
        if(AbsNativeAdManager.CACHE_POOL_ID_A.equals(id)){
            ADModuleReportManager.getInstance().onEvent("public1_ad_apv");
        }else if(AbsNativeAdManager.CACHE_POOL_ID_B.equals(id)){
            ADModuleReportManager.getInstance().onEvent("public2_ad_apv");
        }
        // Tags the view with the trigger code, so the caller can tell how the ad was fetched.
        v.setTag(R.id.from_type, mHKNativeAdWapper.fromType);
        return v;
    }

    /**
     * 回调Window注册的View
     * @param currentReqestTime
     * @param type
     */
    private void callBackAdView(long currentReqestTime, UIType type,HKNativeAd mHKNativeAd,HKNativeAdWapper mHKNativeAdWapper,
                                  int fromType,String id){
        // Delivers a freshly loaded ad. If type is set and a live listener is waiting for id, it
        // builds a view and calls onLoaded; a true result means the caller keeps the ad, and the
        // wrapper is filled but not pooled. Background loads (null type), a missing or collected
        // listener, or a false result put the filled wrapper into the pool instead.
        View v = null;
        boolean hadNotify = false;
        if (type != null) {
            // The listener is taken out before it is used, so it gets at most one callback even
            // when onLoaded returns false.
            SoftReference<AdLoadedListener> mTemplate = mListeners.remove(id);
            if (mTemplate != null) {
                AdLoadedListener listener = mTemplate.get();
                if (listener != null) {
                    mHKNativeAd.unregisterView();
                    if (type == UIType.SEARCH) {
                        v = mSearchNativeViewBuild.initAdView(mHKNativeAd.getAd());
                    } else if (type == UIType.PEIVATESPACE) {
                        v = mPrivateAppsNativeViewBuild.initAdView(mHKNativeAd.getAd());
                    } else if (type == UIType.CLEAN || type == UIType.BOOST ||
                            type == UIType.CPU || type == UIType.BATTERY || type == UIType.HIBOOST) {
                        v = mBaseNativeViewBuild.initAdView(mHKNativeAd.getAd());
                    }
                    mHKNativeAd.registerViewForInteraction(v);
                    v.setTag(R.id.from_type , fromType);
                    // The wrapper keeps toTYPE set only on this path, so the click listener can
                    // report by type. Pooled wrappers get toTYPE later in get().
                    hadNotify = listener.onLoaded(v);
                    if(hadNotify) {
                        mHKNativeAdWapper.createTime = System.currentTimeMillis();
                        mHKNativeAdWapper.toTYPE = type;
                        mHKNativeAdWapper.mHKNativeAd = mHKNativeAd;
                        mHKNativeAdWapper.keyId = id;
                        mHKNativeAdWapper.fromType = fromType;
                    }
                }

            }

        }
        // The ad stays registered to the view built above; buildViewByType unregisters it before
        // building a new view.
        if(!hadNotify){
            mHKNativeAdWapper.createTime = System.currentTimeMillis();
            mHKNativeAdWapper.mHKNativeAd = mHKNativeAd;
            mHKNativeAdWapper.keyId = id;
            mHKNativeAdWapper.fromType = fromType;
            put(mHKNativeAdWapper);
        }
        // Latency is measured from the start of the current attempt, because currentReqestTime is
        // reset for every retry.
        onReportLoad(type, currentReqestTime);

        // Pool A and pool B count a success for every load and a display only when the ad went
        // straight to the listener. Search slot successes are split by type, so a background
        // search load sends no event here.
        if(AbsNativeAdManager.CACHE_POOL_ID_A.equals(id)){
            if(hadNotify){
                ADModuleReportManager.getInstance().onEvent("public1_ad_apv" );
            }
            ADModuleReportManager.getInstance().onEvent("public1_ad_r_s" );
        }else if(AbsNativeAdManager.CACHE_POOL_ID_B.equals(id)){
            if(hadNotify){
                ADModuleReportManager.getInstance().onEvent("public2_ad_apv" );
            }
            ADModuleReportManager.getInstance().onEvent("public2_ad_r_s" );
        }else if(AbsNativeAdManager.SEARCH_ID.equals(id)){
            if(type == UIType.SEARCH){
                ADModuleReportManager.getInstance().onEvent("search_ad_r_s");
            }else if(type == UIType.PEIVATESPACE){
                ADModuleReportManager.getInstance().onEvent("privacy_ad_na_r_s");
            }
        }
    }

    /**
     * Only requests with a type notify a listener; background loads return at once. The codes are
     * 0 for a load that arrived after TIMEOUT, 1 for a semaphore timeout, and the SDK code
     * otherwise.
     */
    private void callBackAdViewFail(UIType type, String id, int errorCode) {

        if (type == null) return;
        final SoftReference<AdLoadedListener> mTemplate = (id != null) ? mListeners.remove(id) : null;

        if (mTemplate != null) {
            AdLoadedListener listener = mTemplate.get();
            if(listener != null){
                listener.onError(errorCode);
            }
        }

    }

    /**
     * 自处理缓存中不可用的 AD
     * @param now
     * @return
     */
    private long cleanup(long now) {
        // Scans for the entry with the greatest age. Below ONE_HOUR it returns the time left until
        // that entry expires: for example, an entry aged 3,000,000 ms gives 300,000, so the loop
        // waits 5 minutes. At or over ONE_HOUR it removes and destroys that entry and returns 0.
        synchronized (this) {
            long maxInactive = Long.MIN_VALUE;
            HKNativeAdWapper maxWapper = null;
            for (HKNativeAdWapper HKNativeAdWappercur : mADCachePool) {
                long inactive = now - HKNativeAdWappercur.createTime;
                if (inactive > maxInactive) {
                    maxInactive = inactive;
                    maxWapper = HKNativeAdWappercur;
                }
            }
            // An empty pool leaves maxInactive at Long.MIN_VALUE, so it lands here. The flag is
            // cleared under the lock so that the next put starts a new loop.
            if (maxInactive < ONE_HOUR) {
                if (mADCachePool.size() > 0) return (ONE_HOUR - maxInactive);
                // The cache is now empty
                cleanupRunning = false;
                return -1;

            } else {
                //移除入队时间最长的广告
                mADCachePool.remove(maxWapper);
                if(maxWapper != null && maxWapper.mHKNativeAd != null){
                    // The underlying SDK object is destroyed by its concrete type before the
                    // wrapper's HKNativeAd is destroyed.
                    Object obj = maxWapper.mHKNativeAd.getAd();
                    if(obj!=null) {
                        if(obj instanceof UnifiedNativeAd) {
                            UnifiedNativeAd unad = (UnifiedNativeAd)obj;
                            unad.destroy();
                        } else if(obj instanceof NativeAd) {
                            NativeAd nad = (NativeAd)obj;
                            nad.destroy();
                        }
                    }
                    maxWapper.mHKNativeAd.destory();

                }

                //按配置定时补充请求
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // True for hour 0 and for hours 6 to 23, so between 01:00 and 05:59 an expired ad
                // is dropped without a refill or an event.
                if(hour<=0 || hour >= 6) {

                    boolean timerRequestOn = false;
                    try {
                        timerRequestOn = Boolean.parseBoolean(CloudService.getAdConfig(mContext, "tct.ad_timer_request"));
                    } catch (Exception e) {

                    }
                    // The refill uses the expired entry's slot and needs trigger 6 in that slot's
                    // config.
                    if (timerRequestOn && maxWapper != null && isNeedToLoad(AD_REQUEST_TIMER, maxWapper.keyId)) {
                        loadAD(maxWapper.keyId, AD_REQUEST_TIMER);
                    }
                    ADModuleReportManager.getInstance().onEvent("search_switch_time" , String.valueOf(timerRequestOn));
                }
                // Returning 0 makes the loop call cleanup again at once, so several expired
                // entries are cleared one after another without waiting.
                return 0;
            }
        }
    }

    /**
     * The first call runs the constructor, which registers the network and screen-on listeners, so
     * the application context must already be available.
     */
    public static HKADCachePool getInstance(){
        if (mInstance == null) {
            synchronized (HKADCachePool.class) {
                if (mInstance == null) {
                    mInstance = new HKADCachePool();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清理线程是否在运行
     */
    private volatile boolean cleanupRunning;

    /**
     * Runs on an executor thread. wait(delay) releases the monitor so get and put can proceed, and
     * notifyAll in get wakes it early to recompute the oldest entry. An interrupt or early wake
     * just leads to another scan.
     */
    private final Runnable cleanupRunnable = new Runnable() {
        @Override public void run() {
            for (;;) {
                long delay = cleanup(System.currentTimeMillis());
                // -1 means cleanup found the pool empty and already cleared cleanupRunning, so
                // this task ends and frees its thread.
                if (delay == -1) return;
                if (delay > 0) {
                    synchronized (HKADCachePool.this) {
                        try {
                            HKADCachePool.this.wait(delay);
                        } catch (InterruptedException e) {
                            //ignore
                        }
                    }
                }
            }
        }
    };

    /**
     * True only if the slot has a config array containing fromId and both the slot's own remote
     * flag and "tct.launcher_start" are on. For example, config {1,3} with trigger 4 gives false
     * without reading remote config.
     */
    private boolean isNeedToLoad(int fromId,String adKey){
        boolean needToLoad = false;
        int configArray[] = mAdPosConfig.get(adKey);
        if(configArray != null){
            for(int i : configArray){
                if(i == fromId){
                    needToLoad = AdRemoteConfig.getInstance().getValue(mAdMap.get(adKey)) && AdRemoteConfig.getInstance().getValue("tct.launcher_start");
                    break;
                }
            }
        }
        return needToLoad;
    }

    /**
     * Configured slot ids with no entry in the pool. It holds the same monitor as every pool
     * access; ids in the config map are unique, so one remove per matching entry is enough.
     */
    private synchronized List<String> findNeedToLoadAdKey(){
        Set<String> rets = mAdPosConfig.keySet();
        List<String> retL = new ArrayList<>(rets);
        for(HKNativeAdWapper mHKNativeAdWapper : mADCachePool){
            if(rets.contains(mHKNativeAdWapper.keyId)) {
                retL.remove(mHKNativeAdWapper.keyId);
            }
        }
        return retL;
    }

    /**
     * 从缓存取出广告并构建View，无可用缓存时返回null
     *
     * @param id
     * @param type
     * @return
     */
    public View get(String id, UIType type){
        // With an id it takes the first entry whose keyId matches; without one it takes the head.
        // Everything, including the refill decision and the view build, runs under the pool's
        // lock.
        View result = null;
        HKNativeAdWapper mHKNativeAdWapper = null;
        synchronized(this) {
            if (id != null) {
                Iterator<HKNativeAdWapper> mIterator = mADCachePool.iterator();
                while (mIterator.hasNext()) {
                    HKNativeAdWapper mHKNativeAdWappercur = mIterator.next();
                    if (mHKNativeAdWappercur.keyId.equals(id)) {
                        mHKNativeAdWapper = mHKNativeAdWappercur;
                        // The deque is changed directly, and the iterator is dropped by the break
                        // right after, so it is never advanced past the change.
                        mADCachePool.remove(mHKNativeAdWapper);
                        break;
                    }
                }
            } else {
                mHKNativeAdWapper = mADCachePool.pollFirst();
            }

            if(mHKNativeAdWapper != null) {
                // Wakes the cleanup loop so it recalculates its delay now that an entry has left
                // the pool.
                notifyAll();
            }
            //用一个移除一个
            boolean fetchRefillOn = false;
            try{
                fetchRefillOn = Boolean.parseBoolean(CloudService.getAdConfig(mContext, "tct.ad_cache_fecth"));
            }catch (Exception e){

            }
            // The refill slot is the found entry's key, or the requested id when nothing was
            // found, so a miss can still start a load for that slot.
            if(fetchRefillOn && isNeedToLoad(AD_REQUEST_FETCH,(mHKNativeAdWapper != null) ? mHKNativeAdWapper.keyId : id)){
                loadAD((mHKNativeAdWapper != null) ? mHKNativeAdWapper.keyId : id, AD_REQUEST_FETCH);
            }
            ADModuleReportManager.getInstance().onEvent("search_switch_used" , String.valueOf(fetchRefillOn));
            if(mHKNativeAdWapper != null) {
                // Set before the view is built, so a later click on this ad is reported under the
                // caller's type.
                mHKNativeAdWapper.toTYPE = type;
            }
            result = buildViewByType(id,mHKNativeAdWapper,type);
        }
        return result;
    }

    /**
     * 加入缓存池子，建议加入时间戳
     *
     * @param mHKNativeAdWapper
     */
    public void put(HKNativeAdWapper mHKNativeAdWapper) {
        // Appends at the tail, then starts the cleanup loop if none is running. The flag is set
        // before execute, so puts that follow see it and do not start another loop.
        synchronized (this) {
            mADCachePool.add(mHKNativeAdWapper);
        }
        if (!cleanupRunning) {
            cleanupRunning = true;
            executor.execute(cleanupRunnable);
        }
    }

    /**
     * Destroys every pooled ad and empties the deque; a waiting cleanup loop finds the pool empty
     * on its next pass and stops.
     */
    public synchronized void cleanAllCache(){
        for(HKNativeAdWapper mHKNativeAdWapper : mADCachePool){
            destroyWapper(mHKNativeAdWapper);
        }
        mADCachePool.clear();
    }

    /**
     * Does nothing for a null wrapper or ad. It destroys the SDK object by concrete type, then the
     * HKNativeAd itself.
     */
    private static void destroyWapper(HKNativeAdWapper wapper){
        if(wapper != null && wapper.mHKNativeAd != null){
            Object obj = wapper.mHKNativeAd.getAd();
            if(obj instanceof UnifiedNativeAd) {
                ((UnifiedNativeAd)obj).destroy();
            } else if(obj instanceof NativeAd) {
                ((NativeAd)obj).destroy();
            }
            wapper.mHKNativeAd.destory();
        }
    }

    /**
     * 最多只检测OneHour的缓存数
     * @return
     */
    public synchronized int checkAllCacheSize(){
        // Counts entries no older than ONE_HOUR - 5000 = 3,295,000 ms. An entry aged 3,296,000 ms
        // is not counted, though buildViewByType would still accept it up to 3,300,000 ms.
        int i = 0;
        for(HKNativeAdWapper mHKNativeAdWapper : mADCachePool){
            if (mHKNativeAdWapper != null && (System.currentTimeMillis() - mHKNativeAdWapper.createTime) <= (ONE_HOUR - 5000)) {
                i++;
            }
        }
        return i;
    }

    /**
     * 外部调用返回缓存数
     *
     * @param id
     * @return
     */
    public synchronized int checkCacheSize(String id) {
        // Same age window as checkAllCacheSize, limited to one slot; a null or empty id gives 0.
        int count = 0;
        if (!TextUtils.isEmpty(id)) {
            for(HKNativeAdWapper mHKNativeAdWapper : mADCachePool){
                if (mHKNativeAdWapper != null && id.equals(mHKNativeAdWapper.keyId) && (System.currentTimeMillis() - mHKNativeAdWapper.createTime) <= (ONE_HOUR - 5000)) {
                    count++;
                }
            }
        }
        return count;
    }

    //移除等待回调的监听
    public void cancel(String id) {
        // Only drops the pending listener. The running load continues, and on success its ad goes
        // into the pool because no listener is found.
        mListeners.remove(id);
    }

    /**
     * 立即请求广告,监听回调广告
     *
     * @param id
     * @param type
     * @param listener
     */
    public void loadADImmediately(String id, UIType type, AdLoadedListener listener) {

        // A null listener leaves any earlier listener for this id in place, and that listener then
        // receives this request's result.
        if (listener != null) {
            mListeners.put(id, new SoftReference<>(listener));
        }
        // Starts SDK init on the caller's thread, while loadAD does the same check on the main
        // thread.
        if(!HkMobileAds.isInitConfigSuccess(mContext)){
            AbsNativeAdManager.AdInit();
        }
        // AD_REQUEST_REALTIME is used with the caller's type, so the result can be passed to the
        // listener. It loads even if a background request for this id is already running.
        executor.execute(new ADRunnable(mContext, id, HKNativeAd.newInstance(mContext, id), AD_REQUEST_REALTIME, type));
    }

    /**
     * onLoaded returns true when the caller kept the view; false sends the ad into the pool.
     * onError gets 0, 1 or an SDK error code.
     */
    public interface AdLoadedListener{
        boolean onLoaded(View view);
        void onError(int errorcode);
    }

    /**
     * Screen-on is caught by a receiver registered at runtime on the application context; it
     * applies the same slot and flag checks as the network trigger, using trigger 1.
     */
    private void registBroadcastReceiver(){

        if (mPowerKeyReceiver == null) {
            IntentFilter mfilter = new IntentFilter();
            mfilter.addAction(Intent.ACTION_SCREEN_ON);
            mPowerKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // The filter holds only ACTION_SCREEN_ON, so this branch is the only one
                    // reached.
                    if (action.equals(Intent.ACTION_SCREEN_ON)) {
                        boolean loadOnScreenOn = false;
                        try{
                            loadOnScreenOn = Boolean.parseBoolean(CloudService.getAdConfig(context, "tct.ad_screen_on"));
                        }catch(Exception e){

                        }
                        if(loadOnScreenOn && mAdPosConfig.size() > 0){
                            List<String> keys = findNeedToLoadAdKey();
                            if(keys.size() > 0){
                                for(String key : keys){
                                    if(isNeedToLoad(AD_REQUEST_SCREEN_ON,key)){
                                        loadAD(key, AD_REQUEST_SCREEN_ON);
                                    }
                                }
                            }
                        }
                        ADModuleReportManager.getInstance().onEvent("search_switch_unlock" , String.valueOf(loadOnScreenOn));
                    }
                }
            };
            mContext.registerReceiver(mPowerKeyReceiver, mfilter);
        }
    }

    /**
     * Background request: type is null, so the result always goes to the pool and failures reach
     * no listener.
     */
    private void loadAD(String key,int fromType){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!HkMobileAds.isInitConfigSuccess(mContext)){
                    AbsNativeAdManager.AdInit();
                }
                executor.execute(new ADRunnable(mContext,key,HKNativeAd.newInstance(mContext, key),fromType,null));
            }
        });
    }

    /**
     * One request for one slot, with one retry on no fill, run on an executor thread that blocks
     * until the request succeeds, fails or times out.
     */
    public class ADRunnable implements Runnable{
        Context mContext;
        String key;
        HKNativeAd hkNativeAd;
        /**
         * Start time of the current attempt. It is reset before each loadAd and compared by the
         * listener callbacks to detect late results.
         */
        long currentReqestTime = 0;
        int fromType;
        UIType type;
        ADRunnable(Context context, String key,HKNativeAd hkNativeAd,int fromType,UIType type){
            this.mContext = context;
            this.key = key;
            this.hkNativeAd = hkNativeAd;
            this.fromType = fromType;
            this.type = type;
        }
        @Override
        public void run() {
            if(!isNetworkOK(mContext)){
                return;
            }
            // The listener releases the semaphore to wake the loop; mCount counts no-fill retries
            // from -1.
            final Semaphore mSemaphore = new Semaphore(0);
            final AtomicInteger mCount = new AtomicInteger(-1);

            // Only one background request per key is in flight: a background request for a key
            // requested within TIMEOUT (15 s) returns here without loading, while a request with a
            // type always loads. The entry is removed when a callback
            // arrives within TIMEOUT; if no callback arrives, the key can be loaded again once 15
            // s have passed.
            synchronized (mRunningStratTime){
                Long requestTime = mRunningStratTime.get(key);
                if(type == null && requestTime != null && System.currentTimeMillis() - requestTime < TIMEOUT){
                    //说明此位置广告正在请求
                    return;
                }
                currentReqestTime = System.currentTimeMillis();
                mRunningStratTime.put(key,currentReqestTime);
            }
            // One wrapper per request. The listener keeps it so that clicks made after display can
            // be attributed through toTYPE.
            final HKNativeAdWapper mHKNativeAdWapper = new HKNativeAdWapper();
            hkNativeAd.setNativeAdListener(new HkNativeAdListener() {
                @Override
                public void onNativeAdLoaded(Object ad) {
                    // After TIMEOUT the loop has already given up, so a late ad is destroyed,
                    // reported as "timeout" with code 0, and the semaphore is not released.
                    if (System.currentTimeMillis() - currentReqestTime < TIMEOUT) {
                        synchronized (mRunningStratTime) {
                            // Clearing the in-flight marker first lets new background requests for
                            // this slot start right away.
                            mRunningStratTime.remove(key);
                        }
                        // A null ad builds nothing, but the loop still ends because mCount is set
                        // below.
                        if (ad != null) {
                            callBackAdView(currentReqestTime, type, hkNativeAd, mHKNativeAdWapper, fromType, key);
                        }
                        mCount.set(MAX_RETRY_TIMES);
                        mSemaphore.release();
                    }else{
                        if (ad != null) {
                            if(ad instanceof UnifiedNativeAd) {
                                UnifiedNativeAd unad = (UnifiedNativeAd)ad;
                                unad.destroy();
                            } else if(ad instanceof NativeAd) {
                                NativeAd nad = (NativeAd)ad;
                                nad.destroy();
                            }
                        }
                        reportFail(type, key, "timeout");
                        callBackAdViewFail(type, key, 0);
                    }
                }

                @Override
                public void onAdClick() {
                    // toTYPE is set only when the ad went straight to a listener or was taken
                    // through get, so a pooled ad that was never taken reports only the pool
                    // events below.
                    if(mHKNativeAdWapper.toTYPE != null){
                        String retKey = "privacy_ad_na_c";
                        if(mHKNativeAdWapper.toTYPE == UIType.SEARCH){
                            retKey = "search_ad_c";
                        }else if(mHKNativeAdWapper.toTYPE == UIType.CLEAN){
                            retKey = "clean_ad_na_c";
                        }else if(mHKNativeAdWapper.toTYPE == UIType.BOOST){
                            retKey = "boost_ad_na_c";
                        }else if(mHKNativeAdWapper.toTYPE == UIType.CPU){
                            retKey = "cool_ad_na_c";
                        }else if(mHKNativeAdWapper.toTYPE == UIType.BATTERY){
                            retKey = "battery_ad_na_c";
                        }else if(mHKNativeAdWapper.toTYPE == UIType.PEIVATESPACE){
                            retKey = "privacy_ad_na_c";
                        }
                        ADModuleReportManager.getInstance().onEvent(retKey);
                    }

                    // Pool A and pool B clicks are counted in addition to the per-type event
                    // above.
                    if(AbsNativeAdManager.CACHE_POOL_ID_A.equals(key)){
                        ADModuleReportManager.getInstance().onEvent("public1_ad_c");
                    }else if(AbsNativeAdManager.CACHE_POOL_ID_B.equals(key)){
                        ADModuleReportManager.getInstance().onEvent("public2_ad_c");
                    }

                }

                @Override
                public void onNativeAdFailed(int errorCode) {
                    // Failures after TIMEOUT are ignored entirely. Inside the window, a
                    // non-no-fill error reports and ends the loop; a no-fill error reports only
                    // once mCount reaches MAX_RETRY_TIMES.
                    if (System.currentTimeMillis() - currentReqestTime < TIMEOUT) {
                        synchronized (mRunningStratTime){
                            mRunningStratTime.remove(key);
                        }
                        if (errorCode == ErrorCode.NO_FILL) {
                            if (mCount.incrementAndGet() >= MAX_RETRY_TIMES) {
                                reportFail(type, key, "" + errorCode);
                                callBackAdViewFail(type, key, errorCode);
                            }
                        } else {
                            mCount.set(MAX_RETRY_TIMES);
                            reportFail(type, key, "" + errorCode);
                            callBackAdViewFail(type, key, errorCode);
                        }
                        mSemaphore.release();
                    }

                }
            });
            // Counted once per request, not once per retry.
            onReportRequest(key, fromType);
            // mCount starts at -1 and MAX_RETRY_TIMES is 1. A success or any error other than 3
            // sets it to 1 and ends the loop. Error 3 only increments it, so it allows one reload
            // (-1 → 0) and a second error 3 ends the loop (0 → 1) and reports the failure. If the
            // semaphore is not released within TIMEOUT, the request is reported as a timeout with
            // code 1.
            while (mCount.get() < MAX_RETRY_TIMES) {
                // Reset for each attempt, so both the 15 s window and the reported latency apply
                // to the current attempt.
                currentReqestTime = System.currentTimeMillis();
                hkNativeAd.loadAd(new HawkAdRequest().setImgUrlMode(false));
                try {
                    if (!mSemaphore.tryAcquire(TIMEOUT, TimeUnit.MILLISECONDS)) {
                        reportFail(type, key, "timeout");
                        callBackAdViewFail(type, key, 1);
                        break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is printed and the loop continues, starting another attempt
                    // with mCount unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only pool A reports the trigger code with the request; the search slot sends no request
     * event.
     */
    private void onReportRequest(String id,int fromType){

        if(AbsNativeAdManager.CACHE_POOL_ID_A.equals(id)){
            ADModuleReportManager.getInstance().onEvent("public1_ad_r" ,String.valueOf(fromType));
        }else if(AbsNativeAdManager.CACHE_POOL_ID_B.equals(id)){
            ADModuleReportManager.getInstance().onEvent("public2_ad_r" );
        }else if(AbsNativeAdManager.BOOST_ID.equals(id)){
            ADModuleReportManager.getInstance().onEvent("boost_ad_na_r" );
        }else if(AbsNativeAdManager.FP_JUNKFILES.equals(id)){
            ADModuleReportManager.getInstance().onEvent("clean_ad_na_r" );
        }else if(AbsNativeAdManager.FP_CPU_COOL.equals(id)){
            ADModuleReportManager.getInstance().onEvent("cool_ad_na_r" );
        }else if(AbsNativeAdManager.FP_BATTERY_COOL.equals(id)){
            ADModuleReportManager.getInstance().onEvent("battery_ad_na_r" );
        }

    }

    /**
     * Sends the code, the SIM country when the lookup returns one, and the device model. For the
     * search slot the event depends on type, so a background search failure (null type) sends
     * nothing.
     */
    private void reportFail(UIType mUIType, String id, String errorCode) {
        HashMap<String, String> downLoadMep = new HashMap<>();
        downLoadMep.put("code", errorCode);
        String countryIso = TelephonyManagerUtil.getInstance(mContext).getSimCountryIso();
        if (countryIso != null) {
            downLoadMep.put("COUNTRY", countryIso);
        }
        downLoadMep.put("MODEL", android.os.Build.MODEL);

        if(AbsNativeAdManager.CACHE_POOL_ID_A.equals(id)){
            ADModuleReportManager.getInstance().onEvent("public1_ad_r_f" ,downLoadMep);
        }else if(AbsNativeAdManager.CACHE_POOL_ID_B.equals(id)){
            ADModuleReportManager.getInstance().onEvent("public2_ad_r_f" ,downLoadMep);
        }else if(AbsNativeAdManager.SEARCH_ID.equals(id)){
            if(mUIType == UIType.SEARCH){
                ADModuleReportManager.getInstance().onEvent("search_ad_r_f",downLoadMep);
            }else if(mUIType == UIType.PEIVATESPACE){
                ADModuleReportManager.getInstance().onEvent("privacy_ad_na_r_f",downLoadMep);
            }
        }else if(AbsNativeAdManager.FP_JUNKFILES.equals(id)){
            ADModuleReportManager.getInstance().onEvent("clean_ad_na_r_f",downLoadMep );
        }else if(AbsNativeAdManager.BOOST_ID.equals(id)){
            ADModuleReportManager.getInstance().onEvent("boost_ad_na_r_f",downLoadMep );
        }else if(AbsNativeAdManager.FP_CPU_COOL.equals(id)){
            ADModuleReportManager.getInstance().onEvent("cool_ad_na_r_f",downLoadMep  );
        }else if(AbsNativeAdManager.FP_BATTERY_COOL.equals(id)){
            ADModuleReportManager.getInstance().onEvent("battery_ad_na_r_f",downLoadMep );
        }
    }

    /**
     * Reports load latency only for CLEAN, BOOST, CPU and BATTERY. For example, an attempt that
     * started 1,200 ms earlier sends "1200".
     */
    private void onReportLoad(UIType mUIType, long time){
        if(mUIType == null){
            return;
        }
        String retTime = String.valueOf(System.currentTimeMillis() - time);
        if(mUIType == UIType.CLEAN){
            ADModuleReportManager.getInstance().onEvent("clean_ad_na_r_s" ,retTime);
        }else if(mUIType == UIType.BOOST){
            ADModuleReportManager.getInstance().onEvent("boost_ad_na_r_s" ,retTime);
        }else if(mUIType == UIType.CPU){
            ADModuleReportManager.getInstance().onEvent("cool_ad_na_r_s",retTime  );
        }else if(mUIType == UIType.BATTERY){
            ADModuleReportManager.getInstance().onEvent("battery_ad_na_r_s",retTime );
        }

    }

    /**********************setup*********************/
    /**
     * 初始化多个位id，多个配置
     * @param id
     */
    public Intermediary init(String... id){
        // Used as init(ids).with(configs): ids[i] is paired with configs[i], so at least as many
        // config arrays as ids must be passed.
        return new Intermediary(id);
    }

    /**
     * Holds the ids between init and with; nothing is registered until with is called.
     */
    class Intermediary{
        String[] ids;
        public Intermediary(String... id) {
            ids = id;
        }

        /**
         * Each argument is one slot's list of trigger codes.
         */
        public void with(int[] ...configs){
            realInit(ids,configs);
        }
    }
    /**
     * 按位id登记对应配置，并按配置发起请求
     */
    void realInit(String[] ids, int[] ...configs){
        // When "tct.ad_start_launcher" is not true, nothing is registered, so mAdPosConfig stays
        // empty and no trigger can load later. The event is sent whenever ids is non-empty.
        if(ids != null && ids.length>0) {
            boolean loadOnStart = false;
            try{
                loadOnStart = Boolean.parseBoolean(CloudService.getAdConfig(mContext, "tct.ad_start_launcher"));
            }catch (Exception e){

            }
            if(loadOnStart) {
                for (int i = 0; i < ids.length; i++) {
                    String key = ids[i];
                    // A repeated id overwrites its earlier config.
                    mAdPosConfig.put(key, configs[i]);
                    if (isNeedToLoad(AD_REQUEST_LAUNCHER, key)) {
                        loadAD(key, AD_REQUEST_LAUNCHER);
                    }
                }
            }
            ADModuleReportManager.getInstance().onEvent("search_switch_launcher" , String.valueOf(loadOnStart));
        }
    }

}
