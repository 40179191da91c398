package com.ralrobex.spaceplus.ad.adver.ad;

import com.ralsadex.ad.AbsNativeAdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant pairs an id string with the ad unit key from getADKey(). toString shows both, e.g.
 * CPU_RESULT_AD_KEY_POSITION1(cpu_ad_key_1)key:<unit key>.
 */
public enum AdKey {
    JUNK_RESULT_AD_KEY_POSITION1("junk_ad_key_1") {
        @Override
        public String getADKey() {
            return AbsNativeAdManager.FP_JUNKFILES;
        }
    },
    BOOST_RESULT_AD_KEY_POSITION1("boost_ad_key_1") {
        @Override
        public String getADKey() {
            return AbsNativeAdManager.BOOST_ID;
        }
    },
    CPU_RESULT_AD_KEY_POSITION1("cpu_ad_key_1") {
        @Override
        public String getADKey() {
            return AbsNativeAdManager.FP_CPU_COOL;
        }
    },
    BATTERY_RESULT_AD_KEY_POSITION1("battery_ad_key_1") {
        @Override
        public String getADKey() {
            return AbsNativeAdManager.FP_BATTERY_COOL;
        }
    },
    HIBOOST_RESULT_AD_KEY_POSITION("hiboost_ad_key") {
        @Override
        public String getADKey() {
            return AbsNativeAdManager.HI_BOOST_ID;
        }
    },
    ANTIVIRUS_RESULT_AD_KEY_POSITION1("antivirus_ad_key_1") {
        @Override
        public String getADKey() {
            return "YOUR_ANTIVIRUS_AD_UNIT_ID";
        }
    },
    SCREEN_RESULT_AD_KEY_POSITION1("screen_ad_key_1") {
        @Override
        public String getADKey() {
            return "YOUR_SCREEN_AD_UNIT_ID";
        }
    },
    NEWS_ADVER_KEY("news_ad_key") {
        @Override
        public String getADKey() {
            return "launcher_news";
        }
    },
    NEWS_DETAIL_ADVER_KEY("news_detail_ad_key") {
        @Override
        public String getADKey() {
            return "launcher_news_detail";
        }
    },
    MAINPAGE_RESULT_AD_KEY_POSITION1("mainpage_ad_key_1") {
        @Override
        public String getADKey() {
            return "YOUR_MAINPAGE_AD_UNIT_ID";
        }
    };

    /**
     * This field is public and not final, so a reassignment changes the id seen by every user of
     * the constant.
     */
    public String id;

    public static final int TYPE_CPU = 1;
    public static final int TYPE_JUNK = 2;
    public static final int TYPE_BOOST = 3;
    public static final int TYPE_BATTERY_SAVER = 8;
    /**
     * Only types 1, 2, 3 and 8 are mapped. Any other value returns null, and HIBOOST, SCREEN and
     * MAINPAGE are never returned, so callers must handle null.
     */
    public static AdKey getAdkey(int type) {
        switch (type) {
            case TYPE_CPU: return CPU_RESULT_AD_KEY_POSITION1;
            case TYPE_JUNK: return JUNK_RESULT_AD_KEY_POSITION1;
            case TYPE_BOOST: return BOOST_RESULT_AD_KEY_POSITION1;
            case TYPE_BATTERY_SAVER: return BATTERY_RESULT_AD_KEY_POSITION1;
            default: return null;
        }

    }
    /**
     * The side screen's news list has one ad slot, so every list position index maps to its key.
     */
    public static AdKey getAdkeyByIndex(int index) {
        return NEWS_ADVER_KEY;
    }

    /**
     * The slot whose ad unit key (getADKey) is adUnitKey; null for a key no slot uses.
     */
    public static AdKey getAdkey(String adUnitKey) {
        for (AdKey key : values()) {
            if (key.getADKey().equals(adUnitKey)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Ad unit keys whose requests keep running while the app's pages are stopped: the lock
     * screen's, which shows while no page of the app is in front.
     */
    public static List<String> getWhiteList() {
        List<String> keys = new ArrayList<String>();
        keys.add(SCREEN_RESULT_AD_KEY_POSITION1.getADKey());
        return keys;
    }

    /**
     * The result pages have one ad slot per type, so every position maps to that type's key.
     */
    public static AdKey getAdkey(int type, int position) {
        return getAdkey(type);
    }

    /**
     * Card animation style of this slot's ad (0 for none), as AdHelper.setAllAdCardAnimation
     * takes it from the cloud configuration.
     */
    private int cardAnimation;

    public static void setAdCardAnimation(AdKey key, int animation) {
        key.cardAnimation = animation;
    }

    public static int getAdCardAnimation(AdKey key) {
        return key.cardAnimation;
    }

    public abstract String getADKey();

    public String toString() {
        return name() + "(" + id + ")" + "key:" + getADKey();
    }

    private AdKey(String id) {
        this.id = id;
    }
}
