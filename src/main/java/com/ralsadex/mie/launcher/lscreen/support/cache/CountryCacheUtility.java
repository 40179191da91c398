/*
 * Caches the news country list in the same "LauncherLscreenNewlist" ObjectSharedPreference store
 * as the categories, using its own keys for the timestamp and the list. findCacheData serves the
 * list only while it is less than a day old and not empty, and marks it not expired and noMore.
 * addCacheData stores the current time and the list. Both methods return early when no
 * LScreenManager instance exists.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class CountryCacheUtility implements ICacheUtility {

    /**
     * 缓存一天
     */
    public static final long REFRESH_INTERVAL = 24 * 60 * 60 * 1000;

    @SuppressWarnings("unchecked")
    @Override
    public <T> Cache<T> findCacheData(Setting setting, Params params, Class<T> type) {
        if (LScreenManager.getInstance() == null) {
            return null;
        }

        ObjectSharedPreference objectLocalStorage = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreenNewlist");
        //获取当前时间
        long now = System.currentTimeMillis();

        Long last_update = objectLocalStorage.get("share_key_news_country_last_update", Long.class);
        //获取不到缓存时间，则不使用缓存
        if (last_update == null) {
            return null;
        }

        // Rejects a timestamp more than 24 hours old, or one in the future because the clock was
        // moved back. Either way the caller gets no cached data.
        if (now < last_update || now > last_update + REFRESH_INTERVAL) {
            return null;
        }

        //读取缓存前短暂休眠
        try {
            // Unlike the category cache, the pause comes before the list is read. A fresh
            // timestamp with an empty list therefore still costs 500 ms before returning null.
            Thread.sleep(500);
        } catch (Throwable th) {
        }
        List<CountryBeans.NewsCountry> categorys = (ArrayList<CountryBeans.NewsCountry>) objectLocalStorage
                .getList("share_key_news_country_list",
                        CountryBeans.NewsCountry.class);
        if (categorys == null || categorys.size() <= 0) {
            return null;
        }

        CountryBeans beans = new CountryBeans();
        beans.setData(categorys);

        beans.setCache(true);
        beans.setNoMore(true);
        beans.setStatus(String.valueOf(0));
        // Freshness was already checked above, so the result is never flagged expired.
        beans.setExpired(false);
        return new Cache<T>((T) beans, false);
    }

    @Override
    public void addCacheData(Setting setting, Params params, Object response) {
        CountryBeans beans = (CountryBeans) response;
        if (beans == null || LScreenManager.getInstance() == null) {
            return;
        }
        ObjectSharedPreference objectLocalStorage = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreenNewlist");
        objectLocalStorage.save("share_key_news_country_last_update", System.currentTimeMillis());
        objectLocalStorage.saveList("share_key_news_country_list", beans.getData());
    }
}
