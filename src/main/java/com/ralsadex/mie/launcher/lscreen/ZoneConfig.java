/*
 * Holds zone-dependent settings in a Bundle. The string under "zone" selects the version file
 * name, plugin APK name and server URLs, and each getter returns the overseas value unless the
 * zone is exactly "china". A config is made through ZoneConfigBuilder, which can also store extra
 * parameters, or through the Zone constructor. The URL getters first read an override file through
 * FileUtil, cache it and prefer it when non-empty. equals and hashCode use only the zone string.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.stub.utils.FileUtil;

/**
 * 依赖的地区设置。用于下载插件，下载插件配置文件。
 *
 */
public class ZoneConfig {


    private static final String CHINA = "china";
    private static final String OVERSEA = "oversea";
    private static final String ZONE = "zone";

    public static enum Zone {
        CHINA,
        OVERSEA
    }

    private Bundle mConfigBundle;

    private static final String LSCREEN_VERSION = "lscreen.version";
    private static final String LSCREEN_VERSION_CHINA = "lscreen.version.cn";
    private static final String L_SCREEN_APK = "LScreen.apk";
    private static final String L_SCREEN_CHINA_APK = "LScreenCN.apk";
    private static final String STRATEGY_URL_OVERSE = "http://api.example/ostore-api/api/load/miescreen";
    private static final String UPDATE_URL_OVERSEA = "http://api.example/ostore-api/api/screen1update";
    private static final String STRATEGY_URL_CHAIN = "http://cn.api.example/api/load/miescreen";
    private static final String UPDATE_URL_CHINA = "http://cn.api.example/api/screen1update";

    public static class ZoneConfigBuilder {
        /**
         * build() hands this same Bundle to the new ZoneConfig, so builder calls made after
         * build() change configs already built.
         */
        private Bundle mConfig = new Bundle();

        /**
         * 增加参数
         */
        public ZoneConfigBuilder addParam(String name, byte[] value) {
            mConfig.putByteArray(name, value);
            return this;
        }

        public ZoneConfigBuilder addParam(String name, String value) {
            mConfig.putString(name, value);
            return this;
        }

        /**
         * 增加参数
         */
        public ZoneConfigBuilder addParam(String name, long value) {
            mConfig.putLong(name, value);
            return this;
        }

        /**
         * 增加参数
         */
        public ZoneConfigBuilder addParam(String name, boolean value) {
            mConfig.putBoolean(name, value);
            return this;
        }

        /**
         * 设置地区参数
         */
        public ZoneConfigBuilder setZone(Zone zone) {
            // Writes the "zone" key, replacing any value added earlier with addParam("zone", ...).
            ZoneConfig.setZone(zone,mConfig);
            return this;
        }

        /**
         * 创建地区参数配置类
         */
        public ZoneConfig build() {
            return new ZoneConfig(this);
        }
    }


    /**
     * Cached override from configurl.txt. Null means it has not been read yet, or the read
     * returned null and will be retried; empty means the zone default is used.
     */
    private String mConfigUrl;

    private String mStrategyUrl;


    private static String loadConfig(){
        return  FileUtil.readConfigParams("configurl.txt");
    }
    private static String loadStrategyUrlConfig(){
        return  FileUtil.readConfigParams("loadconfigurl.txt");
    }

    /**
     * A builder that never called setZone gives a config whose getZone is null.
     */
    public ZoneConfig(ZoneConfigBuilder configBuilder) {
        this.mConfigBundle = configBuilder.mConfig;
    }

    public ZoneConfig(Zone zone) {
        this.mConfigBundle = new Bundle();
        setZone(zone, mConfigBundle);
    }

    private static void setZone(Zone zone, Bundle mConfigBundle) {

        // A null zone throws here, because switching on a null enum throws NullPointerException.
        switch (zone) {
            case CHINA: {
                mConfigBundle.putString(ZONE, CHINA);
                break;
            }
            case OVERSEA: {
                mConfigBundle.putString(ZONE, OVERSEA);
                break;
            }
            default: {
                mConfigBundle.putString(ZONE, OVERSEA);
                break;
            }
        }
    }

    public String getZone(){
        return mConfigBundle.getString(ZONE);
    }

    /**
     * isChina needs the exact "china" string, while isOverSea treats a missing zone as overseas.
     * So a config without a zone is overseas for every getter.
     */
    public boolean isChina(){
        return CHINA.equals(mConfigBundle.getString(ZONE));
    }

    public boolean isOverSea(){
        return OVERSEA.equals(mConfigBundle.getString(ZONE,OVERSEA));
    }

    /**
     * Example: zone "china" gives "lscreen.version.cn"; "oversea" or a missing zone gives
     * "lscreen.version".
     */
    public String getVersionFileName() {
        if (isChina()) {
            return LSCREEN_VERSION_CHINA;
        } else if (isOverSea()) {
            return LSCREEN_VERSION;
        } else {
            return LSCREEN_VERSION;
        }
    }

    public String getPluginApkName() {
        if (isChina()) {
            return L_SCREEN_CHINA_APK;
        } else if (isOverSea()) {
            return L_SCREEN_APK;
        } else {
            return L_SCREEN_APK;
        }
    }

    /**
     * 获取锁屏插件的下载地址
     */
    public String getUpdateUrl() {
        // The override file is read only on the first call that finds the cache null; later calls
        // reuse the cached string.
        if (mConfigUrl == null){
            mConfigUrl = loadConfig();
        }

        // A non-empty override wins over both zone defaults.
        if(!TextUtils.isEmpty(mConfigUrl)){
           return mConfigUrl;
        }

        if (isChina()) {
            return UPDATE_URL_CHINA;
        } else if (isOverSea()) {
            return UPDATE_URL_OVERSEA;
        } else {
            return  UPDATE_URL_OVERSEA;
        }

    }


    public String getStrategyUrl() {
        // Same lazy override as getUpdateUrl, read from loadconfigurl.txt.
        if (mStrategyUrl == null){
            mStrategyUrl = loadStrategyUrlConfig();
        }

        if(!TextUtils.isEmpty(mStrategyUrl)){
            return mStrategyUrl;
        }

        if (isChina()) {
            return STRATEGY_URL_CHAIN;
        } else if (isOverSea()) {
            return STRATEGY_URL_OVERSE;
        } else {
            return STRATEGY_URL_OVERSE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ZoneConfig)){
            return false;
        }
        ZoneConfig zoneConfig = (ZoneConfig)o;
        // Extra builder params are ignored, so two CHINA configs with different params are equal.
        // This call throws if this config has no zone set.
        return this.getZone().equals(zoneConfig.getZone());
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the zone string.
        return getZone().hashCode();
    }
}
