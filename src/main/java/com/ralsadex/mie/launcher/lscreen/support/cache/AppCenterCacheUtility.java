/*
 * Caches the first page of app-center results in LScreenDB and rebuilds it as an AppCenterBeans
 * flagged as cache. addCacheData replaces the stored rows on a first-page response, or appends
 * them for later pages, and records the next offset and the save time. findCacheData answers only
 * first-page requests, building the response from all stored rows. The stored offset sets noMore,
 * and the save time sets expiry after 30 minutes. Both methods do nothing when LScreenDB has no
 * database.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.ArrayList;
import java.util.List;

public class AppCenterCacheUtility implements ICacheUtility {

    /**
     * Cache 30 minute.
     */
    public static final long REFRESH_INTERVAL = 30 * 60 * 1000;
    static final String CACHE_KEY = "lscreen_apps";
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> Cache<T> findCacheData(Setting setting, Params params,Class<T> type) {
        if (LScreenDB.getDB() == null) {
            return null;
        }
        // Integer.parseInt throws NumberFormatException if the offset parameter is missing or not
        // numeric. Any page other than 0 gets no cached answer.
        int offset = Integer.parseInt((String) params.getParameter("offset"));
        if (offset != 0) {
            return null;
        }
        // -1 is the default when no offset has been saved, and it is read below as "no further
        // page".
        int ntof = ActivityHelper.getIntShareData(CACHE_KEY + "_offset", -1); 
        List<AppCenterBean> apps = LScreenDB.getDB().select(
                null, AppCenterBean.class);
        if (apps.size() > 0) {
            AppCenterBeans appBeans = new AppCenterBeans();
            AppCenterBeans.Data data = new AppCenterBeans.Data();
            data.seApps(apps);
            data.setNtof(ntof);
            appBeans.setData(data);
            appBeans.setCache(true);
            // For example, a stored offset of 20 gives noMore false, so paging can continue, while
            // -1 gives noMore true.
            appBeans.setNoMore(ntof != -1 ? false : true);
            appBeans.setStatus(String.valueOf(0));
            // The save time recorded by addCacheData is checked against the 30-minute interval, so
            // old rows are still returned but marked expired.
            appBeans.setExpired(CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL));
            return new Cache<T>((T) appBeans, false);
        }
        return null;
    }

    @Override
    public void addCacheData(Setting setting, Params params, Object responseObj) {
        if(LScreenDB.getDB() == null){
            return ;
        }
        int offset = Integer.parseInt((String) params.getParameter("offset"));
        AppCenterBeans beans = (AppCenterBeans) responseObj;
        // A first-page response means a full refresh, so existing rows are cleared before
        // inserting. Later pages append to what is there.
        if (offset == 0) {
            LScreenDB.getDB().deleteAll(null, AppCenterBean.class);
        }
        // The offset and save time are recorded before the null-data check, so even a response
        // without data updates both.
        ActivityHelper.putIntShareData(CACHE_KEY + "_offset",
                beans.getOffset());
        CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");
        if (beans.getData() == null) {
            NLog.e("AppCenterCacheUtility", "beans.getData is null");
            return ;
        }

        List<AppCenterBean> tolist = new ArrayList<AppCenterBean>();
        for (AppCenterBean be : beans.getData().getApps()) {
            tolist.add(be);
        }
        LScreenDB.getDB().insert(null, tolist);
    }

}
