/*
 * Intent extra keys shared by detail screens; NewsAdItemData reads EXTRA_FROM and
 * EXTRA_NEWS_SHOW_STYLE as ints from its activity's intent, each defaulting to -1.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

public interface DetailConstants {
    String EXTRA_POSITION = "position";
    String EXTRA_URL = "url";
    String EXTRA_NEWS_ID = "news_id";
    String EXTRA_CATEGORY = "category";
    String EXTRA_FROM = "from";
    String EXTRA_NEWS = "news";
    String EXTRA_DETAIL_PIC = "detail_pic_url";
    String EXTRA_SOURCE = "come_page_source";
    String EXTRA_TITLE = "title";
    String EXTRA_APPID = "appid";
    String EXTRA_PUSH_ID = "detail_from_push_id";
    String EXTRA_PUSH_TYPE = "detail_from_pic_type";
    String EXTRA_NEWS_SHOW_STYLE = "show_style";

}
