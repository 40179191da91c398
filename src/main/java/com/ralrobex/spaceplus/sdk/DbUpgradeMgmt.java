/*
 * Fetches a database upgrade record with a blocking Retrofit call and passes a non-null body
 * through the inherited checkResult. newInstance returns a new object on every call.
 */
package com.ralrobex.spaceplus.sdk;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.biz.ABizLogic;
import com.ralrobex.spaceplus.base.db.clouddatabase.api.CloudDbApi;
import com.ralrobex.spaceplus.base.db.clouddatabase.bean.UpdateDbBean;
import com.ralsadex.mig.commonframework.network.BaseHttpUtils;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;

import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Response;

public class DbUpgradeMgmt extends ABizLogic {
    public static final String TAG = DbUpgradeMgmt.class.getSimpleName();

    public static DbUpgradeMgmt newInstance() {
        return new DbUpgradeMgmt();
    }

    public UpdateDbBean getUpgradeRecord() throws Exception {
        // Only the first entry of the base URL array is used.
        BaseHttpUtils httpUtils = new BaseHttpUtils(SpaceApplication.getInstance(), getCleanBaseUrl()[0]);
        // Full request and response bodies are logged only when PublishVersionManager.isTest() is
        // true.
        httpUtils.setLogLevel(PublishVersionManager.isTest(), HttpLoggingInterceptor.Level.BODY);
        httpUtils.setNetworkTimeOut(60);
        CloudDbApi cloudDbApi = httpUtils.getRetrofit().create(CloudDbApi.class);
        // execute() blocks until the response arrives and throws on network failure, so call this
        // off the main thread.
        Response<UpdateDbBean> response = cloudDbApi.getDbUpgradeRecord().execute();
        UpdateDbBean updateDbBean = null;
        // A missing body, such as from an unsuccessful HTTP status, makes the method return null
        // instead of throwing.
        if (response != null && response.body() != null) {
            updateDbBean = checkResult(response.body());
        }
        return updateDbBean;
    }
}
