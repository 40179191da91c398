package com.ralsalia.newsflow.data;

import android.net.Uri;

/**
 * This definition how data in newsflow sdk
 *
 */

public class NewsFlowDBUtils {
    public static final String AUTHORITY = "com.ralsalia.newsflow";
    /**
     * 信息流主表
     */
    public static final String NEWS_FLOW_TABLE_NAME = "news_flow_table";
    public static final Uri NEWS_FLOW_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/" + NEWS_FLOW_TABLE_NAME);
    /**
     * 信息流缓存表
     */
    public static final String NEWS_FLOW_CACHE_TABLE_NAME = "news_flow_cache_table";
    public static final Uri NEWS_FLOW_CACHE_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/" + NEWS_FLOW_CACHE_TABLE_NAME);

    /**
     * _id is the INTEGER PRIMARY KEY of both the news flow table and its cache table.
     */
    public static final String _ID = "_id";
    /**
     * 内容ID 信息流记录的必要字段
     */
    public static final String CONTENT_ID = "content_id";
    /**
     * 判断 是否收藏
     */
    public static final String COLLECTION = "is_collection";
    /**
     * 判断 是否点赞
     */
    public static final String LIKE = "is_like";
    /**
     * 信息源id 主页点击搜索的时候,含有该信息源id的信息再新的页面显示
     */
    public static final String SOURCE_ID = "source_id";
    /**
     * 信息的标题
     */
    public static final String TITLE = "title";
    /**
     * 信息是类型
     */
    public static final String TYPE = "type";
    /**
     * 信息的点赞数量
     */
    public static final String LIKE_NUM = "like_num";
    /**
     * 信息的发表时间
     */
    public static final String RELEASE_TIME = "release_time";
    /**
     * 信息源描述
     */
    public static final String SOURCE_DESC = "source_desc";
    /**
     * 静态的信息内容的地址
     */
    public static final String CONTENT_URL = "content_url";
    /**
     * 数据显示的类型
     */
    public static final String DISPLAY_STYLE = "display_style";
    /**
     * 图片的数量
     */
    public static final String IMAGE_COUNT = "image_count";
    /**
     * 标签的打开方式,是内部打开还是浏览器打开
     */
    public static final String OPEN_TYPE = "open_type";
    /**
     * 跳转的shtml页面的地址
     */
    public static final String JUMP_URL = "jump_url";
    /**
     * 一般的信源的id
     */
    public static final String CONTENT_FROM = "content_from";
    /**
     * 栏目ID
     */
    public static final String COLUMN_ID = "column_id";
    /**
     * 视频的地址
     */
    public static final String VIDEO_URL = "video_url";
    /**
     * These columns appear in both the news flow and cache tables; their SQL types come from
     * NewsFlowDataHelper, for example VID as TEXT and DURATION as INTEGER.
     */
    public static final String VID = "vid";
    public static final String DURATION = "duration";
    public static final String HEAD_URL = "head_url";
    public static final String COLUMN_USER_COLUMN_ID = "user_column_id";
    public static final String COLUMN_USER_ICON = "user_icon_url";
    public static final String COLUMN_USER_TITLE = "user_title";
    public static final String COLUMN_USER_DESCR = "user_descr";
    /**
     * These are the flag columns of the collection and like cache tables, which are separate from
     * is_collection and is_like in the news tables.
     */
    public static final String CACHE_COLLECTION = "collection";
    public static final String CACHE_PRAISE = "praise";
    public static final String VIEW_COUNT = "view_count";
    public static final String SUMMARY = "summary";
    /**
     * 标记是否是旧数据
     */
    public static final String OLD_CACHE = "old_cache";

    /**
     * 新闻缓存收藏和点赞表
     */
    public static final String CACHE_CONTENT_ID = "content_id";

    /**
     * Projection used only to count the rows of the news flow table before seeding, so reading _id
     * alone is enough.
     */
    public static final String[] COLUMN_CACHE_DATA = new String[]{
            _ID
    };
    /**
     * Collection and like flags live in separate tables, each keyed by content_id as its primary
     * key, so there is at most one row per content item.
     */
    public static final String COLLECTION_CACHE_TABLE_NAME = "collection_cache_table";
    public static final Uri COLLECTION_CACHE_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/" + COLLECTION_CACHE_TABLE_NAME);
    public static final String LIKE_CACHE_TABLE_NAME = "like_cache_table";
    public static final Uri LIKE_CACHE_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/" + LIKE_CACHE_TABLE_NAME);

}
