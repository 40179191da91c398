package com.ralsadex.mibc.library.net.entity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * One push log record for the log service: which message, what happened to it (type and status),
 * and, for SDK error logs, the log text and exception class; extra(context) adds the device
 * fields. toJsonString() is the form that is sent.
 */
public class PushLogEntity {

    private int messageId;
    private String type;
    private int status;
    private String appId;
    private String sdkLog;
    private String exceptionClass;

    private String androidId;
    private String model;
    private String brand;
    private String lang;
    private String osVersion;
    private int appVersionCode;
    private String appVersionName;
    private String source;
    private String timestamp;

    public String toJsonString() throws JSONException {
        JSONObject msg = new JSONObject();
        InfoUtil.concatJson(msg, "mid", messageId);
        InfoUtil.concatJson(msg, "type", type);
        InfoUtil.concatJson(msg, "status", status);
        InfoUtil.concatJson(msg, "apd", appId);
        InfoUtil.concatJson(msg, "sdkLog", sdkLog);
        InfoUtil.concatJson(msg, "exceptionClass", exceptionClass);
        InfoUtil.concatJson(msg, "ad", androidId);
        InfoUtil.concatJson(msg, "m", model);
        InfoUtil.concatJson(msg, "b", brand);
        InfoUtil.concatJson(msg, "l", lang);
        InfoUtil.concatJson(msg, "osv", osVersion);
        InfoUtil.concatJson(msg, "ve", appVersionCode);
        InfoUtil.concatJson(msg, "vn", appVersionName);
        InfoUtil.concatJson(msg, "source", source);
        InfoUtil.concatJson(msg, "timestamp", timestamp);
        return msg.toString();
    }

    @Override
    public String toString() {
        return "PushLogEntity{messageId=" + messageId + ", type='" + type + "', status=" + status
                + ", appId='" + appId + "', sdkLog='" + sdkLog + "', exceptionClass='" + exceptionClass + "'}";
    }

    public static class Builder {
        private final PushLogEntity entity = new PushLogEntity();

        public Builder messageId(int messageId) {
            entity.messageId = messageId;
            return this;
        }

        public Builder type(String type) {
            entity.type = type;
            return this;
        }

        public Builder status(int status) {
            entity.status = status;
            return this;
        }

        public Builder appId(String appId) {
            entity.appId = appId;
            return this;
        }

        public Builder sdkLog(String sdkLog) {
            entity.sdkLog = sdkLog;
            return this;
        }

        public Builder exceptionClass(String exceptionClass) {
            entity.exceptionClass = exceptionClass;
            return this;
        }

        /** Device and app fields. */
        public Builder extra(Context context) {
            entity.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.model = Build.MODEL;
            entity.brand = Build.BRAND;
            entity.lang = Locale.getDefault().getLanguage();
            entity.osVersion = "" + Build.VERSION.SDK_INT;
            entity.appVersionCode = InfoUtil.appVersionCode(context);
            entity.appVersionName = InfoUtil.appVersionName(context);
            entity.source = context.getPackageName();
            entity.timestamp = String.valueOf(System.currentTimeMillis());
            return this;
        }

        public PushLogEntity build() {
            return entity;
        }
    }
}
