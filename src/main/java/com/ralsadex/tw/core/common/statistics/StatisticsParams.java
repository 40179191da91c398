/*
 * Holds the fixed strings for client statistics reports, plus a small factory for the parameter
 * map that carries them. By prefix, KEY_ constants name entries inside a parameter map and EVENT_
 * constants name the reported action. Each is a static final String, so other classes compile the
 * value in directly, and changing one means recompiling every user. The class keeps no state, and
 * getParams only builds an empty map.
 */
package com.ralsadex.tw.core.common.statistics;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.util.HashMap;

/**
 * 此类为客户端上报统计信息参数说明
 * */

public class StatisticsParams implements NoNeedProguard{

    /**
     * Returns a new, empty HashMap on each call, so reports never share a map. The size argument
     * is only the initial capacity: getParams(2) can still hold three entries, because the map
     * grows. Zero is accepted, and a negative size makes the HashMap constructor throw
     * IllegalArgumentException.
     */
    public static HashMap<String,String> getParams(int size) {
        return new HashMap<>(size);
    }

    /**
     * These four key strings have no theme_store_ prefix, unlike most keys below, so one map can
     * hold both naming styles.
     */
    public static final String KEY_WALLPAPER_ID = "wallpaper_id";
    public static final String KEY_WALLPAPER_NAME = "wallpaper_name";
    public static final String KEY_WALLPAPER_AUTHOR = "wallpaper_author";
    /**
     * The string wallpaper_classify is separate from the classify id and classify name keys
     * further down, so a value put under one is not found under the others.
     */
    public static final String KEY_WALLPAPER_CLASSIFY = "wallpaper_classify";

	//数据上传相关字段
	public static final String KEY_ONLINE_THEME_NAME = "theme_store_online_theme_name";
	/**
	 * launch_way is also unprefixed.
	 */
	public static final String KEY_LAUNCH_WAY = "launch_way";
	public static final String KEY_THEME_NAME="theme_store_theme_name";
	public static final String KEY_THEME_ID="theme_store_theme_id";
	public static final String KEY_PUSH_INFO="theme_store_push_info";
	public static final String KEY_BANNER_ID="theme_store_banner_id";
	/**
	 * The field name ends in LOCATION but the string ends in _location_count, so match reported
	 * data by the string, not the field name.
	 */
	public static final String KEY_BANNER_LOCATION="theme_store_banner_location_count";
	public static final String KEY_WALLPAPER_CLASSIFY_ID="theme_store_wallpaper_classify_id";
	public static final String KEY_WALLPAPER_CLASSIFY_NAME="theme_store_wallpaper_classify_name";
    public static final String KEY_WALLPAPER_TOPICS_ID="theme_store_wallpaper_topics_id";
    public static final String KEY_WALLPAPER_TOPICS_NAME="theme_store_wallpaper_topics_name";


	//数据上报相关key
	public static final String EVENT_THEME_PAGER ="theme_store_online_theme_pager";
	/**
	 * These two launch tab event strings lack the theme_store_ prefix that the other event names
	 * carry.
	 */
	public static final String EVENT_LAUNCH_TAB_THEME_COUNT ="launch_tab_theme_count";//启动主题tab数量
	public static final String EVENT_LAUNCH_TAB_WALLPAPER_COUNT ="launch_tab_wallpaper_count";	//启动壁纸tab数量
	public static final String EVENT_ONLINE_THEME_CLICK ="theme_store_online_theme_click";//点击事件 （在线）
	public static final String EVENT_ONLINE_WALLPAPER_CLICK ="theme_store_online_wallpaper_click";//点击事件 （在线）
	public static final String EVENT_DOWNLOAD_MANAGER ="theme_store_download_manager_count";//下载管理数量
	public static final String EVENT_WALLPAPER_FEATURED_COUNT="theme_store_wallpaper_featured_count";//推荐壁纸
	public static final String EVENT_WALLPAPER_CLASSIFY_COUNT="theme_store_wallpaper_classify_count";//壁纸分类
	public static final String EVENT_WALLPAPER_CLASSIFY_ITEM_COUNT="theme_store_wallpaper_classify_item_count";//分类列表点击量
	public static final String EVENT_WALLPAPER_CLASSIFY_ITEM_DOWNLOAD_COUNT="theme_store_wallpaper_classify_item_download_count";//分类列表下载量
    public static final String EVENT_WALLPAPER_TOPICS_COUNT="theme_store_wallpaper_topics_count";
    /**
     * The next line has the same note, but the strings differ: this one is item_count and the next
     * is item_download_count.
     */
    public static final String EVENT_WALLPAPER_TOPICS_ITEM_COUNT="theme_store_wallpaper_topics_item_count";	//壁纸专题
	public static final String EVENT_WALLPAPER_TOPICS_ITEM_DOWNLOAD_COUNT="theme_store_wallpaper_topics_item_download_count";//壁纸专题
	public static final String EVENT_LAUNCH_WAY_COUNT= "theme_store_launch_way_count";//启动入口
	public static final String EVENT_SHARE_CLICK_COUNT="theme_store_share_click_count";//分享点击量
	public static final String EVENT_SHARE_SHOW_ALL_COUNT="theme_store_share_show_all_count";//分享显示量

