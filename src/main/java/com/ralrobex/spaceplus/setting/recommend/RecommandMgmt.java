package com.ralrobex.spaceplus.setting.recommend;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.biz.ABizLogic;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponse;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.network.HttpUtils;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;

import retrofit2.Response;

import okhttp3.logging.HttpLoggingInterceptor;

public class RecommandMgmt extends ABizLogic {

    public static String TAG = RecommandMgmt.class.getSimpleName();

    /**
     * Returns a new instance on every call; no instance is shared.
     */
    public static RecommandMgmt newInstance() {
        return new RecommandMgmt();
    }

    /**
     * Fetches the cards for one result page type. Network and parsing exceptions reach the caller.
     * Returns null when there is no response or body() is null, and otherwise returns whatever
     * checkResult gives.
     */
    public RecommendResponse getRecommandation(String pageFlag) throws Exception {

        if (DebugUtils.isDebug()) {
            NLog.i(TAG,  "getCleanBaseUrl()[0] %s",getCleanBaseUrl()[0]);
        }
        // Always uses the first base URL, and builds a new client on each call.
        HttpUtils httpUtils = new HttpUtils(SpaceApplication.getInstance(), getCleanBaseUrl()[0]);
        // Body logging follows the test-build flag.
        httpUtils.setLogLevel(PublishVersionManager.isTest(), HttpLoggingInterceptor.Level.BODY);
        Response<RecommendResponse> recommandationResponse
                = httpUtils.getRetrofit2().create(RecommendApi.class).getRecommendation(pageFlag).execute();
        if(recommandationResponse!=null&&recommandationResponse.body()!=null) {
           return checkResult(recommandationResponse.body());
        }
        return null;
    }
}
