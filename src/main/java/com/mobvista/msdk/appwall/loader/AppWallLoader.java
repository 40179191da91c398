/*
 * Sends one request for a unit's ad wall. The parameters are the app id, the unit id and a
 * signature built from an MD5 of the app id followed by the app key. They go as a GET to the
 * configured wall URL, and the given handler receives the response.
 */
package com.mobvista.msdk.appwall.loader;

import android.content.Context;
import android.text.TextUtils;

import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.controller.MVSDKContext;
import com.mobvista.msdk.base.utils.CommonMD5;

public class AppWallLoader {
	private Context context;

	public AppWallLoader(final Context context) {
		this.context = context;
	}

	public void load(final String unitId, final AppWallResponseHandler hander) {
		// With a null or empty unit id, nothing is sent and the handler is never called.
		if (!TextUtils.isEmpty(unitId)) {
			AppWallRequestClient client = new AppWallRequestClient(this.context);
			CommonRequestParams requestParams = new CommonRequestParams();

			String appId = MVSDKContext.getInstance().getAppId();
			String appKey = MVSDKContext.getInstance().getAppKey();
			requestParams.add("app_id", appId);
			requestParams.add("unit_id", unitId);
			String sign = CommonMD5.getMD5(appId + appKey);
			requestParams.add("sign", sign);

			client.get(com.mobvista.msdk.appwall.AppWallConfig.WALL_URL, requestParams, hander);
		}
	}
}
