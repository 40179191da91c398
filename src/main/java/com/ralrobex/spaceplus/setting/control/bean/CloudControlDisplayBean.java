/*
 * Serializable display configuration holding one nested residual group with a single string value.
 * Both levels print themselves in toString.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 *---------------------------
 *@desc Display配置
 *---------------------------
 */
public class CloudControlDisplayBean implements Serializable {
    /**
     * 残留文件相关控制
     */
    public DisplayResidualBean residual;
    /**
     * displayTime is kept as a string, so any numeric use needs parsing by the reader.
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
