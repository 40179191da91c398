/*
 * Serializable popup configuration made of three nested groups: GP popup counts and sizes, an
 * authorize-button status string, and tips and timings for the one-key speed animation. Each group
 * has its own toString, and the outer toString combines them.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * desc 弹窗相关配置信息
 */

public class CloudControlPopWindowBean implements Serializable {
    /**
     * desc GP权限弹窗
     */
    public PopWindowGPBean gp;
    /**
     * desc 授权按钮
     */
    public PopWindowAuthorizeBean authorizeButton;

    /**
     * desc 一键加速动画进度条提示语,次数,时间间隔
     */
    public PopWindowOneKeySpeedBean oneKeySpeed;

    /**
     * Unset int fields read as 0, so an absent value cannot be told apart from an explicit zero.
     * filterLan is a plain string whose format is left to its reader.
     */
    public static class PopWindowGPBean implements Serializable {
        /**
         * 次数
         */
        public int times;
        /**
         * 总剩余空间
         */
        public int freeSizeAll;
        /**
         * 应用剩余空间
         */
        public int freeSize;
        /**
         * 频率
         */
        public int frequency;

        /**
         *  筛选语言
         */
        public String filterLan;

        @Override
        public String toString() {
            return "PopWindowGPBean{" +
                    "times=" + times +
                    ", freeSizeAll=" + freeSizeAll +
                    ", freeSize=" + freeSize +
                    ", frequency=" + frequency +
                    ", filterLan='" + filterLan + '\'' +
                    '}';
        }
    }

    /**
     * The status is held as one raw string, so any per-button parsing falls to the reader.
     */
    public static class PopWindowAuthorizeBean implements Serializable {
        /**
         *各按钮控制
         */
        public String buttonStatus;

        @Override
        public String toString() {
            return "PopWindowAuthorizeBean{" +
                    "buttonStatus='" + buttonStatus + '\'' +
                    '}';
        }
    }

    /**
     * The three tips are separate fields rather than a list, so adding a tip means adding a field
     * and a toString entry. closeTime and intervalTime are ints and default to 0.
     */
    public static class PopWindowOneKeySpeedBean implements Serializable {
        /**
         * 动画提示语
         */
        public String tipOne;
        public String tipTwo;
        public String tipThree;
        /**
         * 消失动画时间
         */
        public int closeTime;
        /**
         * 动画间隔时间
         */
        public int intervalTime;

        @Override
        public String toString() {
            return "PopWindowOneKeySpeedBean{" +
                    "tipOne='" + tipOne + '\'' +
                    ", tipTwo='" + tipTwo + '\'' +
                    ", tipThree='" + tipThree + '\'' +
                    ", closeTime='" + closeTime + '\'' +
                    ", intervalTime='" + intervalTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CloudControlPopWindowBean{" +
                "authorizeButton=" + authorizeButton +
                ", gp=" + gp +
                ", oneKeySpeed=" + oneKeySpeed +
                '}';
    }
}
