/*
 * Holds one cover image of a news item: an image URL, a source URL and an int gif-cover value.
 */
package com.ralsalia.newsflow.delail.information.entity;

/**
 * Description : 新闻数据中头图信息的bean类,headImages内部的类
 */
public class NewsHeadBean {
    private String imageUrl;
    private String originUrl;
    private int gifCover;

    /**
     * Returns imageUrl under the name url, and toString prints it as url too, while a field-based
     * JSON mapper would still bind the key imageUrl.
     */
    public String getUrl() {
        return imageUrl;
    }

    public void setUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public int getGifCover() {
        return gifCover;
    }

    public void setGifCover(int gifCover) {
        this.gifCover = gifCover;
    }

    @Override
    public String toString() {
        return "NewsHeadBean{" +
                "url='" + imageUrl + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", gifCover=" + gifCover +
                '}';
    }
}
