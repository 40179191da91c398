package com.ralsadex.launcherpro.search.data.recommend;

/**
 * One recommended entry: mType "app" for an app download, anything else for a web page.
 */
public class RecommendApp {
    public String mType = "";
    public String mTitle;
    public String mIconUrl;
    public String mDownLoadUrl;
}
