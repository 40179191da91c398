/*
 * Tracks reading of news items: syncs read state for a list, returns one item's record and marks
 * where reading starts and ends.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import java.util.List;

public interface NewsReaderTracker {
    /**
     * 同步阅读记录
     */
    void syncReads(List<News> list);
    
    NewsReadRecord getReadInfo(News news);
    
    /**
     * 开始阅读
     */
    void beginReading(News news, NewsReadRecord readInfo);

    /**
     * 结束阅读
     */
    void endReading(News news, NewsReadRecord readInfo);
}
