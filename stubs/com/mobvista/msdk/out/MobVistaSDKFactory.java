/*
 * Stand-in for the MobVista ad SDK's factory: hands out one SDK object that keeps the
 * app id and key it is given in MVSDKContext and loads no ad.
 */
package com.mobvista.msdk.out;

import android.content.Context;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.base.controller.MVSDKContext;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDKFactory {
    private static MobVistaSDK sdk;

    public static synchronized MobVistaSDK getMobVistaSDK() {
        if (sdk == null) {
            sdk = new MobVistaSDK() {
                @Override
                public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("appId", appId);
                    map.put("appKey", appKey);
                    return map;
                }

                @Override
                public void init(Map<String, String> configuration, Context context) {
                    MVSDKContext.getInstance().set(configuration.get("appId"), configuration.get("appKey"),
                            context.getPackageName());
                }
            };
        }
        return sdk;
    }
}
