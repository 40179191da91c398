package com.ralrobex.spaceplus.setting.recommend.bean;

/**
 * A full-width ad card of the result list, shown by AdvertiseFullView.
 */
public class AdvertiseFullItem extends RecommendDisplayBean {
    /**
     * The ad slot position, independent of the order copied from a source bean.
     */
    public int adOrder;

    public AdvertiseFullItem() {
        itemType = TypeOrder.HKAD_ITEM;
    }

    public AdvertiseFullItem(int order) {
        this();
        this.adOrder = order;
    }

    /**
     * Shallow copy of the source's display fields plus adOrder. A null source throws.
     */
    public AdvertiseFullItem(RecommendDisplayBean recommendDisplayBean, int order) {
        this();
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
        this.iconDefaultId = recommendDisplayBean.iconDefaultId;
        this.target = recommendDisplayBean.target;
        this.adOrder = order;
    }
}
