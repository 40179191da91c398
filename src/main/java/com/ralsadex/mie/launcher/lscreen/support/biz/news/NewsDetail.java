/*
 * Full content of one article: text, counts, source ids, related items, images and videos. @Keep
 * on it and its two nested classes stops code shrinking from removing or renaming them, so field
 * names stay as written.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class NewsDetail {

    public long contentId;
    
    public String title;
    
    public String originalUrl;

    public long releaseTime;

    public long commentNum;

    public String body;

    public long likeNum;

    public int columnId;
    
    public int topSourceId;

    public int childSourceId;

    public int contentFrom;

    public List<News> relatedNews;

    public List<DetailImage> imageList;

    public int type;

    public int videoType;

    public String sourceDesc;

    public HeadImage[] headImages;

    public List<VideoInfo> videoList;

    @Keep
    public static class DetailImage {
        public String imageUrl;
        public String description;
        public int width;
        public int height;
    }

    @Keep
    public static class VideoInfo {
        public String videoUrl;
        public String poster;
        public int width;
        public int height;
        public String description;
    }
}
