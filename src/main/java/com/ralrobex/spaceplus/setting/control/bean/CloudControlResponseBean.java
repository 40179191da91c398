/*
 * Top-level cloud control response whose data object bundles eleven separately typed configuration
 * sections. Its toString prints data followed by the parent bean's text.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import com.ralrobex.spaceplus.base.bean.BaseBean;

import java.io.Serializable;

public class CloudControlResponseBean extends BaseBean {

    /**
     * Each section field starts null and stays null unless filled, so every consumer must check
     * its own section before reading it. The sections are independent, so one missing section does
     * not affect the others.
     */
    public static class CloudControlResponseDataBean implements Serializable {

        /**
         * 显示配置
         */
        public CloudControlDisplayBean display;
        /**
         * 通知栏配置
         */
        public CloudControlNoticeBarBean noticeBar;

        /**
         * 弹窗配置bean
         */
        public CloudControlPopWindowBean popupWindow;

        /**
         * 文案
         */
        public CloudControlWordingBean wording;
        /**
         * setting位置配置
         */
        public CloudControlSettingBean setting;
        public CloudControlRubbishBean rubbish;
        /**
         * 锁屏配置
         */
        public CloudControlScreenLockBean lockscreen;

        /**
         * 广告配置
         */
        public CloudControlAdvertisementBean advertisement;

        public CloudControlMobAdBean mobAd;

        /**
         * 清理规则
         */
        public CloudControlCleaningRulesBean cleaningRules;

        /**
         * 自动加速配置
         */
        public CloudControlAutoAccelerationBean autoacceleration;

        /**
         * Delegates to each section's own toString, so a null section prints as "null".
         */
        @Override
        public String toString() {
            return "CloudControlResponseDataBean{" +
                    "display=" + display +
                    ", noticeBar=" + noticeBar +
                    ", popupWindow=" + popupWindow +
                    ", wording=" + wording +
                    ", setting=" + setting +
                    ", rubbish=" + rubbish +
                    ", lockscreen=" + lockscreen +
                    ", cleaningRules=" + cleaningRules +
                    ", advertisement=" + advertisement +
                    '}';
        }
    }


    /**
     * Starts null and is only set from outside, so check it before reaching any section.
     */
    public CloudControlResponseDataBean data;

    @Override
    public String toString() {
        return "CloudControlResponseBean{" +
                "data=" + data +
                "} " + super.toString();
    }
}
