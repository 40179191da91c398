/*
 * String keys for statistics events about cards: position, slide-in, the manage button click, and
 * additions, removals and reorders on the management subpage.
 */
package com.ralsadex.support.cardlist.statistics;

public class StatisticsConstant {
    /**
     * Key used to report a card's position.
     */
    public static final String LSCREEN_CARD_POSITION = "lscreen_card_position";
    // 卡片进入界面
    public static final String LSCREEN_CARD_SLIDE_IN = "lscreen_card_slide_in";

    public static final String LSCREEN_MANAGE_BUTTON_CLICK = "lscreen_manage_button_click";



    //锁屏二级界面卡片添加
    public static final String LSCREEN_MANAGE_SUBPAGE_ADD = "lscreen_manage_subpage_add";
    //锁屏二级界面卡片删除
    public static final String LSCREEN_MANAGE_SUBPAGE_REMOVE = "lscreen_manage_subpage_remove";
    //锁屏二级界面卡片排序变化
    public static final String LSCREEN_MANAGE_SUBPAGE_MOVE = "lscreen_manage_subpage_move";
}
