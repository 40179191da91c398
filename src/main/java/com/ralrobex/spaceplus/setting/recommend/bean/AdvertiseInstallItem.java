/*
 * Copies a RecommendDisplayBean's fields into a subclass that adds an adOrder; the one-argument
 * constructor sets only adOrder, leaving inherited fields as the base class builds them.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * app安装的广告
 */

public class AdvertiseInstallItem extends RecommendDisplayBean{
    /**
     * Kept apart from the inherited order field.
     */
    public int adOrder;
    public AdvertiseInstallItem(int order) {
        this.adOrder = order;
    }

    /**
     * Any object-typed field is shared with the source; bean.order 4 and order 0 give order 4 and
     * adOrder 0.
     */
    public AdvertiseInstallItem(RecommendDisplayBean recommendDisplayBean, int order) {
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
