/*
 * Serializes a subclass instance with the shared Gson, passing the runtime class so subclass
 * fields are written. parseToJSONObject returns an empty JSONObject on any failure instead of
 * throwing.
 */
package com.ralrobex.spaceplus.base.utils.analytics;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;

import org.json.JSONObject;

/**
 * 数据上报相关类，定义Event抽象类，以后添加的统计类需要继承此类
 * Event
 */
public abstract class Event {
    public String toJson() {

        return DataReportFactory.getDefaultGson().toJson(this, this.getClass());
    }

    public JSONObject parseToJSONObject() {
        JSONObject ret;
        try {
            ret = new JSONObject(toJson());
        } catch (Exception o) {
            ret = new JSONObject();
        }
        return ret;
    }

}
