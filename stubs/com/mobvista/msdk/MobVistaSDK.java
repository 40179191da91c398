/*
 * Stand-in for the MobVista ad SDK's entry interface: the app hands it its configuration map and
 * context; no ad network is reached and nothing is loaded.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.Map;

public interface MobVistaSDK {
    Map<String, String> getMVConfigurationMap(String appId, String appKey);

    void init(Map<String, String> configuration, Context context);
}
