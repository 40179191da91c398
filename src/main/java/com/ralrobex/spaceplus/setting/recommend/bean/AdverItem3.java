/*
 * Copies a RecommendDisplayBean's fields into a subclass that also carries an adOrder; the other
 * constructor sets only adOrder and leaves the inherited fields as the base class builds them.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

public class AdverItem3  extends RecommendDisplayBean{
    /**
     * Separate from the inherited order field.
     */
    public int adOrder;
    public AdverItem3(int order) {
        this.adOrder = order;
    }
    /**
     * With bean.order 5 and order 2, the result has order 5 and adOrder 2.
     */
    public AdverItem3(RecommendDisplayBean recommendDisplayBean, int order) {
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
