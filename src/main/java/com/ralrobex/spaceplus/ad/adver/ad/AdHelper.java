/*
 * Stores the app context and turns on SDK logging in debug builds, then maps cloud-config card
 * animation values onto each AdKey.
 */
package com.ralrobex.spaceplus.ad.adver.ad;

import android.content.Context;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlAdvertisementBean;
import com.ralrobex.spaceplus.util.CommonConfigManager;
import com.ralsadex.ad.HKADCachePool;
import com.zalvilor.android.adsdk.ads.HkMobileAds;
import com.ralsadex.hawk.framework.log.NLog;

public class AdHelper {
	public static final String TAG = "AdHelper";
	private static Context sAppContext;

	/**
	 * 初始化管理类
	 */
	public static void init(Context context) {
		sAppContext = context;
		//打开广告SDK日志
		if (DebugUtils.isDebug()) {
			HkMobileAds.openLog ();
		}
	    // Only writes a debug log; nothing else is initialised here.
	    loadInit(sAppContext);
	}

    private static void loadInit(Context context) {
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, "not config , init adsdk config ");
        }
    }

    /**
     * 获取动态大图的动效，后续需要其它配置可以加在这里
     * */
	public static int getAdCardAnimation(AdKey key) {
		//获取动态大图的动效数据
		CloudControlAdvertisementBean adMgtBean = CommonConfigManager.getInstance().getCloudControlAdvertisementBean();
		if (adMgtBean != null && adMgtBean.cardAnimation != null) {
			int value = 0;
			// The junk and CPU slots take their values from cloud config, the boost slot is fixed
			// at 3, and any other key keeps 0.
			switch (key) {
				case JUNK_RESULT_AD_KEY_POSITION1:
					value = adMgtBean.cardAnimation.pageJunk;
					break;
				case BOOST_RESULT_AD_KEY_POSITION1:
					//固定使用动效3
					value = 3;
					break;
				case CPU_RESULT_AD_KEY_POSITION1:
					value = adMgtBean.cardAnimation.pageCPU;
					break;
			}
			if (DebugUtils.isDebug()) {
				NLog.i(TAG, "取广告卡片动效云控成功, 广告id = %s, 动效值 = %s", key.getADKey(), value);
			}
			return value;
		} else {
			if (DebugUtils.isDebug()) {
				NLog.i(TAG, "取广告卡片动效云控失败, 广告id = %s, 默认无动效", key.getADKey());
			}
		}
		return 0;
	}

	public static void setAllAdCardAnimation() {
		//设置各广告卡片的动效类型
		AdKey temp[] = AdKey.values();
		for (AdKey key: temp) {
			// Every key gets a value, so keys not listed in the switch receive 0.
			AdKey.setAdCardAnimation(key, getAdCardAnimation(key));
		}
	}

	/**
	 * Whether a Facebook ad's image takes clicks: the cloud switch facebookClick set to 1.
	 */
	public static boolean isFacebookAdClicked() {
		CloudControlAdvertisementBean adMgtBean = CommonConfigManager.getInstance().getCloudControlAdvertisementBean();
		return adMgtBean != null && adMgtBean.mSwitch != null && adMgtBean.mSwitch.facebookClick == 1;
	}

	/**
	 * Whether the result pages may show a second ad card: only when more than one ad is cached per
	 * slot.
	 */
	public static boolean isLoadSecondAd() {
		return getCacheNumFromRemoteConfig() > 1;
	}

	/**
	 * Whether an ad for the lock screen (where the app lock shows) is in the cache.
	 */
	public static boolean isAppLockAdLoaded() {
		return HKADCachePool.getInstance().checkCacheSize(AdKey.SCREEN_RESULT_AD_KEY_POSITION1.getADKey()) > 0;
	}

	/**
	 * 缓存广告数量
	 */
	public static int getCacheNumFromRemoteConfig(){

		int cacheNum = 1;

		// The guard clamps any non-positive count to 1, so the result here is always 1.
		return cacheNum > 0 ? cacheNum : 1;
	}

}
