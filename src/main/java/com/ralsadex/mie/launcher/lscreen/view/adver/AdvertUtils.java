/*
 * Builds Advert list items. createAdvert wraps an ad SDK object into an Advert with display style
 * 20. mergeNewsWithAdvert inserts ad entries into a news list at a fixed interval, each filled
 * with AdInfo that AdLoader fetches for a key chosen by position. Both are static and synchronized
 * on the class.
 */
package com.ralsadex.mie.launcher.lscreen.view.adver;

import android.content.Context;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.net.core.unit.CloudControlUtil;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;

import java.util.List;

public class AdvertUtils {

	public static void warpAdvert(Object object, Advert advert){
		if (object instanceof NativeAppInstallAd) {
			NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) object;
		}else if (object instanceof NativeContentAd) {
			NativeContentAd nativeContentAd = (NativeContentAd) object;
		}else if (object instanceof com.facebook.ads.NativeAd) {
			com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) object;
        }else if (object instanceof HawkNativeAd) {
            HawkNativeAd nativeAd = (HawkNativeAd) object;
		}
  else if (object instanceof com.mopub.nativeads.NativeAd) {
        }
	}

	public synchronized static Advert createAdvert(Object object){
		if(object == null){
			return null;
		}
		Advert advert = new Advert();
		advert.displayStyle = 20;
		warpAdvert(object, advert);
		return advert;
	}

    /**
     * 融合列表和 广告
     * ad的添加梯次是 第5个
     */
    public synchronized static void mergeNewsWithAdvert(List<News> list, Context context) {
        // Lists of 6 items or fewer get no ads.
        if(list == null || list.size()<=6){
            return;
        }
        // The interval comes from cloud config key lsreen_card_ads_list_index, with 5 as the
        // default.
        int modularNum = CloudControlUtil.getIntByCloudKey("lsreen_card_ads_list_index", 5);
        // Example: 13 items with interval 5 give totalNum 10 and adKeyIndex 2.
        int totalNum = list.size()/ modularNum * modularNum;
        int adKeyIndex = totalNum / modularNum ;

        // Inserting from the back keeps earlier indexes valid. For the example above, an ad with
        // key index 2 goes at 10, then one with key index 1 goes at 5; when totalNum equals the
        // list size, the first add appends.
        for (int i = totalNum; i >= modularNum; i -= modularNum){
            Advert advert = new Advert();
            advert.displayStyle = 20;
            advert.adInfo = AdLoader.getInstance().getAdInfoRealTime(AdKey.getAdkeyByIndex(adKeyIndex));
            adKeyIndex -= 1;
            list.add(i, advert);
        }
    }
}
