package com.ralsadex.mie.launcher.lscreen.support.bean;

/**
 * The search engine answer: the URL template searches go to ("[%s]" stands for the words).
 */
public class SearchBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        public String url;
    }
}
