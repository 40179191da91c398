package com.ralsalia.newsflow.delail.information;

/**
 * Addresses of the news server. The base address is read from the system property
 * "newsflow.server" (for example "http://127.0.0.1:8080/"); with no base set, getUrl returns
 * null and HttpUtils turns the request down without a connection.
 */
public class InformationURL {

    public static final String SERVER_PROPERTY = "newsflow.server";

    public enum UrlEnum {
        news("news/list"),
        newsPushCollection("news/collection/push"),
        newsPushLike("news/like/push"),
        newsCollectionList("news/collection/list"),
        newsLikeList("news/like/list"),
        newsColumnContentsList("news/column/contents");

        private final String path;

        UrlEnum(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static String getBaseUrl() {
        String base = System.getProperty(SERVER_PROPERTY);
        if (base == null || base.length() == 0) {
            return null;
        }
        return base.endsWith("/") ? base : base + "/";
    }

    public static String getUrl(UrlEnum urlEnum) {
        String base = getBaseUrl();
        return base == null ? null : base + urlEnum.getPath();
    }
}
