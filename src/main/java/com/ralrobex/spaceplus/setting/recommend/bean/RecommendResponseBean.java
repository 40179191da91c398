/*
 * Response wrapper carrying a list of RecommendInfoBean entries; toString prints the list through
 * each entry's toString.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import com.ralrobex.spaceplus.base.bean.BaseBean;

import java.util.ArrayList;

public class RecommendResponseBean extends BaseBean {
    public  ArrayList<RecommendInfoBean> data;

    @Override
    public String toString() {
        return "RecommendResponseBean{" +
                "data=" + data +
                '}';
    }
}
