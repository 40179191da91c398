/*
 * Stored reading state of one news item in a category: finish flag, count, last position,
 * duration, start time, like flag and timestamps.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

public class NewsReadRecord {

    public long newsId;

    public String category;

    public boolean readFinished;

    public int readCount;

    public int lastReadPosition;

    public int lastReadDuration;

    public long lastReadStartTime;

    public boolean liked;

    public long createTime;

    public long updateTime;

}
