/*
 * Retrofit interface with one POST that sends the parameter bean as the body and returns an
 * unexecuted Call.
 */
package com.ralrobex.spaceplus.setting.api;

import com.ralrobex.spaceplus.setting.control.bean.CloudControlParamBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlResponseBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取云端控制配置信息的Api接口
 */
public interface CloudConfigApi {
    /**
     * The leading slash makes the path resolve from the root of the base URL's host.
     */
    @POST("/api/v1/clouds")
    Call<CloudControlResponseBean> getCloudContrlCfgInfoV2(@Body CloudControlParamBean bean);
}
