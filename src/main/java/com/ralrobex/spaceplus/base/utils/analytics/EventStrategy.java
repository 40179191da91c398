/*
 * Supplies one limit, the maximum number of events reported.
 */
package com.ralrobex.spaceplus.base.utils.analytics;

/**
 * 数据上报处理相关类
 * 处理要上报数据的策略类（最大上报数量）
 * EventStrategy
 */
public interface EventStrategy {
    int getMaxReport();
}
