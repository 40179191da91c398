/*
 * Adds nothing to RecommendDisplayBean, so only its distinct type sets it apart.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

public class CpuFahrenheitDisplayBean extends RecommendDisplayBean {
}
