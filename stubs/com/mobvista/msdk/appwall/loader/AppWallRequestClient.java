/*
 * Stand-in for the MobVista app-wall request client: sends nothing and reports through the
 * handler's failure callback that no wall (ad) was loaded.
 */
package com.mobvista.msdk.appwall.loader;

import android.content.Context;

import com.mobvista.msdk.base.common.net.CommonRequestParams;
import com.mobvista.msdk.base.common.net.handler.CommonMVJSONObjectResponseHandler;

public class AppWallRequestClient {
    public AppWallRequestClient(Context context) {
    }

    public void get(String url, CommonRequestParams params, CommonMVJSONObjectResponseHandler handler) {
        if (handler != null) {
            handler.onFailed("no ad: the MobVista ad service is not part of this build");
        }
    }
}
