package com.zalvilor.android.adsdk.ads.internal.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One report of the ad SDK: an event name, the time it was made and its fields, in the order
 * given. toJson gives the body the log endpoint takes.
 */
public class EventRecord {
    private final String event;
    private final long time = System.currentTimeMillis();
    private final Map<String, Object> fields = new LinkedHashMap<>();

    protected EventRecord(String event) {
        this.event = event;
    }

    protected EventRecord put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public String getEvent() {
        return event;
    }

    public Object get(String key) {
        return fields.get(key);
    }

    public JSONObject toJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("time", time);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
            }
            if (context != null) {
                json.put("pkg", context.getPackageName());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return event + fields;
    }
}
