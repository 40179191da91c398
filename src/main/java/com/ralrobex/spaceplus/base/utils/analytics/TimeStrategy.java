/*
 * Declares getReportSpace, which returns a long reporting interval for each strategy.
 */
package com.ralrobex.spaceplus.base.utils.analytics;

/**
 * 每次事件上传周期不一样
 *
 */
public interface TimeStrategy {
    long getReportSpace();
}
