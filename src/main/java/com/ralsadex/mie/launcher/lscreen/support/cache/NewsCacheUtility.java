/*
 * Keeps news cache bookkeeping in LScreenDB. A single-thread executor runs addCacheData and
 * haveRead, so their writes happen one at a time in the order submitted. addCacheData clears the
 * stored NewsBean rows on a fresh or full downward load and records the save time, but it does not
 * insert the response's news. findCacheData returns null on every path, after reading the local
 * language. haveRead marks one bean read and logs its id. getHaveReadNews returns up to 100 of
 * those read records.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsHaveReadBean;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsCacheUtility implements ICacheUtility {

    /**
     * Cache 30 minute.
     */
    public static final long REFRESH_INTERVAL = 30 * 60 * 1000;
    static final String CACHE_KEY = "lscreen_news";
    /**
     * Shared by addCacheData and haveRead, this executor keeps a clear and a read-mark from
     * running at the same time.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Override
    public <T> Cache<T> findCacheData(Setting setting, Params params, Class<T> type) {
        if (LScreenDB.getDB() == null) {
            return null;
        }
        // Long.parseLong throws if newsid is missing or not numeric, before null is returned.
        long newsId = Long.parseLong(params.getParameter("newsid"));
        if (LScreenManager.getInstance() != null && LScreenManager.getInstance().getContext() != null) {
            new Extra().setKey(InnAndroidUtil.getLocalLauguage(LScreenManager.getInstance().getContext()));
            InnAndroidUtil.getLocalLauguage(LScreenManager.getInstance().getContext());
        }
        return null;
    }

    @Override
    public void addCacheData(final Setting setting, final Params params, final Object responseObj) {
        if (LScreenDB.getDB() == null) {
            return ;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The parameters are parsed inside the task, so a bad newsid fails on the executor
                // thread rather than in the caller.
                long newsId = Long.parseLong(params.getParameter("newsid"));
                String direction = params
                        .getParameter("direction");
                NewsBeans beans = (NewsBeans) responseObj;
                // Because && binds tighter than ||, rows are cleared when newsid is 0, or when
                // direction is "down" and exactly 20 items came back. For example, newsid 57,
                // "down", 20 items clears the rows, while 15 items keeps them.
                if (beans.getData() != null 
                        && (newsId == 0 
                                || "down".equalsIgnoreCase(direction) && beans.getData()
                                .getNews().size() == 20)) {
                    LScreenDB.getDB().deleteAll(null,
                            NewsBean.class);
                }
                
                // The save time is updated whether or not rows were cleared.
                CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");
            }
        });
    }

    public static void haveRead(final NewsBean bean) {
        if (LScreenDB.getDB() == null) {
            return ;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the caller's object inside the task, so it changes only once
                // the executor reaches this job.
                bean.setHaveRead(true);
                LScreenDB.getDB().insertOrReplace(null, new NewsBean[]{bean});
                // A separate NewsHaveReadBean row keeps the read mark by id, apart from the
                // NewsBean rows that addCacheData may clear.
                LScreenDB.getDB().insert(null, new NewsHaveReadBean[]{new NewsHaveReadBean(bean.getId())});
            }
        });
    }

    @SuppressWarnings("unchecked")
    static List<NewsHaveReadBean> getHaveReadNews() {
        List<NewsHaveReadBean> beans = null;
        if (LScreenDB.getDB() == null) {
            return new ArrayList<NewsHaveReadBean>();
        }
        try {
            // The query asks for the read records ordered by id descending with a limit of "100".
            beans = LScreenDB.getDB().
                    select(NewsHaveReadBean.class, null, null, null,
                            null, "id desc", "100");
        } catch (Exception e) {
            // Any query failure gives an empty list, the same as having no database.
            beans = new ArrayList<NewsHaveReadBean>();
        }
        return beans;
    }
}
