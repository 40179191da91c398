/*
 * Runs a sequential fallback over the interstitial ad platforms configured for one ad unit. excute
 * records the context, unit id and ignored platform id. getPlatform retries reading the "space"
 * JSON until it succeeds, refills mSwitchPlatForms from mPlatForms when it is empty, and starts a
 * load. excuteLoad calls the subclass's load and arms a single WAITTIME timeout; onAdLoaded
 * cancels it. onLoadFail and the timeout path remove the failed platform id from the candidates
 * and load the next one; adapter classes come from HawkAdPlatform.getAdapterClass, and platforms
 * without one are dropped from both lists.
 */
package com.zalvilor.android.adsdk.ads.mediator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;
import com.zalvilor.android.adsdk.ads.mediator.platform.AdPlacement;
import com.zalvilor.android.adsdk.ads.mediator.util.ConfigParser;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlacementParser;
import com.zalvilor.android.adsdk.ads.mediator.platform.PlatformSelector;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class TacticsInterstitial {

    private static final int SWITCH_PLATFORM = 0x01;
    private static final int PROLAOD = 0x02;
    private static final int WAITTIME = 0x04;
    /**
     * Handed to PlatformSelector.select with each candidate list; null means no id is passed.
     */
    private Integer mPlatformIdShouldIgnored = null;
    /**
     * 所有发起的平台
     */
    private List<AdPlacement> mPlatForms;
    /**
     * 可用平台
     */
    private List<AdPlacement> mSwitchPlatForms;
    private String mAdUnid;
    private Context mContext;
    private String json;
    /**
     * Milliseconds between starting a load and the timeout firing, derived from the unit's
     * waitTime seconds.
     */
    private int mWaitTime;
    private boolean isReport = false;
    /**
     * Set in getPlatFormClazz before excuteLoad arms the timer, so a pending timeout always refers
     * to the placement just loaded.
     */
    private AdPlacement lastPlatform;
    private boolean isJoinNextRandomFailed;
    /**
     * Holds the result of initData, so a failed initialisation is tried again on the next
     * getPlatform call.
     */
    private boolean inited;
    /**
     * Created on the constructing thread's Looper, so the timeout and the fallback load it
     * triggers run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAITTIME:
                    AdLog.forceError("插屏广告请求超时,请检查网络" + lastPlatform.getPlatformName());
                    // No exception handling here: anything thrown by timeOutFail, onTimeout or
                    // load reaches the Looper.
                    timeOutFail(lastPlatform);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 克隆一份平台数据
     *
     * @param mPlatForms
     */
    private List<AdPlacement> cloneOnePlatForms(List<AdPlacement> mPlatForms) {
        // New list with the same AdPlacement references: removals stay local, but changes to a
        // placement are visible through mPlatForms too.
        List<AdPlacement> list = new ArrayList<>();
        list.addAll(mPlatForms);
        return list;
    }

    /**
     * 发起指定平台的加载
     */
    private boolean excuteLoad(AdPlacement adPlacement) {
        if (adPlacement != null) {
            // Any earlier timeout is removed after load returns and one fresh WAITTIME message is
            // queued for mWaitTime ms.
            load(adPlacement);
            if (SdkConfig.enabled) {
                AdLog.info("执行广告请求 -->" + adPlacement.toString());
            }
            AdLog.forceInfo("已发起广告请求");
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(WAITTIME, mWaitTime);
            return true;
        }
        return false;
    }

    /**
     * 加载一个平台广告
     */
    public abstract void load(AdPlacement adPlacement);

    /**
     * 平台广告加载超时
     */
    public abstract void onTimeout(AdPlacement adPlacement);

    public abstract void onError(@ErrorCode int errorcode);

    /**
     * 获取一个可用的平台
     */
    private AdPlacement getPlatFormClazz() {
        // 获取一个可用平台的 Class
        AdPlacement adPlacement = null;
        Class adapterClazz;
        // Selection needs at least one remaining candidate; otherwise null is returned and
        // excuteLoad reports false.
        if (mSwitchPlatForms != null && mSwitchPlatForms.size() > 0) {
            if (SdkConfig.enabled) {
                AdLog.forceInfo("可选择的平台有: " + mSwitchPlatForms.toString());
            }
            adPlacement = PlatformSelector.select(mSwitchPlatForms,
                    mPlatformIdShouldIgnored);
        } else {
            AdLog.forceInfo("没有找到注册的广告平台");
            return null;
        }
        if (adPlacement == null) {
            AdLog.forceInfo("没有可用的广告平台，忽略平台:\t" + mPlatformIdShouldIgnored);
            return null;
        }
        // Load type 2 bypasses the adapter lookup below, leaving the placement's adapter class as
        // it was.
        if (adPlacement == null || adPlacement.getLoadType() != 2) {
            adapterClazz = HawkAdPlatform.getAdapterClass(adPlacement.getPlatformId());
            adPlacement.setAdapterClass(adapterClazz);
            if (SdkConfig.enabled) {
                AdLog.info("getPlatFormClazz -->" + adPlacement.toString()
                        + "  adapterClazz=" + adapterClazz);
            }

            // The platform is removed from both lists so neither this round nor a refilled one
            // picks it, and selection recurses on the rest.
            if (adapterClazz == null) {
                removePlatForm(mSwitchPlatForms, adPlacement.getPlatformId());
                removePlatForm(mPlatForms, adPlacement.getPlatformId());

                return getPlatFormClazz();
            }
        }
        // Every chosen placement carries the unit's isReport flag.
        adPlacement.setReport(isReport);
        lastPlatform = adPlacement;
        AdLog.forceInfo("选择了平台: " + adPlacement.getPlatformName());
        return adPlacement;
    }

    /**
     * 初始化策略数据
     */
    private boolean initData(int[] configPlatFormId) {
        // The whole config is one JSON string in preferences, keyed by ad unit id, and each value
        // is a JSON string of its own.
        json = SharedPrefs.getString(mContext, "space", "");
        if (SdkConfig.enabled) {
            // Logs the raw config only when SdkConfig.enabled is set.
            AdLog.info("数据 ==" + json);
        }
        if (TextUtils.isEmpty(json)) {
            AdLog.forceError("未找到此应用的数据配置");
            onError(ErrorCode.NO_CONFIG);
            return false;
        }
        JSONObject root = ConfigParser.parse(json);
        String adUnit = ConfigParser.getString(root, mAdUnid);
        if (TextUtils.isEmpty(adUnit)) {
            AdLog.forceInfo("广告位ID: " + mAdUnid + " 不存在");
            onError(ErrorCode.NO_AD_UNIT);
            return false;
        }
        JSONObject adUnitJson = ConfigParser.parse(adUnit);
        // 有可能是传入的时间
        if (mWaitTime == 0) {
            // A missing waitTime key yields whatever ConfigParser.getInt returns for it.
            mWaitTime = ConfigParser.getInt(adUnitJson,
                    "waitTime");
        }
        // Clamp then scale: a config waitTime of 4 becomes 4000 ms, and -1 becomes 0, which fires
        // the timeout at once.
        mWaitTime = mWaitTime < 0 ? 0 : mWaitTime;
        mWaitTime *= 1000;
        isReport = ConfigParser.getInt(adUnitJson, "isReport") != 0;
        String levSdk = ConfigParser.getString(adUnitJson, "levSdk");
        // Parsed only while mPlatForms is null; an optional configPlatFormId array is forwarded to
        // the parser, and the list is sorted by AdPlacement's natural order.
        if (mPlatForms == null) {
            if (configPlatFormId != null) {
                mPlatForms = PlacementParser.parse(levSdk, mAdUnid,
                        configPlatFormId);
            } else {
                mPlatForms = PlacementParser.parse(levSdk, mAdUnid);
            }
            Collections.sort(mPlatForms);
        }
        return true;
    }

    public void excute(Context context, String baseAdUnid,
                       Integer platformIdShouldIgnored) {
        excute(context, baseAdUnid, platformIdShouldIgnored, null);
    }

    public void excute(Context context, String baseAdUnid,
                       Integer platformIdShouldIgnored, int[] configPlatFormId) {
        this.mContext = context;
        this.mAdUnid = baseAdUnid;
        this.mPlatformIdShouldIgnored = platformIdShouldIgnored;
        getPlatform(configPlatFormId);
    }

    public void getPlatform(int[] configPlatFormId) {
        if (!inited) {
            // If initData fails, inited stays false and mPlatForms stays null, so nothing is
            // loaded now and the next call reads the preference again.
            this.inited = initData(configPlatFormId);
        }
        // Refill only when the candidates are gone, so repeated calls keep narrowing the same
        // round until it is exhausted.
        if (mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0) {
            if (mPlatForms != null) {
                mSwitchPlatForms = cloneOnePlatForms(mPlatForms);
            }
        }
        excuteLoad(getPlatFormClazz());
    }

    /**
     * 加载失败回调
     *
     * @param adPlacement
     * @return true 所有实例加载失败，false 有可用实例发起加载
     */
    public boolean onLoadFail(AdPlacement adPlacement) {
        AdLog.info(" onloadfail 加载失败：" + adPlacement);
        // With no placement chosen yet, report complete failure without removing anything.
        if (lastPlatform == null) {
            return true;
        }
        mHandler.removeCallbacksAndMessages(null);
        // Cancels the pending timeout first so it cannot fail the next placement, removes the
        // reported id, and returns true when no further load started.
        removePlatForm(mSwitchPlatForms, adPlacement.getPlatformId());
        return !excuteLoad(getPlatFormClazz());
    }

    private void loadFail(AdPlacement adPlacement) {
        onLoadFail(adPlacement);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void timeOutFail(AdPlacement adPlacement) {
        if (SdkConfig.enabled) {
            AdLog.info(" onloadfail 加载失败：" + adPlacement);
        }
        if (adPlacement == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        removePlatForm(mSwitchPlatForms, adPlacement.getPlatformId());
        // The subclass hears about the timeout after the platform is removed but before the next
        // candidate is loaded.
        onTimeout(adPlacement);
        excuteLoad(getPlatFormClazz());
    }

    public void onAdLoaded() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops at most one placement, the first whose platform id matches; a null or empty list or an
     * id of zero or less leaves everything unchanged.
     */
    private synchronized void removePlatForm(List<AdPlacement> list, int value) {
        if (SdkConfig.enabled) {
            AdLog.info("移除前的平台"
                    + list.toString());
        }

        if (list != null && list.size() > 0 && value > 0) {
            Iterator<AdPlacement> itr = list.iterator();
            while (itr.hasNext()) {
                AdPlacement element = itr.next();
                if (element.getPlatformId() == value) {
                    itr.remove();
                    break;
                }
            }
            AdLog.forceInfo("已移除失败平台,当前供选择平台剩余 " + list.size() + " 个");
        } else {
            return;
        }
    }

    /**
     * Also true before the first refill, when mSwitchPlatForms is still null.
     */
    public boolean isAllFail() {
        return mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0;
    }
}
