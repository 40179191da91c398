package com.ralsadex.mie.launcher.lscreen.support.bean;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.annotation.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news item of the news list answer, also stored in the screen's database.
 */
public class NewsBean implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Row id of the list; the paging cursors are these ids. */
    @PrimaryKey(column = "id")
    private long id;
    private long contentId;
    private int type;
    private String title;
    private String url;
    private long hits;
    private int imageCount;
    private int imgDisplayStyle;
    private String sourceId;
    private long publishTime;
    private boolean haveRead;
    private String categoryCode;
    private ArrayList<NewsBeanImageInfo> headImages;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getHits() {
        return hits;
    }

    public void setHits(long hits) {
        this.hits = hits;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getImgDisplayStyle() {
        return imgDisplayStyle;
    }

    public void setImgDisplayStyle(int imgDisplayStyle) {
        this.imgDisplayStyle = imgDisplayStyle;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public ArrayList<NewsBeanImageInfo> getHeadImages() {
        return headImages;
    }

    public void setHeadImages(ArrayList<NewsBeanImageInfo> headImages) {
        this.headImages = headImages;
    }
}
