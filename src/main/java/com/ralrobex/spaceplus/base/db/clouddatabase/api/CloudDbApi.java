package com.ralrobex.spaceplus.base.db.clouddatabase.api;

import com.ralrobex.spaceplus.base.db.clouddatabase.bean.UpdateDbBean;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 云数据时间相关api
 */
public interface  CloudDbApi {

    /**
     * 查询数据更新时间
     */
    @GET("/api/v1/librarys")
    Call<UpdateDbBean> getDbUpgradeRecord();
}
