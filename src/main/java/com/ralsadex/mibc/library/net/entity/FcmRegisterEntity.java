/*
 * Gathers device, app and OS details for a push-token registration and turns them into a JSON
 * string. Builder sets token and appId directly, and extra(Context) fills every other field from
 * InfoUtil and Android system APIs. build returns the same instance the builder mutates, so
 * builder calls made afterwards still change it. toJsonString sends each value through
 * InfoUtil.concatJson, which leaves out empty, "null" and negative values. equals and hashCode
 * both compare that JSON, so two entities that report the same fields are equal.
 */
package com.ralsadex.mibc.library.net.entity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmRegisterEntity {
    private String token;        // push token
    private String androidId;    // android id
    private String imei;         // IMEI
    private String mac;          // mac地址  优先取wlan
    private String imsi;         // IMSI

    private String appId;        // APP id

    private String uuid;         // 应用安装标识符
    private String model;        // 手机型号
    private String brand;        // 手机品牌
    private String serialNo;      // 序列号。如果有：序列号，先取序列号，否则：先取BUILD中的SERIAL字段
    private String language;     // 手机语言

    private int appVersionCode;  // 应用版本号
    private String appVersionName;  // 应用版本名称

    private int osVersionCode;  // 系统版本号
    private String osVersionName;  // 系统版本名称

    private String screenResolution;//屏幕分辨率

    private String cu;//cu number

    private String cuVersion;//cu subversion

    /**
     * Always 2, so concatJson never drops it.
     */
    private static final int protocolVersion = 2;//协议版本V2

    /**
     * Filled by extra with a fixed literal string.
     */
    private String sdkVersion;

    private String operator;//运营商

    @Override
    public String toString() {
        // Prints every field, including null ones, whereas toJsonString leaves empty or invalid
        // values out.
        return "FcmRegisterEntity{" +
                "token='" + token + '\'' +
                ", androidId='" + androidId + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", imsi='" + imsi + '\'' +
                ", appId='" + appId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", serialNo='" + serialNo + '\'' +
                ", language='" + language + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appVersionName='" + appVersionName + '\'' +
                ", osVersionCode=" + osVersionCode +
                ", osVersionName='" + osVersionName + '\'' +
                ", screenResolution='" + screenResolution + '\'' +
                ", cu='" + cu + '\'' +
                ", cuVersion='" + cuVersion + '\'' +
                ", protocolVersion=" + protocolVersion +
                ", sdkVersion=" + sdkVersion +
                ", operator=" + operator +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is also false for null, so null is never equal.
        if (!(obj instanceof FcmRegisterEntity)) {
            return false;
        }
        FcmRegisterEntity entity = (FcmRegisterEntity) obj;
        try {
            String thisJson = this.toJsonString();
            String otherJson = entity.toJsonString();
            // Both strings come from the same sequence of puts, so entities with identical
            // reported values produce identical text.
            return thisJson.equals(otherJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when JSON building fails, and it falls back to identity equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        try {
            // Matches equals: the same JSON gives the same hash, with the identity hash as the
            // fallback on failure.
            return toJsonString().hashCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.hashCode();
    }

    public String toJsonString() throws JSONException {
        JSONObject msg = new JSONObject();

        // Stays null unless the builder's token method was called, and it is then left out of the
        // JSON.
        InfoUtil.concatJson(msg, "token", token);

        InfoUtil.concatJson(msg, "androidId", androidId);

        InfoUtil.concatJson(msg, "imei", imei);

        InfoUtil.concatJson(msg, "mac", mac);

        InfoUtil.concatJson(msg, "imsi", imsi);

        InfoUtil.concatJson(msg, "appId", appId);

        InfoUtil.concatJson(msg, "uuid", uuid);

        InfoUtil.concatJson(msg, "model", model);

        InfoUtil.concatJson(msg, "serialNo", serialNo);

        InfoUtil.concatJson(msg, "language", language);

        // The -1 that InfoUtil returns when the package lookup fails is negative, so this key is
        // omitted.
        InfoUtil.concatJson(msg, "appVersionCode", appVersionCode);

        InfoUtil.concatJson(msg, "appVersionName", appVersionName);

        InfoUtil.concatJson(msg, "osVersionCode", osVersionCode);

        InfoUtil.concatJson(msg, "osVersionName", osVersionName);

        InfoUtil.concatJson(msg, "screenResolution", screenResolution);

        InfoUtil.concatJson(msg, "cu", cu);

        InfoUtil.concatJson(msg, "cuVersion", cuVersion);

        InfoUtil.concatJson(msg, "protocolVersion", protocolVersion);

        InfoUtil.concatJson(msg, "sdkVersion", sdkVersion);

        InfoUtil.concatJson(msg, "operator", operator);

        InfoUtil.concatJson(msg, "brand", brand);

        return msg.toString();
    }

    public static class Builder {

        private FcmRegisterEntity entity;

        public Builder() {
            entity = new FcmRegisterEntity();
        }

        public Builder token(String token) {
            entity.token = token;
            return this;
        }

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        /**
         * Reads every device field at call time; identifiers that need READ_PHONE_STATE come back
         * null when it is not granted, and those keys are omitted from the JSON.
         */
        public Builder extra(Context context) {

            entity.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            entity.imei = InfoUtil.imei(context);

            entity.mac = InfoUtil.mac(context);

            entity.imsi = InfoUtil.imsi(context);

            entity.uuid = InfoUtil.uuid(context);

            entity.model = android.os.Build.MODEL;

            entity.serialNo = InfoUtil.serialNo(context);

            entity.language = Locale.getDefault().getLanguage();

            entity.appVersionCode = InfoUtil.appVersionCode(context);

            entity.appVersionName = InfoUtil.appVersionName(context);

            // The int API level, for example 28, while osVersionName holds the release string.
            entity.osVersionCode = Build.VERSION.SDK_INT;//Android API level

            entity.osVersionName = Build.VERSION.RELEASE;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width first, so a 1080 by 2160 portrait display gives "1080x2160".
            entity.screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;

            entity.cu = InfoUtil.CU();

            entity.cuVersion = InfoUtil.CU_VERSION();

            entity.operator = InfoUtil.getNetworkOperatorName(context);

            entity.sdkVersion = "v7.0.0.0.0213.0_00_1124";

            entity.brand = android.os.Build.BRAND;

            return this;
        }

        /**
         * Returns the builder's own object without copying it, so later builder calls mutate the
         * returned entity.
         */
        public FcmRegisterEntity build() {
            return entity;
        }
    }
}
