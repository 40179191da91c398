/*
 * Shared limits, page sizes, query modes and expiry times for news loading.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

public interface NewsConstants {

    int QUERY_TYPE_MORE = 0;

    int QUERY_TYPE_LOAD = 1;

    /**
     * 24 × 3600 × 1000 = 86,400,000 ms, one day; NEWS_DETAIL_EXPIRED_TIME below works out to
     * 3,600,000 ms, one hour.
     */
    long MAX_READ_DURATION = 24 * 3600 * 1000L;

    int NEWS_MORE_CACHE_SIZE = 30;
    int NEWS_MORE_LIMIT = 1000;
    /**
     * 书签缓存队列容量
     */
    int MAX_NEWS_CACHE_CAPACITY = 10;

    /**
     * 内容详情超时时间
     */
    long NEWS_DETAIL_EXPIRED_TIME = 1 * 60 * 60 * 1000L;
    
    /**
     * 内存缓存数量
     */
    int NEWS_MEMORY_CACHE_SIZE = 24;

    /**
     * 【删除】缓存
     */
    int OPERATE_DELETE_CACHE = 1;

    int DEFAULT_COMMENT_PAGE_SIZE = 15;
    
    int DEFAULT_NEWS_PAGE_SIZE = 10;
}
