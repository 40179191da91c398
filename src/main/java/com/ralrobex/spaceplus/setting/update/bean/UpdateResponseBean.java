/*
 * Carries an update response: the BaseBean fields plus an UpdateBean in data, both printed by
 * toString.
 */
package com.ralrobex.spaceplus.setting.update.bean;

import com.ralrobex.spaceplus.base.bean.BaseBean;

public class UpdateResponseBean extends BaseBean{
    //更新详情
    public UpdateBean data;

    @Override
    public String toString() {
        return "UpdateResponseBean{" + "data=" + data + "} " + super.toString();
    }

}
