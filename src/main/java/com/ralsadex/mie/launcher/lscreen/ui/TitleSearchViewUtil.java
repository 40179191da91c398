/*
 * Holds the search URL template in a static field and inserts an encoded query into it. On its
 * first call getInstance creates the singleton and swaps in a cached template if one exists.
 * doRefresh fetches a new template in the background at most once per interval, and a non-empty
 * result replaces and caches it. getRealUrl is static and uses whichever template is current.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.cache.SearchCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;

import java.net.URLEncoder;

public class TitleSearchViewUtil {

    /**
     * The literal "[%s]" marker is replaced by text substitution; it is not a format specifier.
     */
    private static String SEARCH_ENGINE_URL = "https://us.search.yahoo.com/yhs/search?hspart=PARTNER_ID&hsimp=PARTNER_IMPL_ID&p=[%s]";

    private static TitleSearchViewUtil mInstance;

    private long lastUpdateMilli;

    /**
     * Seven days in milliseconds: 7 × 86400 × 1000 = 604,800,000.
     */
    private static final long UPDATE_INTERVAL = 7 * 86400 * 1000L;

    /**
     * Synchronized so concurrent first calls create one instance and read the cached URL once.
     */
    public synchronized static TitleSearchViewUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TitleSearchViewUtil();
            String shareUrl = SearchCacheUtility.getShareUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                SEARCH_ENGINE_URL = shareUrl;
                LLog.v("SEARCH_ENGINE_URL : " + SEARCH_ENGINE_URL);
            }
            LLog.v("getShareUrl : " + shareUrl);
        }
        return mInstance;
    }

    class GetSearchUrlTask extends WorkTask<Void, Void, SearchBean> {

        @Override
        public SearchBean workInBackground(Void... params) throws TaskException {
            LScreenSDK sdk = LScreenSDK.newInstance();
            return sdk.getSearchEngineUrl();
        }

        @Override
        protected void onSuccess(SearchBean result) {
            if (result != null && result.data != null && !TextUtils.isEmpty(result.data.url)) {
                SEARCH_ENGINE_URL = result.data.url;
                LLog.v("SEARCH_ENGINE_URL changed : " + result.data.url);
                SearchCacheUtility.saveUrl(result);
            }
        }

    }

    public void doRefresh() {
        long now = System.currentTimeMillis();
        // lastUpdateMilli starts at 0, so the first call always fetches; now < lastUpdateMilli
        // also refetches after the clock moves backwards. The time is stamped when the task
        // starts, so a failed fetch still waits the full interval.
        if (now < lastUpdateMilli || now > lastUpdateMilli + UPDATE_INTERVAL) {
            new GetSearchUrlTask().execute();
            lastUpdateMilli = now;
        }
    }

    public static String getRealUrl(String title) throws Exception {
        // Form encoding turns spaces into "+", e.g. "a b" gives "a+b"; replace substitutes every
        // "[%s]" occurrence.
        String encodeUrl = URLEncoder.encode(title, "utf-8");
        return SEARCH_ENGINE_URL.replace("[%s]", encodeUrl);
    }

}
