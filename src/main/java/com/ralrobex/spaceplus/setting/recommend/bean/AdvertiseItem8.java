/*
 * Copies a RecommendDisplayBean's fields into a subclass with an extra adOrder; the one-argument
 * constructor sets adOrder alone and leaves the inherited fields as the base class builds them.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * 8号广告
 *
 */

public class AdvertiseItem8 extends RecommendDisplayBean{
    /**
     * Separate from the inherited order field.
     */
    public int adOrder;
    public AdvertiseItem8(int order) {
        this.adOrder = order;
    }

    /**
     * adOrder comes from the argument: bean.order 3 and order 8 give order 3 and adOrder 8.
     */
    public AdvertiseItem8(RecommendDisplayBean recommendDisplayBean, int order) {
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
