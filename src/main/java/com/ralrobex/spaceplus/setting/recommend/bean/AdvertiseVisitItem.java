/*
 * Copies a RecommendDisplayBean's fields into a subclass that adds an adOrder; the one-argument
 * constructor sets only adOrder, leaving inherited fields as the base class builds them.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

public class AdvertiseVisitItem extends RecommendDisplayBean{
    /**
     * Independent of the inherited order field.
     */
    public int adOrder;
    public AdvertiseVisitItem(int order) {
        this.adOrder = order;
    }

    /**
     * A null source throws NullPointerException; bean.order 6 and order 2 give order 6 and adOrder
     * 2.
     */
    public AdvertiseVisitItem(RecommendDisplayBean recommendDisplayBean, int order) {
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
