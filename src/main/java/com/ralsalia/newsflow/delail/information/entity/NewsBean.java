package com.ralsalia.newsflow.delail.information.entity;

/**
 * A news server answer: its status code (200 when it carries news) and the news data.
 */
public class NewsBean {
    private int code;
    private NewsDataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public NewsDataBean getData() {
        return data;
    }

    public void setData(NewsDataBean data) {
        this.data = data;
    }
}
