/*
 * Serializable holder for the list of cards shown on a result page.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendResponseData implements Serializable {

    public List<RecommendDisplayBean> resultPageCardsList;

}
