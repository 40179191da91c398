/*
 * Supplies the common request parameters for server calls built on NewPostEntityProvider: device
 * identifiers, model, locale, app and OS versions, screen size and network name, plus one value
 * read from a system property by reflection. Subclasses provide the URL and response type.
 * getParams builds a fresh map on each call, but that property value is fetched once and kept in a
 * static field shared by all instances.
 */
package com.ralsadex.mie.launcher.lscreen.protocol;

import android.content.Context;
import android.os.Build;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.network.http.IProviderCallback;
import com.ralsadex.framework.network.http.NewPostEntityProvider;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.util.ContextUtils;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseProtocol<T> extends NewPostEntityProvider<T> {
    /**
     * Shared across all subclasses and null until the first getParams call fills it.
     */
    private static String CU = null;

    public BaseProtocol(IProviderCallback<T> responseLatcher) {
        super(responseLatcher);
        // getURL runs here during superclass construction, so an override must not rely on fields
        // that the subclass sets itself.
        Logger.v(String.format("request[type = server, url = %s]", new Object[]{getURL()}));
    }

    @Override
    public Map<String, String> getParams() {
        Context context = AppConfigure.getAppContext();
        Map<String, String> params = new HashMap();
        params.put("imsi", TelephoneManager.getIMSI());
        params.put("imei", TelephoneManager.getIMEI());
        params.put("model", Build.MODEL);
        params.put("language", context.getResources().getConfiguration().locale.toString());
        params.put("version_name", AndroidUtil.getVersionName(context));
        params.put("version_code", String.valueOf(AndroidUtil.getVersionCode(context)));
        // Height comes first, then width, joined by '#', for example "1920#1080".
        params.put("screen_size", AndroidUtil.getDisplayMetricsHeight(context) + "#" + AndroidUtil.getDisplayMetricsWith(context));
        params.put("network", ContextUtils.getnetworkInfoName(context));
        params.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", AndroidUtil.getVersionRelease());
        params.put("expect_server_compress", Integer.toString(0));
        // Once CU is set, even to the empty string that getCU returns on failure, the lookup is
        // not repeated.
        if (CU == null) {
            CU = getCU();
        }
        params.put("CU", CU);
        return params;
    }

    @Override
    public void onResponse(String response, int code) {
    }

    public String getCU() {
        String get = "";
        try {
            Method m = Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class});
            Object[] obj = new Object[1];
            obj[0] = "ro.tct.curef";
            Object getObj = m.invoke(new Object(), obj);
            if (getObj != null) {
                get = (String) getObj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return get;
    }
}
