/*
 * Collects the app and device fields sent with every configuration request into a new HashMap. The
 * twelve entries are project, model, cu, language, country, network, version code and name, OS
 * version code, channel, package and spn. Values come from ConfigDataProvider and AppUtil, and
 * BaseParamKey holds the parameter names.
 */
package com.ralsadex.configure;

import android.content.Context;

import com.net.core.unit.ConfigDataProvider;

import java.util.HashMap;

public class HttpBaseParam {

    /**
     * A new map is returned on each call, so callers may add to it. configureParams does,
     * overwriting "pkg" with the same package name.
     */
    public static HashMap<String, String> getHttpBaseParam(Context context) {
        ConfigDataProvider dataProvider = ConfigDataProvider.getInstance(context);
        HashMap<String, String> map = new HashMap<>();
        map.put(BaseParamKey.PROJECT, AppUtil.getProject(context));
        map.put(BaseParamKey.MODEL, dataProvider.getModel());
        map.put(BaseParamKey.CU, AppUtil.getCU());
        map.put(BaseParamKey.LANGUAGE, dataProvider.getLanguage());
        map.put(BaseParamKey.COUNTRY, AppUtil.getCountry(context));
        map.put(BaseParamKey.NETWORK, dataProvider.getNetwork());
        map.put(BaseParamKey.APKVC, String.valueOf(AppUtil.getLocalVersion(context)));
        map.put(BaseParamKey.APKVN, String.valueOf(AppUtil.getLocalVersionName(context)));
        map.put(BaseParamKey.OSVC, dataProvider.getOsVersionCode());
        // The channel is the value AppUtil.getAppMetaData returns for the name "CHANNELKEY".
        map.put(BaseParamKey.CHANNEL, AppUtil.getAppMetaData(context, "CHANNELKEY"));
        map.put(BaseParamKey.PKG, context.getPackageName());
        map.put(BaseParamKey.SPN, AppUtil.getOperators(context));
        return map;
    }

    /**
     * These strings are the request parameter names, so changing a value changes what is sent.
     */
    public static class BaseParamKey {
        public static final String PROJECT = "project";
        public static final String CU = "cu";
        public static final String MODEL = "model";
        public static final String LANGUAGE = "language";
        public static final String COUNTRY= "country";
        public static final String NETWORK = "network";
        public static final String APKVC = "apkVC";
        public static final String APKVN= "apkVN";
        public static final String OSVC = "osVC";
        public static final String ANDROIDID = "androidId";
        public static final String MAC = "mac";
        public static final String SERIAL = "serial";
        public static final String CHANNEL = "channel";
        public static final String PKG = "pkg";
        public static final String SPN = "spn";
    }
}
