/*
 * Caches the news category list in the "LauncherLscreenNewlist" ObjectSharedPreference store,
 * together with the time it was saved. addCacheData writes the timestamp and the list.
 * findCacheData returns the list only if that timestamp falls within the last day and the list is
 * not empty. The result is always marked as not expired and noMore. Both methods return without
 * work when no LScreenManager instance exists.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class CategoryCacheUtility implements ICacheUtility {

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

        Long last_update = objectLocalStorage.get("share_key_news_tag_last_update", Long.class);
        //获取不到缓存时间，则不使用缓存
        if (last_update == null) {
            return null;
        }

        // For example, data saved at 10:00 is served until 10:00 the next day and refused after
        // that. If the clock has moved behind the saved time, now is less than last_update and the
        // cache is also refused.
        if (now < last_update || now > last_update + REFRESH_INTERVAL) {
            return null;
        }
        
        List<NewCategoryEntity.NewCategory> categorys = (ArrayList<NewCategoryEntity.NewCategory>) objectLocalStorage
                .getList("share_key_news_tag_list",
                        NewCategoryEntity.NewCategory.class);
        
        //返回缓存前短暂休眠
        try {
            // This blocks the calling thread for half a second on every fresh hit, even when the
            // list then turns out to be empty. An interrupt is swallowed and the lookup carries
            // on.
            Thread.sleep(500);
        } catch (Throwable th) {
        }
        if (categorys == null || categorys.size() <= 0) {
            return null;
        }
        
        CategoryBeans beans = new CategoryBeans();
        beans.data = categorys;

        beans.setCache(true);
        beans.setNoMore(true);
        beans.setStatus(String.valueOf(0));
        // Expired is forced to false because the one-day freshness check above has already passed.
        beans.setExpired(false);
        return new Cache<T>((T) beans, false);
    }

    @Override
    public void addCacheData(Setting setting, Params params, Object response) {
        CategoryBeans beans = (CategoryBeans) response;
        if (beans == null || LScreenManager.getInstance() == null) {
            return;
        }
        ObjectSharedPreference objectLocalStorage = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreenNewlist");
        // The timestamp is saved next to the list under separate keys, and findCacheData needs
        // both to produce a hit.
        objectLocalStorage.save("share_key_news_tag_last_update", System.currentTimeMillis());
        objectLocalStorage.saveList("share_key_news_tag_list", beans.data);
    }
}
