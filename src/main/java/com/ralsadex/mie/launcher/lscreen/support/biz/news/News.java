/*
 * A serializable news item as shown in a feed, with ids, texts, counters, display hints, head
 * images and local read and like flags. Hashing and equality go by contentId, not id.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import android.text.TextUtils;

import java.io.Serializable;

public class News implements Serializable, Cloneable {

    /**
     * Values for openType.
     */
    public static final int OPEN_TYPE_NATIVE = 1;
    public static final int OPEN_TYPE_H5 = 2;
    public static final int OPEN_TYPE_EXTERNAL = 3;

    public long id;
    public String category;

    public int type;
    
    /**
     * 用于播放器内的行为统计用
     */
    public int position;

    public String title;

    public long publishTime;

    public long releaseTime;

    public int contentFrom;

    public String sourceDesc;

    /**
     * 二级渠道id
     */
    public int sourceId;

    public long contentId;

    public long columnId;

    public String detailUrl;

    public int openType;

    public long commentNum;

    public long likeNum;

    public int viewCount;

    public String summary;

    public String body;

    public String jumpUrl;

    public int displayStyle;

    public int imageCount;

    public HeadImage[] headImages;

    public boolean readed;

    public boolean praised;

    /**
     * Null or empty gives "", anything else comes back trimmed.
     */
    public String getSourceDesc() {
        return TextUtils.isEmpty(this.sourceDesc) ? "" : sourceDesc.trim();
    }

    /**
     * Hashes only contentId, so items equal under equals, which also compares type, always share a
     * hash.
     */
    public int hashCode() {
        return ("" + contentId).hashCode();
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null || !(o instanceof News)) {
            return false;
        } else {
            News that = (News) o;
            return that.contentId == this.contentId && that.type == this.type;
        }
    }
    
    /**
     * A shallow copy: the headImages array is shared with the original. The fallback to an empty
     * News only runs if super.clone throws, which implementing Cloneable rules out.
     */
    public News clone() {
        News obj = null;
        try {
            obj = (News) super.clone();
        } catch (CloneNotSupportedException e) {
            obj = new News();
        }
        return obj;
    }
}
