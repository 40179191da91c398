/*
 * Serializable MobAd configuration with the same shape as the display configuration: one residual
 * group holding a displayTime string.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 *---------------------------
 *@desc MobAd配置
 *---------------------------
 */
public class CloudControlMobAdBean implements Serializable {
    /**
     * 残留文件相关控制
     */
    public CloudControlMobAdBean.DisplayResidualBean residual;
    /**
     * This is a separate type from CloudControlDisplayBean.DisplayResidualBean, so instances of
     * one cannot be assigned to fields declared with the other.
     */
    public static class DisplayResidualBean implements Serializable {
        /**
         * 残留文件图标显示时间
         */
        public String displayTime;

        @Override
        public String toString() {
            return "DisplayResidualBean{" +
                    "displayTime='" + displayTime + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CloudControlDisplayBean{" +
                "residual=" + residual +
                '}';
    }
}
