package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.util.List;

/**
 * The news list answer: a page of news items.
 */
public class NewsBeans extends BaseBean {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        private List<NewsBean> news;

        public List<NewsBean> getNews() {
            return news;
        }

        public void setNews(List<NewsBean> news) {
            this.news = news;
        }
    }
}
