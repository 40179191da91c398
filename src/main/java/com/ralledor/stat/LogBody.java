/*
 * Holds the list of LogEvents in a log message and converts it to and from JSON of the form
 * {"events":[...]}. Each event is serialized and parsed through LogEvent, and entries that convert
 * to null are dropped.
 */
package com.ralledor.stat;

import com.ralledor.util.NotProguard;
import com.ralledor.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class LogBody {
	public List<LogEvent> events = new ArrayList<LogEvent>();

	public LogBody(){}

	/**
	 * Copies the list but not the events, so both bodies share the same LogEvent objects. A null
	 * argument gives an empty body.
	 */
	LogBody(LogBody b) {
		if (b == null) return;

		this.events.addAll(b.events);
	}

	public JSONObject toJSON(){
		JSONObject jo = new JSONObject();

		try {
			JSONArray arr = new JSONArray();

			if (!Utils.isEmpty(events) ){
				for(LogEvent event: events){
					JSONObject je = event.toJSON();
					if( je != null) {
						arr.put(je);
					}
				}
			}

			// The events key is always written, as an empty array when there are no events.
			jo.put("events", arr);

		} catch (JSONException e) {
			return null;
		}

		return jo;
	}

	public static LogBody parseJSON(JSONObject object) {
		LogBody body = new LogBody();

		JSONArray arr = object.optJSONArray("events");

		if (arr != null && arr.length() > 0) {
			for(int i=0; i<arr.length(); i++) {
				LogEvent event = LogEvent.parseJSON(arr.optJSONObject(i));
				if (event != null) {
					body.events.add(event);
				}
			}
		}

		return body;
	}
}
