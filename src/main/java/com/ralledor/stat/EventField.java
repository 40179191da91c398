package com.ralledor.stat;

import com.ralledor.util.NotProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One name/value pair of a LogEvent.
 */
@NotProguard
public class EventField {
	public String name;
	public String value;

	public EventField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** "name:value". */
	public String toLocaledString() {
		return name + ":" + value;
	}

	public JSONObject toJSON() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", name);
			jo.put("value", value);
		} catch (JSONException e) {
			return null;
		}
		return jo;
	}

	/** Null for a null object or one without a name. */
	public static EventField parseJSON(JSONObject object) {
		if (object == null || !object.has("name")) {
			return null;
		}
		return new EventField(object.optString("name"), object.optString("value"));
	}
}
