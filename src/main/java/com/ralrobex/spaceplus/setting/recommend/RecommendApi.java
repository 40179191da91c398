package com.ralrobex.spaceplus.setting.recommend;

import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponse;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponseBean;

import d.b.f;
import d.b.s;
import d.b.t;
import d.b_2;

/**
 * All three overloads share the name getRecommendation and differ only in parameters. Each one
 * maps to a different path.
 */
public interface RecommendApi {

    /**
     * @param channelId 渠道号
     * @param version   版本号
     */
    @f(a = "function/recommend")
    b_2<RecommendResponseBean> getRecommendation(@t(a = "channelNumber") String channelId, @t(a = "innerVersion") String version);

    /**
     * pageType fills the {resultPageType} path segment.
     */
    @f(a = "api/v1/resultPageCards/queryResultPageCard/resultPageType/{resultPageType}")
    b_2<RecommendResponse> getRecommendation(@s(a = "resultPageType") String pageType);

    @f(a = "/api/v1/functionRecommend")
    b_2<RecommendResponseBean> getRecommendation();
}
