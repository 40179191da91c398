/*
 * Holds the shared device and app attributes sent once per upload alongside the event list, each
 * field serialized under a short JSON key. StatisticsBean places it under "he". All values are
 * strings, including numeric-looking ones such as versionCode, so they appear quoted in the JSON.
 */
package com.calsario.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description: 公共属性的实体对象
 */
public class CommomFieldBean {
    @Expose
    @SerializedName("ve")
    public String versionCode;
    @Expose
    @SerializedName("evn")
    public String eiVersionName;
    @Expose
    @SerializedName("pk")
    public String packageName;
    @Expose
    @SerializedName("vn")
    public String versionName;
    @Expose
    @SerializedName("l")
    public String language;
    @Expose
    @SerializedName("o")
    public String buildVersion;
    @Expose
    @SerializedName("m")
    public String model;
    @Expose
    @SerializedName("b")
    public String brand;
    @Expose
    @SerializedName("sv")
    public String sdkVersion;
    /**
     * A single string, so callers combine both dimensions into one value before passing it in.
     */
    @Expose
    @SerializedName("hw")
    public String heightAndWidth;
    @Expose
    @SerializedName("ad")
    public String androidID;
    @Expose
    @SerializedName("ei")
    public String ei;
    @Expose
    @SerializedName("chn")
    public String channelNumber;
    @Expose
    @SerializedName("c")
    public String country;
    @Expose
    @SerializedName("nw")
    public String networkMode;
    @Expose
    @SerializedName("cu")
    public String cu;
    @Expose
    @SerializedName("dn")
    public String deviceName;
    @Expose
    @SerializedName("tz")
    public String timeZone;
    @Expose
    @SerializedName("ui")
    public String uuid;
    /**
     * Serialized separately from deviceName under its own key, so both values can be sent side by
     * side.
     */
    @Expose
    @SerializedName("ndn")
    public String newDeviceName;
    /**
     * Kept as a String rather than a boolean, so it is serialized as a quoted value.
     */
    @Expose
    @SerializedName("isa")
    public String isSystemApp;

    /**
     * Parameters do not follow field order: eiVersionName comes last even though its field is
     * declared second. Because all parameters are strings, swapping arguments compiles silently,
     * so callers must match this order exactly.
     */
    public CommomFieldBean(String versionCode, String packageName, String versionName, String language, String buildVersion, String model, String brand, String sdkVersion, String heightAndWidth, String androidID, String ei, String channelNumber, String country, String networkMode, String cu, String deviceName, String timeZone, String uuid, String newDeviceName, String isSystemApp, String eiVersionName) {
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.versionName = versionName;
        this.language = language;
        this.buildVersion = buildVersion;
        this.model = model;
        this.brand = brand;
        this.sdkVersion = sdkVersion;
        this.heightAndWidth = heightAndWidth;
        this.androidID = androidID;
        this.ei = ei;
        this.channelNumber = channelNumber;
        this.country = country;
        this.networkMode = networkMode;
        this.cu = cu;
        this.deviceName = deviceName;
        this.timeZone = timeZone;
        this.uuid = uuid;
        this.newDeviceName = newDeviceName;
        this.isSystemApp = isSystemApp;
        this.eiVersionName = eiVersionName;
    }
}
