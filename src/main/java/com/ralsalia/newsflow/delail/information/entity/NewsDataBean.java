/*
 * Holds one page of a news feed response: a token string and the list of news items parsed from
 * the response's contents.
 */
package com.ralsalia.newsflow.delail.information.entity;

import java.util.List;

/**
 * Description : 新闻数据中data的javabean
 */
public class NewsDataBean {
    private String token;
    private List<NewsListBean> contents;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reads the field named contents, so JSON mappers that bind by field name, such as Gson, look
     * for a contents key and not newsList.
     */
    public List<NewsListBean> getNewsList() {
        return contents;
    }

    public void setNewsList(List<NewsListBean> contents) {
        this.contents = contents;
    }

    @Override
    public String toString() {
        return "NewsDataBean{" +
                "token='" + token + '\'' +
                ", newsList=" + contents +
                '}';
    }
}
