/*
 * Declares the Retrofit endpoints for recommendations; the three getRecommendation overloads
 * differ only in parameters, so the argument list picks the endpoint.
 */
package com.ralrobex.spaceplus.setting.recommend;

import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponse;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponseBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RecommendApi {

    /**
     * @param channelId 渠道号
     * @param version   版本号
     */
    @GET("function/recommend")
    Call<RecommendResponseBean> getRecommendation(@Query("channelNumber") String channelId, @Query("innerVersion") String version);

    /**
     * The page type string fills the resultPageType path segment.
     */
    @GET("api/v1/resultPageCards/queryResultPageCard/resultPageType/{resultPageType}")
    Call<RecommendResponse> getRecommendation(@Path("resultPageType") String pageType);

    /**
     * The leading slash makes Retrofit resolve this path from the host root.
     */
    @GET("/api/v1/functionRecommend")
    Call<RecommendResponseBean> getRecommendation();
}
