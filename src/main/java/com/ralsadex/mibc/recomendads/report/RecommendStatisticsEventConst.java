/*
 * Event-key constants for recommendation clicks; RecommendItemView sends the folder key.
 */
package com.ralsadex.mibc.recomendads.report;

public class RecommendStatisticsEventConst {

    public static final String REOMMEND_CLICK_IN_FOLDER = "reommend_click_in_folder";
    public static final String REOMMEND_CLICK_IN_RECENT_LIST = "reommend_click_in_recent_list";

}
