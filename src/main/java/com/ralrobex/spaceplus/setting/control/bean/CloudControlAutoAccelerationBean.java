/*
 * Serializable holder for auto-acceleration settings: one nested group of three string values,
 * each printed by toString.
 */
package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 *---------------------------
 *@desc 自动加速配置
 *---------------------------
 */
public class CloudControlAutoAccelerationBean implements Serializable {

    /**
     * 触发加速相关条件
     */
    public ConditionForAcceleration conditionForAcceleration;

    /**
     * All three values are strings, so callers must parse any numbers themselves. If the group is
     * missing, conditionForAcceleration stays null, and the outer toString prints it as "null".
     */
    public static class ConditionForAcceleration implements Serializable {

        /**
         * 超时时间
         */
        public String timeout;

        /**
         * 内存阈值
         */
        public String memoryThreshold;
        /**
         * 弹窗时间间隔
         */
        public String toastPeriod;

        @Override
        public String toString() {
            return "ConditionForAcceleration{" +
                    "timeout='" + timeout + '\'' +
                    ", memoryThreshold='" + memoryThreshold + '\'' +
                    ", toastPeriod='" + toastPeriod + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CloudControlAutoAccelerationBean{" +
                "conditionForAcceleration=" + conditionForAcceleration +
                '}';
    }
}
