/*
 * Builds the form for the notification-text request. It sends the keys, a fixed package name and
 * the device language, leaving out model and country. The signature is computed over key, language
 * and package, in that order.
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
 * 获取通知栏配置的必要构参
 */

public class NotificationTextParams extends Params {

    public String getLanguage(Context context) {
        String language = InfosUtil.getLanguage(context);
        // A bare "zh" becomes "zh-rCN"; every other code passes through unchanged.
        if (language.equals("zh")) {
            language = "zh-rCN";
        }
        return language;
    }

    @Override
    public String getModle() {
        return Build.MODEL;
    }

    @Override
    public void setParams(Context context, String key, HashMap<String, String> params) {
        String pkg = getPkg(context);
        String language = getLanguage(context);
        List<String> list = new ArrayList<>();
        list.add(key);
        list.add(language);
        list.add(pkg);
        // The signature input order here is key, language, pkg, which differs from the base class.
        String sign = SignUtil.generateSign(list);
        params.put("keys", key);
        params.put("pkg", pkg);
        params.put("language", language);
        params.put("sign", sign);
    }

    @Override
    public String getPkg(Context context) {
        return "com.ralsadex.clean.plugin";
    }
}
