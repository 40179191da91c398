/*
 * One recorded event: its name, its time as a string and its attribute list. EventsDB stores it as
 * JSON and parses it back with a plain Gson, which maps fields by the SerializedName keys shown.
 */
package com.calsario.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: event 部分参数对象 每个事件会在这里添加一条记录
 */
public class EventBean {
    @Expose
    @SerializedName("en")
    public String eventName;
    /**
     * Kept as a string in the JSON; the numeric _event_time column in EventsDB is stored
     * separately from it.
     */
    @Expose
    @SerializedName("ett")
    public String eventTime;
    @Expose
    @SerializedName("rlt")
    public List<AttrBean> attrkeyVaule;

    public EventBean(String eventName, String eventTime, List<AttrBean> attrkeyVaule) {
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.attrkeyVaule = attrkeyVaule;
    }
}
