/*
 * Card subtype that carries a raw cacheSize and does not navigate by itself: doAction returns
 * null, so any target copied into it is not opened here.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.app.Activity;
import android.content.Intent;

public class PermissionRecommendDisplayBean extends RecommendDisplayBean {

    public PermissionRecommendDisplayBean() {

    }

    /**
     * Copies the twelve fields shared with RecommendDisplayBean from the source.
     * backgroundColorId, tyle and cacheSize are not copied and stay 0 until set.
     */
    public PermissionRecommendDisplayBean(RecommendDisplayBean recommendDisplayBean) {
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

    @Override
    public Intent doAction(Activity activity) {
        return null;
    }

    public long cacheSize;
}
