/*
 * Fetches the newest or further news of a category, reporting the list with inserted items, a
 * cached list, or a status code and message; also exposes cache, tracker and detail provider.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import java.util.List;

public interface NewsManager {
    
    interface NewsCallback {
        void onSuccess(NewsList list, List<News> insertedNews);
        
        void onCached(NewsList list);

        void onFailed(int statusCode, String statusMessage);
    }

    void fetchLatestNews(String category, NewsCallback callback);

    void loadMoreNews(String category, NewsCallback callback);

    NewsCache getNewsCache();

    NewsReaderTracker getReaderTracker();

    NewsInfoProvider getNewsInfoProvider();
}
