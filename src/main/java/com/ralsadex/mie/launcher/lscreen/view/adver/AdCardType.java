package com.ralsadex.mie.launcher.lscreen.view.adver;

/**
 * The SMALL values select the compact layouts; the DETAIL values turn the title black.
 */
public enum AdCardType {
	LIST_BIG_CARD, // 列表 大卡片
	LIST_SMALL_CARD, // 列表 小卡片
	LIST_DETAIL_BIG_CARD, // 详情后面的 大卡片
	LIST_DETAIL_SMALL_CARD // 详情后面 小卡片
}
