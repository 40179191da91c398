/*
 * Card subtype for setting-style recommendations. It adds a resultPrompt text and overrides
 * doAction to return null, so navigation through target is left to other code.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;

public class SettingRecommendDisplayBean extends RecommendDisplayBean {

    public SettingRecommendDisplayBean() {

    }
    /**
     * Copies the twelve fields shared with RecommendDisplayBean. backgroundColorId, tyle and
     * resultPrompt are not copied, so the two ints start at 0 and resultPrompt starts null.
     */
    public SettingRecommendDisplayBean(RecommendDisplayBean recommendDisplayBean) {
        this.type = recommendDisplayBean.type;
        this.code = recommendDisplayBean.code;
        this.contentId = recommendDisplayBean.contentId;
        this.icon = recommendDisplayBean.icon;
        this.title = recommendDisplayBean.title;
        this.content = recommendDisplayBean.content;
        this.btnContent = recommendDisplayBean.btnContent;
        this.order = recommendDisplayBean.order;
        this.language = recommendDisplayBean.language;
        this.resultPageType = recommendDisplayBean.resultPageType;
        this.iconDefaultId  = recommendDisplayBean.iconDefaultId ;
        this.target = recommendDisplayBean.target;
    }
    /**
     * Ignores target entirely, unlike the base class; even a card with a route, such as 3005 or
     * 4001, opens nothing here.
     */
    @Override
    public Intent doAction(Activity activity) {
        return null;
    }
    public String resultPrompt;

}
