package com.ralrobex.spaceplus.base.utils.analytics;

import java.util.List;

import org.json.JSONObject;

/**
 * 读取数据上报日志record
 */
public interface EventDao {
    /**
     * get all events from dao
     */
    List<JSONObject> getEvents();

    /**
     * get specify number events
     * @param number
     */
    List<JSONObject> getEvents(int number);

    /**
     * get events number
     */
    int getEventNum();

    /**
     * put a event into dao
     * @param event
     */
    void putEvent(JSONObject event);

    /**
     * puts several events into dao
     * @param events
     */
    void putEvents(List<JSONObject> events);

}
