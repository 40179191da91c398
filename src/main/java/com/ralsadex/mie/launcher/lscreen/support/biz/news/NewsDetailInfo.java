/*
 * Wraps a detail with its category, the time it was last refreshed for cache expiry, and its read
 * record.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import android.support.annotation.Keep;

@Keep
public class NewsDetailInfo {
    public NewsDetail content;

    public String category;
    /**
     * 缓存超时
     */
    public long lastUpdateTime;
    
    public NewsReadRecord readRecord;
}
