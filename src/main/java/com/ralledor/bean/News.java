/*
 * Holds one news item as a plain serializable record: ids, counters, timestamps, text, cover
 * images and a layout style. Each field is read and written through a matching getter and setter
 * that neither checks nor changes the value, and ShowStyle gives named integers for showStyle.
 */
package com.ralledor.bean;

import java.io.Serializable;

/**
 * title, sourceDesc, detailUrl and body start as non-null strings, while token and headImages
 * start null and every number starts at zero.
 */
public class News implements Serializable {
    /**
     * 评论数量
     */
    private long commentNum;
    /**
     * 新闻id
     */
    private long contentId;
    /**
     * 标题
     */
    private String title = "";
    /**
     * 新闻类型，0：一般新闻，1：特型新闻
     */
    private int type;
    /**
     * 新闻头源
     */
    private String sourceDesc = "";
    /**
     * 最近一次发布时间,单位为毫秒
     */
    private long originalReleaseTimestamp;
    /**
     * 封面图列表，格式为 ["xxx.img", "xxx.img"]
     */
    private String[] headImages;
    /**
     * 新闻详情页URL
     */
    private String detailUrl = "";
    /**
     * 用户操作的标识
     */
    private String token;
    /**
     * 发布时间
     */
    private long publishedTime;
    /**
     * 点赞数量
     */
    private long praisenNum;
    /**
     * 阅读数量
     */
    private int views;
    /**
     * 网页内容
     */
    private String body = "";

    /**
     * 本地使用，显示图的总数量
     */
    private int imageCount;
    /**
     * 显示风格
     */
    private int showStyle;

    /**
     * views is an int, unlike the long comment and praise counters, so it holds at most
     * Integer.MAX_VALUE.
     */
    public int getViews() {
        return views;
    }


    public void setViews(int views) {
        this.views = views;
    }

    public long getPraisenNum() {
        return praisenNum;
    }

    public void setPraisenNum(long praisenNum) {
        this.praisenNum = praisenNum;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters accept null, so a string field that starts non-null can still become null after a
     * set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored; nothing limits type to the two values its field comment names.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public long getOriginalReleaseTimestamp() {
        return originalReleaseTimestamp;
    }

    public void setOriginalReleaseTimestamp(long originalReleaseTimestamp) {
        this.originalReleaseTimestamp = originalReleaseTimestamp;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getHeadImages() {
        return headImages;
    }

    /**
     * Stores the caller's array reference without copying it.
     */
    public void setHeadImages(String[] headImages) {
        this.headImages = headImages;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getShowStyle() {
        return showStyle;
    }

    /**
     * Any int is accepted; nothing checks it against the ShowStyle constants.
     */
    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    /**
     * SP_T:标题和摘要同一个容器;BP_T：标题和摘要不同容器
     */
    public interface ShowStyle {
        /**
         * Values run from 1 to 11 with no 0, so a News whose showStyle was never set keeps the
         * field default 0 and matches none of them.
         */
        int ONE_SP_T = 1;
        int THREE_SP_T = 2;
        int ONE_BP_T = 3;
        int ONE_BP_TWO_SP_T = 4;
        int GIF_BP_T = 5;
        int GIF_SP_T = 6;
        int BP_T = 7;
        int TEXT = 8;
        int VIDEO_BP_T = 9;
        int VIDEO_SP_T = 10;
        int EVALUATION = 11;
    }
}
