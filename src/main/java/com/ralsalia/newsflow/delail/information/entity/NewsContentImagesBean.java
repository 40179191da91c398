package com.ralsalia.newsflow.delail.information.entity;

import java.io.Serializable;

/**
 * One image of a news item: the image itself, its thumbnail, and the page it links to.
 */
public class NewsContentImagesBean implements Serializable {
    private String imageUrl;
    private String thumbnail;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
