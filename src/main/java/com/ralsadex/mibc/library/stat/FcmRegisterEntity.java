/*
 * Gathers device, app and locale details into one value object and serializes them as a compact
 * JSON string with short keys. The Builder takes token and appId from the caller and fills the
 * rest from a Context in extra(), reading identifiers through InfoUtil and platform values from
 * Build, Locale and display metrics. toJsonString passes each field through InfoUtil.concatJson,
 * which leaves out empty, "null" or negative values. equals compares two entities by that JSON
 * output.
 */
package com.ralsadex.mibc.library.stat;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralsadex.mibc.common.library.TCommon;
import com.ralsadex.mibc.library.utils.LocationUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public class FcmRegisterEntity {
    private String token;
    private String androidId;
    private String imei;
    private String mac;
    private String imsi;
    private String appId;
    private String uuid;
    private String model;
    private String brand;
    private String language;
    private String countryCode;
    private String gpsCountryCode;
    private int appVersionCode;
    private String appVersionName;
    private int osVersionCode;
    private String osVersionName;
    private String screenResolution;
    private String cu;
    private String cuVersion;
    private String sdkVersion;
    private String operator;
    // Static constant, written under "prcn" in every JSON output; no builder method changes it.
    private static final int protocolVersion = 2;

    public static class Builder {
        /**
         * Created once per Builder; build() hands back this same instance without copying, so
         * builder calls made after build() still change the returned entity.
         */
        private FcmRegisterEntity entity = new FcmRegisterEntity();

        public Builder token(String token) {
            entity.token = token;
            return this;
        }

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        /**
         * Everything except token and appId is filled here; without this call the String fields
         * stay null and are dropped from the JSON, while the int fields stay 0 and are still
         * written, because the int overload of concatJson skips only negatives.
         */
        public Builder extra(Context context) {
            entity.androidId = InfoUtil.getAndroidID(context);
            entity.imei = InfoUtil.imei(context);
            entity.mac = InfoUtil.mac(context);
            entity.imsi = InfoUtil.imsi(context);
            entity.uuid = InfoUtil.uuid(context);
            entity.model = Build.MODEL;
            entity.language = Locale.getDefault().getLanguage();
            entity.countryCode = Locale.getDefault().getCountry();
            // With no GPS fix the country code becomes "", which concatJson then leaves out of the
            // "gs" key.
            Location location = LocationUtils.getGPSLocation(context);
            if (location != null) {
                entity.gpsCountryCode = LocationUtils.getLocationCountryCode(context, location);
            } else {
                entity.gpsCountryCode = "";
            }
            entity.appVersionCode = InfoUtil.getVersionCode(context);
            entity.appVersionName = InfoUtil.getVersionName(context);
            entity.osVersionCode = Build.VERSION.SDK_INT;
            entity.osVersionName = Build.VERSION.RELEASE;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width comes first, for example 1080 by 2340 pixels gives "1080x2340".
            entity.screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;

            entity.cu = InfoUtil.CU();
            entity.cuVersion = InfoUtil.CU_VERSION();
            entity.operator = InfoUtil.getNetworkOperatorName(context);
            // The same fixed string is sent as "pv" by LogActiveSync and Stats.
            entity.sdkVersion = "v7.0.0.0.0320.0";

            entity.brand = Build.BRAND;
            return this;
        }

        public FcmRegisterEntity build() {
            return entity;
        }
    }

    // Two entities whose fields are all null or empty are equal, since concatJson drops every such
    // key. If serialization throws, the comparison falls back to Object identity.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FcmRegisterEntity)) {
            return false;
        }
        FcmRegisterEntity compared = (FcmRegisterEntity) obj;
        try {
            return toJsonString().equals(compared.toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
            return super.equals(obj);
        }
    }

    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        InfoUtil.concatJson(jsonObject, "tok", token);
        // androidId, imei and mac go through TCommon.encodeData first; imsi, uuid and the other
        // fields are added as they are.
        InfoUtil.concatJson(jsonObject, "ad", TCommon.encodeData(androidId));
        InfoUtil.concatJson(jsonObject, "me", TCommon.encodeData(imei));
        InfoUtil.concatJson(jsonObject, "mc", TCommon.encodeData(mac));
        InfoUtil.concatJson(jsonObject, "im", imsi);
        InfoUtil.concatJson(jsonObject, "apd", appId);
        InfoUtil.concatJson(jsonObject, "ud", uuid);
        InfoUtil.concatJson(jsonObject, "m", model);
        InfoUtil.concatJson(jsonObject, "l", language);
        InfoUtil.concatJson(jsonObject, "geo", countryCode);
        InfoUtil.concatJson(jsonObject, "gs", gpsCountryCode);
        InfoUtil.concatJson(jsonObject, "ve", appVersionCode);
        InfoUtil.concatJson(jsonObject, "vn", appVersionName);
        InfoUtil.concatJson(jsonObject, "o", osVersionCode);
        InfoUtil.concatJson(jsonObject, "osv", osVersionName);
        InfoUtil.concatJson(jsonObject, "hw", screenResolution);
        InfoUtil.concatJson(jsonObject, "cu", cu);
        InfoUtil.concatJson(jsonObject, "cv", cuVersion);
        InfoUtil.concatJson(jsonObject, "prcn", protocolVersion);
        InfoUtil.concatJson(jsonObject, "sdv", sdkVersion);
        InfoUtil.concatJson(jsonObject, "nw", operator);
        InfoUtil.concatJson(jsonObject, "b", brand);
        // "ei" is read from TCommon at serialization time rather than stored in the entity.
        InfoUtil.concatJson(jsonObject, "ei", TCommon.getEI());
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        // Prints raw identifier values, not the encoded forms used in toJsonString, and leaves out
        // countryCode and gpsCountryCode.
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
}
