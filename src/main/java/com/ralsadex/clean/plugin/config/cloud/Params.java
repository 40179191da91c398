/*
 * Fills the request form for the main config call with the joined keys, device model, country and
 * a fixed package name. It adds a signature computed from a list built in key, country, model, pkg
 * order. Subclasses override setParams to send different fields.
 */
package com.ralsadex.clean.plugin.config.cloud;

import android.content.Context;
import android.os.Build;

import com.ralsadex.clean.plugin.config.cloud.utils.InfosUtil;
import com.ralsadex.clean.plugin.config.cloud.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取配置必要参数
 */

public class Params {


    public String getModle() {
        return Build.MODEL;
    }

    public String getCountry(Context context) {
        return InfosUtil.getCountry(context);
    }

    public void setParams(Context context, String key,  HashMap<String, String> params) {
        String modle = getModle();
        String country = getCountry(context);
        String pkg = getPkg(context);
        List<String> list = new ArrayList<>();
        list.add(key);
        list.add(country);
        list.add(modle);
        list.add(pkg);
        String sign = SignUtil.generateSign(list);
        params.put("keys", key);
        params.put("model", modle);
        params.put("country", country);
        params.put("pkg", pkg);
        params.put("sign", sign);
    }

    /**
     * Returns a fixed string; the context is not read.
     */
    public String getPkg(Context context) {
        return "com.ralsadex.clean.plugin";
    }
}
