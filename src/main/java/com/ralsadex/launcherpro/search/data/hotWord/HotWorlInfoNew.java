package com.ralsadex.launcherpro.search.data.hotWord;

import java.util.List;

/**
 * Hot-word list as the server sends it: {"data":[{"keyword":..,"url":..},..]} (read with Gson).
 */
public class HotWorlInfoNew {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String keyword;
        private String url;

        public String getKeyword() {
            return keyword;
        }

        public String getUrl() {
            return url;
        }
    }
}
