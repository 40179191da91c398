/*
 * Models a single news item in the feed and is the element type of NewsDataBean's list. Most
 * members are plain properties filled from the server response. It also carries two public UI
 * flags and an Android Intent that do not come from the feed. Items sort by popularity through
 * compareTo.
 */
package com.ralsalia.newsflow.delail.information.entity;

import android.content.Intent;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * Description : 新闻列表每一条新闻的javabean
 */
public class NewsListBean implements Comparable<NewsListBean> {
    /**
     * Public and mutable, so any caller can flip it directly. It starts false on every new
     * instance, including instances built by a JSON parser.
     */
    public boolean hasDisplay = false;      //判断是否曝光过的标志,默认是false
    /**
     * Shares state with setIsPlay and getIsPlay. Being public, it can also be written directly,
     * bypassing those methods.
     */
    public boolean isPlay = false;      //用于视频是否已经播放

    /**
     * @param isPlay 设置视频是否已经播放
     */
    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    /**
     * @return 获取视频是否已经被播放
     */
    public boolean getIsPlay() {
        return isPlay;
    }

    /**
     * vid : 视频id
     * duration : 视频时长，如果是图片新闻，则该字段为0
     */
    private String vid;
    /**
     * Stored as a long with no unit fixed by this class, so callers must agree on the unit they
     * read and write.
     */
    private long duration;
    /**
     * 新闻id
     */
    private int contentId;
    /**
     * 新闻标题
     */
    private String title;
    /**
     * 新闻类型：
     * 0代表图集新闻，
     * 1代表图文新闻，
     * 2代表视频新闻，
     * 3代表游览器加载网址的新闻
     */
    private int type;
    /**
     * 新闻来源id，取值为推荐源或这本地源，1表示推荐，2表示本地，有些字段可能直接为空
     */
    private int sourceId;
    /**
     * 新闻来源描述
     */
    private String sourceDesc;
    /**
     * 新闻点赞数量，如果点赞数量为0，该字段为null
     */
    private int likeNum;
    /**
     * 新闻发布时间
     */
    private long releaseTime;
    /**
     * 新闻概况，主要用于一些文字展示不全的情况，这里的概要为新闻的原始文字
     */
    private String summary;
    /**
     * 新闻浏览数量，如果为“0”，该字段为null
     */
    private int viewCount;
    /**
     * 内容中图片的数量，图集新闻有数量，其余的都为0
     * PS暂不使用
     */
    private int imageCount;
    /**
     * 新闻展示的样式(目前没有用)
     */
    private int displayStyle;
    /**
     * 打开新闻条目方式(目前没有用)
     */
    private int openType;
    /**
     * 新闻URL，注意图文新闻的详情需要调用此Url进行展示，包括视频新闻播放的URL也是这个
     */
    private String jumpUrl;
    /**
     * 新闻内容来源(目前没有用)
     */
    private int contentFrom;
    /**
     * 新闻内容提供商(目前没有用)
     */
    private Object provider;
    /**
     * 图集新闻和视频新闻所属专栏id,否则为0
     */
    private int columnId;
    /**
     * 新闻对应专栏，目前只有图集有，其余都为null
     */
    private NewsUserBean column;
    /**
     * 该用户是否对该新闻进行点赞，如果是true，表示点赞(有限制)
     */
    private boolean like;
    /**
     * 该用户是否对该新闻进行收藏
     */
    private boolean collection;
    /**
     * 新闻对应的封面照片，如果是单图和多图，该字段只取第一个，且List中只含有一条，图集和直播中这个字段为null
     */
    private List<NewsHeadBean> headImages;
    /**
     * 图集中的新闻图片，及相关信息
     */
    private List<NewsContentImagesBean> contentImages;
    /**
     * 供mainActivity匹配Intent使用的属性
     */
    private transient Intent intent;
    /**
     * videoUrl : 视频详情播放的url，在原版新闻中是没有的，但是视频信息流视频详情播放需要这个字段
     */
    private String videoUrl;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(int displayStyle) {
        this.displayStyle = displayStyle;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getContentFrom() {
        return contentFrom;
    }

    public void setContentFrom(int contentFrom) {
        this.contentFrom = contentFrom;
    }

    public Object getProvider() {
        return provider;
    }

    public void setProvider(Object provider) {
        this.provider = provider;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller show up in this
     * bean.
     */
    public List<NewsHeadBean> getHeadImages() {
        return headImages;
    }

    public void setColumn(NewsUserBean column) {
        this.column = column;
    }

    public NewsUserBean getColumn() {
        return this.column;
    }


    public boolean getLike() {
        return this.like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getCollection() {
        return this.collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public void setHeadImages(List<NewsHeadBean> headImages) {
        this.headImages = headImages;
    }

    public void setContentImages(List<NewsContentImagesBean> contentImages) {
        this.contentImages = contentImages;
    }

    /**
     * The getter name differs from the field contentImages, so name-based mappers see the key
     * contentImages.
     */
    public List<NewsContentImagesBean> getContentImagesBeans() {
        return contentImages;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Holds a live Android Intent next to the feed data. Anything that serializes this bean by its
     * fields will also meet this field.
     */
    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Prints most properties but leaves out hasDisplay, isPlay, column, like and collection, so
     * log output does not show them.
     */
    @Override
    public String toString() {
        return "NewsListBean{" +
                "contentId=" + contentId +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", sourceId=" + sourceId +
                ", sourceDesc='" + sourceDesc + '\'' +
                ", likeNum=" + likeNum +
                ", releaseTime=" + releaseTime +
                ", summary='" + summary + '\'' +
                ", viewCount=" + viewCount +
                ", imageCount=" + imageCount +
                ", displayStyle=" + displayStyle +
                ", openType=" + openType +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", contentFrom=" + contentFrom +
                ", provider=" + provider +
                ", columnId=" + columnId +
                ", videoUrl='" + videoUrl + '\'' +
                ", headImages=" + headImages +
                ", contentImages=" + contentImages +
                ", intent=" + intent +
                ", vid=" + vid +
                ", duration=" + duration +
                '}';
    }

    /**
     * Orders items by popularity, most viewed first and then most liked. It uses comparisons
     * instead of subtraction, so extreme int values cannot overflow. Example: views 50 vs 80 gives
     * 1, so the 80-view item sorts first. With equal views of 30, likes 7 vs 2 gives -1, so this
     * item comes first. Equal views and likes return 0, so a stable sort keeps their input order,
     * and a TreeSet would keep only one of them.
     */
    @Override
    public int compareTo(@NonNull NewsListBean bean) {
        if (this.viewCount < bean.viewCount) {
            return 1;
        } else if (this.viewCount > bean.viewCount) {
            return -1;
        } else {
            if (this.likeNum < bean.likeNum) {
                return 1;
            } else if (this.likeNum > bean.likeNum) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
