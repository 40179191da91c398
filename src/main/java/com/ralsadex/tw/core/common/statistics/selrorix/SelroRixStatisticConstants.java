/*
 * Holds the storage name, keys and event-type strings for selrorix statistics, plus an on/off
 * switch that is combined with the project-wide report setting.
 */
package com.ralsadex.tw.core.common.statistics.selrorix;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.hawk.ts.config.ProjectConfig;

/**
 * VLife统计使用的常量
 *
 */
public class SelroRixStatisticConstants implements NoNeedProguard {

	public static final String SHARED_NAME = "selrorix_statistic";
	public static final String KEY_PACKAGE_NAME = "package_name";
	public static final String KEY_EVENT_TYPE = "event_type";

	// 桌面启动
	public static final String TYPE_LAUNCHER_STATR = "launcher_start";
	// 具体操作点击
	public static final String TYPE_PREVIEW_THEME = "preview_theme"; // 预览主题
	public static final String TYPE_DOWNLOAD_THEME = "download_theme";
	public static final String TYPE_USE_THEME = "use_theme"; // 使用主题

	/**
	 * True only when both the local flag (default true) and ProjectConfig's report switch are on,
	 * so setIsEnable(true) cannot turn reporting on by itself.
	 */
	public static boolean getIsEnable() {
		return isEnable && ProjectConfig.isSelrorixReportEnable();
	}

	public static void setIsEnable(boolean isEnable) {
		SelroRixStatisticConstants.isEnable = isEnable;
	}

	private static boolean isEnable = true;
}
