/*
 * Plain holder for one hot game: icon string, page title and url.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public class HotGameInfo {

    /** icon图片 */
    public String mIconStr;

    /** 网页标题 */
    public String mTitle;

    /** 网站url */
    public String mUrl;
}
