/*
 * A Runnable base holding a batch of JSON events; subclasses must supply run. toString joins each
 * event's text with no separator.
 */
package com.ralrobex.spaceplus.base.utils.analytics;

import java.util.List;

import org.json.JSONObject;

/**
 * 数据上报包装类，不同的功能模块可根据需要实现自己的上报方式，不同的上报数据结构
 */
public abstract class EventWrap implements Runnable{

    /**
     * May be null; both methods below treat null like an empty list.
     */
    List<JSONObject> mEvents;

    public int getEventsSize() {
        return mEvents != null && !mEvents.isEmpty() ? mEvents.size() : 0;
    }

    @Override
    public String toString() {
        StringBuilder reports = new StringBuilder();
        if (mEvents != null && !mEvents.isEmpty()) {
            for (int i = 0; i < mEvents.size(); i++) {
                reports.append(mEvents.get(i).toString());
            }
        }
        return reports.toString();
    }
}
