/*
 * Caches wallpaper list pages in the LScreenDB table and in shared preferences, and serves only
 * the first page back. addCacheData stores each page's rows, the next offset and a save time.
 * findCacheData, called with offset 0, rebuilds a WallpaperBeans from every stored row, together
 * with that offset and an expiry flag. Both methods do nothing when LScreenDB.getDB() is null.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.List;

public class WallpaperCacheUtility implements ICacheUtility {

    /**
     * Prefix for the "_offset" and "_savetime" preference keys that both methods share.
     */
    static final String CACHE_KEY = "lscreen_wallpapers";

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so data saved more than 30 minutes ago is flagged expired.
     */
    public static final long REFRESH_INTERVAL = 30 * 60 * 1000;

    @Override
    @SuppressWarnings("unchecked")
    public <T> Cache<T> findCacheData(Setting setting, Params params, Class<T> tClass) {
        Cache<T> cache = null;
        if (LScreenDB.getDB() != null) {
            // Integer.parseInt throws NumberFormatException if the offset parameter is absent or
            // not numeric.
            int offset = Integer.parseInt(params.getParameter("offset"));
            // Only the first page is served from the cache; any other offset returns null.
            if (offset == 0) {
                // Is -1 if no offset has ever been stored.
                int ntof = ActivityHelper.getIntShareData(CACHE_KEY + "_offset", -1);
                final List<WallpaperBean> wallpaperBeans =
                        LScreenDB.getDB().select(null, WallpaperBean.class);
                if (wallpaperBeans.size() > 0) {
                    WallpaperBeans beans = new WallpaperBeans();
                    WallpaperBeans.Data data = new WallpaperBeans.Data();
                    data.setWallpapers(wallpaperBeans);
                    data.setNtof(ntof);

                    beans.setData(data);
                    beans.setCache(true);
                    // No more pages when the stored next offset is -1, whether it was saved as -1
                    // or never saved.
                    beans.setNoMore(ntof == -1);
                    beans.setStatus("0");
                    boolean expired = CacheTimeUtils.isExpired(CACHE_KEY + "_savetime",
                            REFRESH_INTERVAL);
                    beans.setExpired(expired);

                    cache = new Cache<T>((T) beans, false);
                }
            }
        }
        // Null when there is no database, the offset is nonzero or the table is empty.
        return cache;
    }

    @Override
    public void addCacheData(Setting setting, Params params, Object o) {
        if (LScreenDB.getDB() != null) {
            int offset = Integer.parseInt(params.getParameter("offset"));
            final WallpaperBeans wallpaperBeans = (WallpaperBeans) o;
            if (offset == 0) {
                // A fetch at offset 0 replaces the table, and later pages append to it.
                LScreenDB.getDB().deleteAll(null, WallpaperBean.class);
            }
            ActivityHelper.putIntShareData(CACHE_KEY + "_offset", wallpaperBeans.getOffset());
            // Every saved page resets the timestamp that findCacheData checks for expiry.
            CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");

            LScreenDB.getDB().insert(null, wallpaperBeans.getData().getWallpapers());
        }
    }
}