	public static final String EVENT_DOWNLOAD_MANAGER_START ="theme_store_download_manager_download_start";//下载管理点击开始
	public static final String EVENT_DOWNLOAD_MANAGER_PAUSE ="theme_store_download_manager_download_pause";//下载管理点击暂停
	/**
	 * This event and the three after it drop the download_ segment that the start and pause
	 * strings keep.
	 */
	public static final String EVENT_DOWNLOAD_MANAGER_CANCEL ="theme_store_download_manager_cancel";//下载管理点击取消
	public static final String EVENT_DOWNLOAD_MANAGER_SELECT_ALL ="theme_store_download_manager_select_all";//下载管理点击全选
	public static final String EVENT_DOWNLOAD_MANAGER_DELETE ="theme_store_download_manager_delete";//下载管理点击删除
	public static final String EVENT_DOWNLOAD_MANAGER_BATCH_DELETE ="theme_store_download_manager_batch_delete";//下载管理点击批量删除
	/**
	 * The field says LOCAL, but the string says mine_pager.
	 */
	public static final String EVENT_LOCAL_PAGER ="theme_store_mine_pager";//我的页

	public static final String EVENT_WALLPAPER_PAGER ="theme_store_online_wallpaper_pager";
	public static final String EVENT_BANNER_CLICK="theme_store_banner_click";
	public static final String EVENT_THEME_BANNER_DOWNLOAD_COUNT="theme_store_banner_download_count";
	/**
	 * This event string ends in location_click_count, while KEY_BANNER_LOCATION ends in
	 * location_count, so the key and the event are not interchangeable.
	 */
	public static final String EVENT_THEME_BANNER_LOCATION_COUNT="theme_store_banner_location_click_count";
	public static final String EVENT_THEME_DETAIL_BROWSE_COUNT="theme_store_theme_detail_browse_count";//主题详情浏览量

	//我的 点击事件
	public static final String EVENT_LOCAL_THEME_CANCEL_CLICK="theme_store_local_theme_cancel_count";//取消点击量
	public static final String EVENT_LOCAL_THEME_SELECT_ALL_CLICK="theme_store_local_theme_select_all_count";//全选点击量
	public static final String EVENT_LOCAL_THEME_BATCH_DELETE_CLICK="theme_store_local_theme_batch_delete_count";//批量删除点击量
	public static final String EVENT_LOCAL_WALLPAPER_BATCH_DELETE_CLICK="theme_store_local_wallpaper_batch_delete_count";//批量删除点击量
	public static final String EVENT_LOCAL_GALLERY_CLICK="theme_store_local_gallery_click_count";//本地相册点击量
	/**
	 * The theme and wallpaper long-click events share a note and differ only in their theme or
	 * wallpaper segment.
	 */
	public static final String EVENT_LOCAL_THEME_LONG_CLICK="theme_store_local_theme_long_click_count";//长按编辑点击量
	public static final String EVENT_LOCAL_WALLPAPER_LONG_CLICK="theme_store_local_wallpaper_long_click_count";//长按编辑点击量
	public static final String EVENT_LOCAL_THEME_UPDATE="theme_store_local_theme_update_count";//更新按钮点击量
	/**
	 * This uses online_theme_update_count, and the line above uses local_theme_update_count,
	 * although both carry the same note.
	 */
	public static final String EVENT_ONLINE_THEME_UPDATE="theme_store_online_theme_update_count";//更新按钮点击量
	public static final String EVENT_LOCAL_THEME_ALL_CLICK="theme_store_local_theme_all_count";//全部按钮点击量
	public static final String EVENT_LOCAL_WALLPAPER_ALL_CLICK="theme_store_local_wallpaper_all_count";//全部按钮点击量
	//主题本地应用
	public static final String EVENT_LOCAL_THEME_APPLY_UPDATE="theme_store_local_theme_apply_update";//我的页主题点击应用量（有更新）
	/**
	 * The four apply events split on two choices, the local page or the online list, and with or
	 * without an update, which gives four distinct strings, so pick the one that matches both.
	 */
	public static final String EVENT_LOCAL_THEME_APPLY_NO_UPDATE="theme_store_local_theme_apply_no_update";//我的页主题点击应用量（无更新）
	public static final String EVENT_ONLINE_THEME_APPLY_UPDATE="theme_store_online_theme_apply_update";//在线列表主题点击应用量（有更新）
	public static final String EVENT_ONLINE_THEME_APPLY_NO_UPDATE="theme_store_online_theme_apply_no_update";//在线列表点击应用量（无更新）
	//主题缩略图点击
	public static final String EVENT_THEME_DETAIL_LOCAL_THUMBNAIL_CLICK="theme_store_local_theme_thumbnail_click";//我的页缩略图点击量
	public static final String EVENT_THEME_DETAIL_ONLINE_THUMBNAIL_CLICK="theme_store_online_theme_thumbnail_click";//在线列表缩略图点击量

