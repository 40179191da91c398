/*
 * Store of news items keyed by id, with lookup, insert, removal and clearing.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

public interface NewsCache {

    News get(long newsId);

    void addTo(News news);
    
    News removeFrom(long newsId);
    
    void clear();
}
