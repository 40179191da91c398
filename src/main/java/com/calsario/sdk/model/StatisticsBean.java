/*
 * One upload payload that pairs the common device fields, under "he", with a batch of events,
 * under "et". The batch is typically the list that EventsDB.getEvents returns.
 */
package com.calsario.sdk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: 统计实体对象 多个EventBean的事件集合
 */
public class StatisticsBean {
    /**
     * Package-private, unlike the event list, so outside code sets it only through the
     * constructor.
     */
    @Expose
    @SerializedName("he")
    CommomFieldBean commomFieldBean = null;
    @Expose
    @SerializedName("et")
    public List<EventBean> eventBeanList =null;

    public StatisticsBean(CommomFieldBean commomFieldBean, List<EventBean> eventBeanList) {
        this.commomFieldBean = commomFieldBean;
        this.eventBeanList = eventBeanList;
    }
}
