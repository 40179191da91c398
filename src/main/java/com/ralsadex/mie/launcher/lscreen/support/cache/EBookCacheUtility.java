/*
 * Caches the first page of e-book results in LScreenDB, in the same way as the app-center cache.
 * addCacheData clears the table on a first-page response, stores the next offset and save time,
 * then inserts the books. findCacheData answers only first-page requests, building the response
 * from all stored rows. It derives noMore from the stored offset and expiry from the 30-minute
 * interval. LScreenDB.getDB() is used directly, with no check for a missing database.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.List;

public class EBookCacheUtility implements ICacheUtility {

    /**
     * Cache 30 minute.
     */
    public static final long REFRESH_INTERVAL = 30 * 60 * 1000;
    static final String CACHE_KEY = "lscreen_ebooks";
    @SuppressWarnings("unchecked")
    @Override
    public <T> Cache<T> findCacheData(Setting setting, Params params, Class<T> type) {
        // A missing or non-numeric offset makes Integer.parseInt throw. A non-zero offset gets no
        // cached answer.
        int offset = Integer.parseInt(params.getParameter("offset"));
        if (offset != 0) {
            return null;
        }
        int ntof = ActivityHelper.getIntShareData(CACHE_KEY + "_offset", -1);
        List<EBooksBean> books = LScreenDB.getDB().select(
                null, EBooksBean.class);
        if (books.size() > 0) {
            EBooksBeans bookBeans = new EBooksBeans();
            EBooksBeans.Data data = new EBooksBeans.Data();
            data.setEbooks(books);
            data.setNtof(ntof);
            bookBeans.setData(data);
            bookBeans.setCache(true);
            // noMore is true only when no offset was ever saved, or -1 was saved.
            bookBeans.setNoMore(ntof != -1 ? false : true);
            bookBeans.setStatus(String.valueOf(0));
            bookBeans.setExpired(CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL));
            return new Cache<T>((T) bookBeans, false);
        }
        return null;
    }

    @Override
    public void addCacheData(Setting setting, Params params, Object responseObj) {
        int offset = Integer.parseInt(params.getParameter("offset"));
        EBooksBeans beans = (EBooksBeans) responseObj;
        // Offset 0 starts a fresh list, so old rows are removed. Other pages append.
        if (offset == 0) {
            LScreenDB.getDB().deleteAll(null, EBooksBean.class);
        }
        
        ActivityHelper
                .putIntShareData(CACHE_KEY + "_offset", beans.getOffset());
        CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");
        // The response data is read without a null check, after the offset and save time have
        // already been recorded.
        LScreenDB.getDB().insert(null, beans.getData().getEBooks());
    }

}
