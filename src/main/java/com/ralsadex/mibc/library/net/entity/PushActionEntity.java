/*
 * Gathers device, app, location and time details for a device-activity event and builds a nested
 * JSON payload from them. Builder sets appId and action, and extra(Context) fills the rest from
 * InfoUtil, Android APIs, NetWorkUtils and LocationUtils at the moment it is called; build returns
 * that same instance. toJsonString writes a top-level "appkey", an "operationp" array holding one
 * event object with user_time and a "fields" list, and a "basep" object of device attributes. Each
 * leaf value goes through InfoUtil.concatJsonDefault, so a missing value is sent as "0" rather
 * than left out. equals compares those JSON strings.
 */
package com.ralsadex.mibc.library.net.entity;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ralsadex.mibc.library.utils.LocationUtils;
import com.ralsadex.mibc.library.utils.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActionEntity {

    private String androidid;    // android id
    private String imei;         // IMEI
    private String mac;          // mac地址  优先取wlan
    private String imsi;         // IMSI

    private String appid;        // APP id

    private String user_time;         // 用户本地时间
    private String model;        // 手机型号
    private String brand;        // 手机品牌
    private String lang;        // 手机语言

    private String lng;        // 经度
    private String lat;        // 纬度

    private String source;  // 上送包名
    private String system_setting_area;  // 系统地区
    /**
     * Epoch milliseconds as text, so equals and the JSON differ for any two entities built in
     * different milliseconds.
     */
    private String timestamp; //上送时间搓
    private String network; //网络类型
    /**
     * Set only through the builder; if it is left null, the action field's value becomes "0".
     */
    private String action;

    private int app_version_code;  // 应用版本号
    private String app_version;  // 应用版本名称

    private String os_version;  // 系统版本号

    private String heightXwidth;//屏幕分辨率

    private static final int protocolVersion = 2;//协议版本V2

    /**
     * Filled by extra with a fixed literal string.
     */
    private String SDK;

    @Override
    public String toString() {
        return "PushActionEntity{" +
                " androidid='" + androidid + '\'' +
                ", imei='" + imei + '\'' +
                ", mac='" + mac + '\'' +
                ", imsi='" + imsi + '\'' +
                ", appId='" + appid + '\'' +
                ", user_time='" + user_time + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", lang='" + lang + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", source='" + source + '\'' +
                ", system_setting_area='" + system_setting_area + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", network='" + network + '\'' +
                ", action='" + action + '\'' +
                ", app_version_code=" + app_version_code +
                ", app_version='" + app_version + '\'' +
                ", osVersionCode=" + os_version +
                ", heightXwidth='" + heightXwidth + '\'' +
                ", protocolVersion=" + protocolVersion +
                ", SDK=" + SDK +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PushActionEntity)) {
            return false;
        }
        PushActionEntity entity = (PushActionEntity) obj;
        try {
            String thisJson = this.toJsonString();
            String otherJson = entity.toJsonString();
            return thisJson.equals(otherJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    public String toJsonString() throws JSONException {

        JSONObject msg = new JSONObject();

        // The app key is a fixed literal, not a builder field.
        InfoUtil.concatJsonDefault(msg, "appkey", "YOUR_APP_KEY");

        JSONArray operationp_array = new JSONArray();
        JSONObject operationp = new JSONObject();
        // user_time is written both on the event object and again as an entry in its fields list.
        InfoUtil.concatJsonDefault(operationp, "user_time", user_time);

        JSONArray fields_array = new JSONArray();
        JSONObject field_action = new JSONObject();
        InfoUtil.concatJsonDefault(field_action, "name", "action");
        InfoUtil.concatJsonDefault(field_action, "value", action);

        JSONObject field_usertime = new JSONObject();
        InfoUtil.concatJsonDefault(field_usertime, "name", "user_time");
        InfoUtil.concatJsonDefault(field_usertime, "value", user_time);
        // The user_time entry always comes before the action entry, whatever order the objects
        // were built in.
        fields_array.put(field_usertime);
        fields_array.put(field_action);
        operationp.put("fields", fields_array);

        // The event name is constant, so every payload describes the same event type.
        InfoUtil.concatJsonDefault(operationp, "eventname", "t_device_activity");
        operationp_array.put(operationp);
        msg.put("operationp", operationp_array);

        //data
        JSONObject basep = new JSONObject();
        InfoUtil.concatJsonDefault(basep, "imei", imei);
        // Converted to text before the check, so a failed version lookup is sent as "-1":
        // concatJsonDefault replaces only empty or "null" text, not negative numbers.
        InfoUtil.concatJsonDefault(basep, "app_version_code", String.valueOf(app_version_code));
        InfoUtil.concatJsonDefault(basep, "app_version", app_version);

        InfoUtil.concatJsonDefault(basep, "lang", lang);
        InfoUtil.concatJsonDefault(basep, "source", source);
        InfoUtil.concatJsonDefault(basep, "os_version", os_version);
        InfoUtil.concatJsonDefault(basep, "system_setting_area", system_setting_area);
        InfoUtil.concatJsonDefault(basep, "model", model);
        InfoUtil.concatJsonDefault(basep, "brand", brand);
        InfoUtil.concatJsonDefault(basep, "timestamp", timestamp);
        InfoUtil.concatJsonDefault(basep, "appid", appid);
        InfoUtil.concatJsonDefault(basep, "network", network);
        // extra already writes "0" when no location is known, so a missing location and the
        // default look the same.
        InfoUtil.concatJsonDefault(basep, "lng", lng);
        InfoUtil.concatJsonDefault(basep, "lat", lat);
        InfoUtil.concatJsonDefault(basep, "heightxwidth", heightXwidth);
        InfoUtil.concatJsonDefault(basep, "androidid", androidid);
        InfoUtil.concatJsonDefault(basep, "mac", mac);
        InfoUtil.concatJsonDefault(basep, "sdk", SDK);
        InfoUtil.concatJsonDefault(basep, "imsi", imsi);
        msg.put("basep", basep);

        return msg.toString();
    }

    public static class Builder {

        private PushActionEntity entity;

        public Builder() {
            entity = new PushActionEntity();
        }

        public Builder appId(String appId) {
            entity.appid = appId;
            return this;
        }
        public Builder action(String action) {
            entity.action = action;
            return this;
        }

        /**
         * Reads everything at call time; identifiers that need a permission stay null without it
         * and are sent as "0".
         */
        public Builder extra(Context context) {

            entity.androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            entity.imei = InfoUtil.imei(context);

            entity.mac = InfoUtil.mac(context);

            entity.imsi = InfoUtil.imsi(context);

            entity.model = android.os.Build.MODEL;

            entity.lang = Locale.getDefault().getLanguage();

            entity.app_version_code = InfoUtil.appVersionCode(context);

            entity.app_version = InfoUtil.appVersionName(context);

            // The API level as text, for example "28", not the release name.
            entity.os_version = "" + Build.VERSION.SDK_INT;

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Width first, so a 1080 by 2160 portrait display gives "1080x2160".
            entity.heightXwidth = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;

            entity.SDK = "v7.0.0.0.0213.0_00_1124";

            entity.brand = android.os.Build.BRAND;

            entity.timestamp = String.valueOf(System.currentTimeMillis());

            entity.network = NetWorkUtils.getNetWorkType(context);

            // A null result from LocationUtils sets both coordinates to "0".
            Location gps = LocationUtils.getLocation(context);
            if(gps!=null){
                entity.lat = String.valueOf(gps.getLatitude()) ;
                entity.lng = String.valueOf(gps.getLongitude());
            }else {
                entity.lat = "0";
                entity.lng = "0";
            }
            // Local wall-clock time in the default time zone, formatted as year-month-day
            // hours:minutes:seconds on a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            entity.user_time = sdf.format(new Date());
            // The country code of the default locale; if it is empty, it is sent as "0".
            entity.system_setting_area = Locale.getDefault().getCountry();
            // The host app's package name, identifying which app sent the event.
            entity.source = context.getPackageName();

            return this;
        }

        /**
         * Returns the builder's own object without copying it, so later builder calls still change
         * it.
         */
        public PushActionEntity build() {
            return entity;
        }
    }
}
