/*
 * Declares the event strings for a second statistics channel. MIBCStatisticsImp.onEvent expects
 * its key argument to come from here and writes it unchanged into the KEY column. The constants
 * are grouped as a launcher entry, the theme tab and its top bar, the wallpaper sections and the
 * local page. There are no methods and no state.
 */
package com.ralsadex.tw.core.common.statistics.mibc;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * 电信统计事件
 * */
public class MIBCStatisticsConstants implements NoNeedProguard{

	
	//电信统计点事件
	public static final String SELRORIX_STATISTIC_EVENT = "selrorix_statistic_event";
	
	
	
	//桌面事件
	public static final String LAUNCHER_THEME_CLICK = "theme_enter_pv";
	
	//TLS主题事件
	public static final String THEME_CENTER_CLICK = "theme_themes_click";  //主题tab点击
	/**
	 * This is the only string in the group that starts with theme_center_.
	 */
	public static final String THEME_CENTER_BANNER = "theme_center_banner"; // 主题bannder
	/**
	 * Field names and string values follow different patterns here: THEME_CENTER_THEME maps to
	 * theme_topbar_themes_click, so search by the string.
	 */
	public static final String THEME_CENTER_THEME = "theme_topbar_themes_click";   // 主题tab下 主题
	public static final String THEME_CENTER_WALLPAPER = "theme_topbar_wallpaper_click";  // 主题tab下壁纸
	public static final String THEME_CENTER_ME = "theme_topbar_local_click";   //主题tab下我的
	public static final String THEME_CENTER_DOWNLOAD = "theme_themes_download";  //主题下载
	public static final String THEME_CENTER_USED = "theme_themes_apply";   //主题应用
	
	
	//TLS壁纸事件
	public static final String THEME_WALLPAPER_CLICK = "theme_wallpapers_click"; //壁纸点击
	public static final String THEME_WALLPAPER_COMMAND = "theme_wallpaper_feature_click"; // 壁纸 -- 推荐 
	public static final String THEME_WALLPAPER_SORT = "theme_wallpaper_category_click";  //壁纸 -- 分类
	public static final String THEME_WALLPAPER_TOPIC = "theme_wallpaper_topic_click";  //壁纸 z- 专题
	public static final String THEME_WALLPAPER_DOWNLOAD = "theme_wallpapers_download"; // 壁纸下载
	public static final String THEME_WALLPAPER_USED = "theme_wallpapers_apply"; // 壁纸应用
	
	//TLS 我的
	public static final String THEME_ME_THEME = "theme_local_theme_click";  //在线主题列表
	public static final String THEME_ME_WALLPAPER = "theme_local_wallpaper_click";  //在线壁纸列表
	/**
	 * This is the only string in the group that starts with theme_me_; the others use
	 * theme_local_.
	 */
	public static final String THEME_ME_WALLPAPER_LOCAL = "theme_me_wallpaper_local";  //通过桌面进入本地壁纸
	public static final String THEME_ME_DOWNLOAD = "theme_local_download_click"; //下载管理
	public static final String THEME_ME_FEEDBACK = "theme_local_feedback_click"; //反馈
	public static final String THEME_ME_FEEDBACK_SEND = "theme_local_feedback_send"; //反馈发送
	
	
	

	
	
}
