/*
 * Response wrapper whose data field holds the result-page card list.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import com.ralrobex.spaceplus.base.bean.BaseBean;

public class RecommendResponse extends BaseBean {
    public RecommendResponseData data;
}
