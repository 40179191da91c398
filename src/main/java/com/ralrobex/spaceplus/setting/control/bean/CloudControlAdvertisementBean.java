/*
 * Models the cloud-control advertisement settings as four nested groups: global and per-feature
 * switches, per-page pre-cache counts, per-page card-animation values and ad retry limits. Gson
 * maps JSON onto the public fields. An absent group leaves its reference null and an absent number
 * leaves its int at 0. Each toString joins fields with a quote character and prints null for a
 * missing group.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every nested type is also Serializable, since Java serialization of the outer bean needs the
 * type of each non-transient field to be serializable.
 */
public class CloudControlAdvertisementBean implements Serializable {
    @Expose
    @SerializedName("switch")
    public Switch mSwitch;
    @Expose
    public PreCacheNum preCacheNum;
    @Expose
    public CardAnimation cardAnimation;
    public RequestControl requestControl;

    @Override
    public String toString() {
        return "CloudControlAdvertisementBean{" +
                "switch=" + mSwitch +
                "\'" + "preCacheNum=" + preCacheNum +
                "\'" + "cardAnimation=" + cardAnimation +
                "\'" + "requestControl=" + requestControl +
                "\'" + "}";
    }

    public static class Switch implements Serializable {
        public int cacheNum;//公用控制开关
        public int secondScreenDisplay;//锁屏界面是否展示广告
        public int newUserShowAdOccasion;//广告展示时机 开机广告出现的时机
        public int facebookClick;//facebook点击
        public int cacheNumJunk;
        public int cacheNumBoost;
        public int cacheNumAntiVirus;
        public int cacheNumCPU;
        public int cacheNumNotify;// 通知广告预拉取

        @Override
        public String toString() {
            // The printed label cpuCacheNum shows the cacheNum field, and the fields appear in a
            // different order from their declarations.
            return "Switch{" +
                    "facebookClick=" + facebookClick +
                    "\'" + "cpuCacheNum=" + cacheNum +
                    "\'" + "secondScreenDisplay=" + secondScreenDisplay +
                    "\'" + "cacheNumJunk=" + cacheNumJunk +
                    "\'" + "cacheNumBoost=" + cacheNumBoost +
                    "\'" + "cacheNumAntiVirus=" + cacheNumAntiVirus +
                    "\'" + "cacheNumCPU=" + cacheNumCPU +
                    "\'" + "cacheNumNotify=" + cacheNumNotify +
                    "\'" + "newUserShowAdOccasion=" + newUserShowAdOccasion +
                    "\'" + "}";
        }
    }

    /**
     * Per-page pre-cache amounts, covering the main home page in addition to the six feature pages
     * that CardAnimation also covers.
     */
    public static class PreCacheNum implements Serializable {
        public int pageAntivirus;
        public int pageJunk;
        public int pageBoost;
        public int pageNotify;
        public int pageSavePower;
        public int pageCPU;
        public int pageMainHome;

        @Override
        public String toString() {
            return "PreCacheNum{" +
                    "pageJunk=" + pageJunk +
                    "\'" + "pageBoost=" + pageBoost +
                    "\'" + "pageAntivirus=" + pageAntivirus +
                    "\'" + "pageCPU=" + pageCPU +
                    "\'" + "pageNotify=" + pageNotify +
                    "\'" + "pageSavePower=" + pageSavePower +
                    "\'" + "pageMainHome=" + pageMainHome +
                    "\'" + "}";
        }
    }

    public static class CardAnimation implements Serializable {
        public int pageJunk;
        public int pageBoost;
        public int pageAntivirus;
        public int pageCPU;
        public int pageNotify;
        public int pageSavePower;

        @Override
        public String toString() {
            return "CardAnimation{" +
                    "pageJunk=" + pageJunk +
                    "\'" + "pageBoost=" + pageBoost +
                    "\'" + "pageAntivirus=" + pageAntivirus +
                    "\'" + "pageCPU=" + pageCPU +
                    "\'" + "pageNotify=" + pageNotify +
                    "\'" + "pageSavePower=" + pageSavePower +
                    "\'" + "}";
        }
    }

    /**
     * Retry limits for splash and interstitial ad requests, which are 0 when the JSON omits them.
     */
    public static class RequestControl implements Serializable {
        public int splashAdRetryTimes;
        public int interstitialRetryTimes;

        @Override
        public String toString() {
            return "RequestControl{" +
                    "splashAdRetryTimes=" + splashAdRetryTimes +
                    "\'" + "interstitialRetryTimes=" + interstitialRetryTimes +
                    "\'" + "}";
        }
    }
}
