/*
 * Collects device, app and network details into the form map sent with a remote-config request.
 * Each value except the Android ID comes from an overridable getter, so a subclass can replace it.
 * setParams is final, which fixes the field names that are sent and which of them are URL-encoded.
 * A sign is computed from the keys, country, model and package name, in that order, and stored
 * alongside the other fields.
 */
package com.ralsadex.ad.remoteconfig.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.utils.InfosUtil;
import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.clean.plugin.config.cloud.utils.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Params {
    private static final String TAG = "Params";

    public String getModle() {
        return Build.MODEL;
    }

    public String getCountry(Context context) {
        return InfosUtil.getCountry(context);
    }

    public String getPkg(Context context) {
        return context.getPackageName();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getUc() {
        return InfosUtil.getCU();
    }

    public String getApkVN(Context context) {
        return InfosUtil.getLocalVersionName(context);
    }

    public String getApkVersionCode(Context context) {
        return InfosUtil.getLocalVersionCode(context);
    }

    public String getMcc(Context context) {
        return InfosUtil.getMcc(context);
    }

    public String getMnc(Context context) {
        return InfosUtil.getMnc(context);
    }

    public String getIsSystem(Context context) {
        return InfosUtil.isSystem(context);
    }

    /**
     * Fills the caller's map in place and overwrites existing entries that have the same names.
     * Only model, country, brand and device go through NetUtil.valueEncoded; the other values go
     * into the body exactly as returned.
     */
    public final void setParams(Context context, String keys, HashMap<String, String> params) {
        final String modle = getModle();
        final String country = getCountry(context);
        final String pkg = getPkg(context);
        final String brand = getBrand();
        final String device = getDevice();
        final String cu = getUc();
        final String apkVN = getApkVN(context);
        final String mcc = getMcc(context);
        final String mnc = getMnc(context);
        final String apkVersionCode = getApkVersionCode(context);
        final String isSystem = getIsSystem(context);
        // Read directly from InfosUtil rather than through a getter, so subclasses cannot replace
        // it.
        final String androidId = InfosUtil.getAndroidId(context);
        final List<String> values = new ArrayList<String>();
        values.add(keys);
        values.add(country);
        values.add(modle);
        values.add(pkg);
        // SignUtil receives the raw, unencoded keys, country, model and package name in this
        // order, while the map below stores the encoded forms of model and country.
        final String sign = SignUtil.generateSign(values);
        params.put("keys", keys);
        params.put("model", NetUtil.valueEncoded(modle));
        params.put("country", NetUtil.valueEncoded(country));
        params.put("pkg", pkg);
        params.put("brand", NetUtil.valueEncoded(brand));
        params.put("device", NetUtil.valueEncoded(device));
        params.put("cu", cu);
        params.put("apkVN", apkVN);
        params.put("mcc", mcc);
        params.put("mnc", mnc);
        params.put("apkVC", apkVersionCode);
        // The channel field carries the "SYSTEM" or "NOTSYSTEM" result of InfosUtil.isSystem.
        params.put("channel", isSystem);
        params.put("android_id", androidId);
        params.put("sign", sign);

        // Only logs a verbose warning, and the request is sent either way. An empty cu is checked
        // first, so the mcc/mnc warning appears only when cu is present.
        if (TextUtils.isEmpty(cu)) {
            Log.v(TAG, "cu 为空会使得获取到的所有开关值为开。");
        } else if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc)) {
            Log.v(TAG, "mcc 或者 mnc 为空会使得获取到的所有开关值为关。");
        }
    }
}
