/*
 * Picks native ad platforms one at a time for an ad unit and falls back to the next one when a
 * load fails or times out. excute stores the context, unit id and ignored platform id, and the
 * first getPlatform call reads the placements and wait time from the "space" preference. Each
 * round picks a placement, hands it to the subclass's load and arms a timeout on mHandler.
 * onAdLoaded only cancels that timeout. onLoadFail and the timeout path drop the failed platform
 * id from mSwitchPlatForms, the shrinking copy of mPlatForms, and load the next candidate.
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

public abstract class NativeAdTactics {

    private static final int SWITCH_PLATFORM = 0x01;
    private static final int PROLAOD = 0x02;
    private static final int WAITTIME = 0x04;
    /**
     * Platform id passed to PlatformSelector.select on every pick; a null passes no id.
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
     * Delay of the WAITTIME message in milliseconds, set by initData from the unit's waitTime in
     * seconds.
     */
    private int mWaitTime;
    private boolean isReport = false;
    /**
     * Placement most recently chosen by getPlatFormClazz; the timeout handler fails this one, and
     * onLoadFail does nothing while it is still null.
     */
    private AdPlacement lastPlatform;
    private boolean isJoinNextRandomFailed;
    /**
     * Set after the first initData attempt whatever its result, so a missing config is not reread
     * on later calls and mPlatForms stays null.
     */
    private boolean inited;

    /**
     * Handler() without a Looper binds to the constructing thread's Looper, so the timeout
     * callback runs on the thread that created this object, which must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WAITTIME:
                    // 超时处理
                    AdLog.forceError("原生广告请求超时,请检查网络");
                    try {
                        // An exception from the fallback chain, including the subclass's onTimeout
                        // or load, becomes an EXCEPTION error instead of escaping the handler.
                        timeOutFail(lastPlatform);
                    } catch (Throwable e) {
                        AdLog.error(e);
                        onError(ErrorCode.EXCEPTION);
                    }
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
        // Shallow copy: removing from the candidate list leaves mPlatForms intact, but both lists
        // share the same AdPlacement objects, so setReport and setAdapterClass show in both.
        List<AdPlacement> list = new ArrayList<>();
        list.addAll(mPlatForms);
        return list;
    }

    void ceshi() {
    }

    /**
     * 发起指定平台的加载
     */
    private boolean excuteLoad(AdPlacement adPlacement) {
        if (adPlacement != null) {
            // load runs before the timer is armed; any pending timeout is cleared and replaced, so
            // at most one WAITTIME message is queued after this call.
            load(adPlacement);
            if (SdkConfig.enabled) {
                AdLog.info("执行广告请求 -->" + adPlacement.toString());
            }
            AdLog.forceInfo("已发起广告请求");
            mHandler.removeCallbacksAndMessages(null);
            // A delay of 0 fires the timeout on the next handler turn; a config waitTime of 5
            // gives 5000 ms here.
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

        // A null or empty candidate list ends selection with null, which excuteLoad treats as
        // nothing to load.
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
        // Placements with load type 2 skip the adapter lookup and keep whatever adapter class they
        // already carry.
        if (adPlacement == null || adPlacement.getLoadType() != 2) {
            adapterClazz = HawkAdPlatform.getNativeAdapter(adPlacement.getPlatformId());
            adPlacement.setAdapterClass(adapterClazz);

            if (SdkConfig.enabled) {
                AdLog.info("getPlatFormClazz -->" + adPlacement.toString()
                        + "  adapterClazz=" + adapterClazz);
            }

            // With no native adapter for this id, the platform leaves both the candidates and
            // mPlatForms, so a later refill does not bring it back, and selection runs again on
            // what remains.
            if (adapterClazz == null) {
                removePlatForm(mSwitchPlatForms, adPlacement.getPlatformId());
                removePlatForm(mPlatForms, adPlacement.getPlatformId());

                return getPlatFormClazz();
            }
        }
        // The unit's isReport flag is copied onto every placement handed out.
        adPlacement.setReport(isReport);
        lastPlatform = adPlacement;
        if (SdkConfig.enabled) {
            AdLog.forceInfo("选择了平台: " + adPlacement.getPlatformName());
        }
        return adPlacement;
    }

    /**
     * 初始化策略数据
     */
    private boolean initData(int[] configPlatFormId) {
        // Config is one JSON string under the "space" preference; the ad unit id is a key whose
        // value is itself a JSON string, parsed a second time below.
        json = SharedPrefs.getString(mContext, "space", "");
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
            mWaitTime = ConfigParser.getInt(adUnitJson,
                    "waitTime");
        }
        // Negative values clamp to 0, then seconds become milliseconds for
        // sendEmptyMessageDelayed: waitTime 3 gives 3000, and -2 gives 0.
        mWaitTime = mWaitTime < 0 ? 0 : mWaitTime;
        mWaitTime *= 1000;
        isReport = ConfigParser.getInt(adUnitJson, "isReport") != 0;

        String levSdk = ConfigParser.getString(adUnitJson, "levSdk");
        // Placements are parsed once; configPlatFormId, when given, goes to the parser along with
        // levSdk, and the result is ordered by AdPlacement's own comparison.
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
            // The result is ignored; on failure onError has already run and mPlatForms stays null,
            // so this call finds no candidates and loads nothing.
            initData(configPlatFormId);
            this.inited = true;
        }
        // A new round starts from a fresh copy of all parsed placements once the previous round's
        // candidates are used up.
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
        // Before any placement has been chosen there is nothing to fall back from, so all failed
        // is reported without touching the lists.
        if (lastPlatform == null) {
            return true;
        }
        mHandler.removeCallbacksAndMessages(null);
        // Removes by the reported placement's platform id, not by lastPlatform, then tries the
        // next candidate; returns true when none could be started.
        removePlatForm(mSwitchPlatForms, adPlacement.getPlatformId());
        return !excuteLoad(getPlatFormClazz());
    }

    private void loadFail(AdPlacement adPlacement) {
        onLoadFail(adPlacement);
    }

    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Unlike onLoadFail, this tells the subclass through onTimeout before the next candidate is
     * loaded, and returns nothing.
     */
    private void timeOutFail(AdPlacement adPlacement) {
        if (SdkConfig.enabled) {
            AdLog.info(" onloadfail 加载失败：" + adPlacement);
        }
        if (adPlacement == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        removePlatForm(mSwitchPlatForms, adPlacement.getPlatformId());
        onTimeout(adPlacement);
        excuteLoad(getPlatFormClazz());
    }

    public void onAdLoaded() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes only the first placement with a matching platform id, and does nothing for a null or
     * empty list or for an id of zero or less.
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
     * True once every candidate of the current round has been removed, or before any round has
     * filled the list.
     */
    public boolean isAllFail() {
        return mSwitchPlatForms == null || mSwitchPlatForms.size() <= 0;
    }
}
