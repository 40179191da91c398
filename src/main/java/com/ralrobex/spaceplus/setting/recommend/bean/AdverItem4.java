/*
 * Copies a RecommendDisplayBean's fields into a subclass that also holds an adOrder; the
 * one-argument constructor sets adOrder alone and leaves the inherited fields as the base class
 * builds them.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

public class AdverItem4  extends RecommendDisplayBean{
    /**
     * Not tied to the inherited order field.
     */
    public int adOrder;
    public AdverItem4(int order) {
        this.adOrder = order;
    }
    /**
     * The order argument goes only to adOrder: bean.order 7 and order 1 give order 7, adOrder 1.
     */
    public AdverItem4(RecommendDisplayBean recommendDisplayBean, int order) {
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
        this.adOrder = order;
    }
}
