/*
 * Wraps a RecommendDisplayBean in this subclass by copying the source's fields into a new object,
 * keeping the data under a distinct type.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

public class AdverItem  extends RecommendDisplayBean{
    /**
     * Fields are assigned directly, so any object-typed field is shared with the source; a null
     * source throws NullPointerException.
     */
    public AdverItem(RecommendDisplayBean recommendDisplayBean) {
        this.type =  recommendDisplayBean.type;
        this.code =  recommendDisplayBean.code;
        this.contentId =  recommendDisplayBean.contentId;
        this.icon =  recommendDisplayBean.icon;
        this.title =  recommendDisplayBean.title;
        this.content =  recommendDisplayBean.content;
        this.btnContent =  recommendDisplayBean.btnContent;
        this.order =  recommendDisplayBean.order;
        this.language =  recommendDisplayBean.language;
        this.resultPageType =  recommendDisplayBean.resultPageType;
        this.iconDefaultId =  recommendDisplayBean.iconDefaultId;
        this.target = recommendDisplayBean.target;
    }
}