	//主题操作按钮点击数量
	public static final String EVENT_THEME_DETAIL_APPLY_SUCCESS="theme_store_theme_apply_success";//主题详情应用成功量
	/**
	 * Success and failure are separate event names, not one event with a result parameter.
	 */
	public static final String EVENT_THEME_DETAIL_APPLY_FAIL="theme_store_theme_apply_fail";//主题详情应用失败量
	public static final String EVENT_THEME_DOWNLOAD_COUNT="theme_store_theme_download_count";//主题下载量
	public static final String EVENT_THEME_DETAIL_PAUSE="theme_store_theme_pause_count";//主题下载暂停量
    /**
     * This string differs from the theme download count two lines up only by the _all_ segment.
     */
    public static final String EVENT_THEME_DETAIL_DOWNLOAD_ALL_COUNT="theme_store_theme_download_all_count";//主题点击下载量

	/**
	 * The field name says ONLINE, but the string is wallpaper_detail_browse_count, with no online
	 * segment.
	 */
	public static final String EVENT_ONLINE_WALLPAPER_BROWSE_COUNT="theme_store_wallpaper_detail_browse_count";//壁纸详情浏览量
	/**
	 * The string contains apply_online_success, although the field name has no ONLINE.
	 */
	public static final String EVENT_WALLPAPER_APPLY_SUCCESS="theme_store_wallpaper_apply_online_success";//壁纸在线壁纸应用成功量
	public static final String EVENT_WALLPAPER_APPLY_ONLINE_COUNT="theme_store_wallpaper_apply_online_count";//壁纸在线应用量 （按钮点击量）
	public static final String EVENT_WALLPAPER_APPLY_LOCAL_COUNT="theme_store_wallpaper_apply_local_count";//壁纸本地应用量
	public static final String EVENT_WALLPAPER_APPLY_LOCAL_SUCCESS="theme_store_wallpaper_apply_local_success";//壁纸本地应用量 （应用按钮点击量）
	public static final String EVENT_WALLPAPER_DETAIL_DOWNLOAD_COUNT="theme_store_wallpaper_download_count";//壁纸下载量
    /**
     * Like the theme pair above, the download_all string is kept apart from the plain
     * download_count string.
     */
    public static final String EVENT_WALLPAPER_DETAIL_DOWNLOAD_COUNT_ALL="theme_store_wallpaper_download_all_count";//壁纸详情点击下载量

	/**
	 * These detail share strings are distinct from the general share click and share show counts.
	 */
	public static final String EVENT_WALLPAPER_SHARE_CLICK="theme_store_wallpaper_detail_share";//壁纸详情分享量
	public static final String EVENT_THEME_DETAIL_SHARE_CLICK="theme_store_theme_detail_share";//主题详情分享量

    /**
     * These event strings contain the push_info segment that the KEY_PUSH_INFO key also uses, but
     * they are event names, not parameter keys.
     */
    public static final String EVENT_PUSH_INFO_WALLPAPER_CLASSIFY_COUNT = "theme_store_push_info_wallpaper_classify_count";  //消息推送壁纸分类进入量
    public static final String EVENT_PUSH_INFO_WALLPAPER_TOPICS_COUNT = "theme_store_push_info_wallpaper_topics_count";  //消息推送壁纸专题进入量
    public static final String EVENT_PUSH_INFO_THEME_DETAIL_COUNT = "theme_store_push_info_theme_detail_count";  //消息推送主题详情进入量
    public static final String EVENT_PUSH_INFO_WALLPAPER_DOWNLOAD_COUNT = "theme_store_push_info_wallpaper_download_count";  //消息推送壁纸下载点击量
    public static final String EVENT_PUSH_INFO_THEME_DOWNLOAD_COUNT = "theme_store_push_info_theme_download_count";  //消息推送主题下载点击量
}
