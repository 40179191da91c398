/*
 * One statistics event: a name, a millisecond timestamp string and a list of name/value fields.
 * Builder collects fields through typed append calls that all store strings, then build stamps the
 * current time. toJSON and parseJSON convert events for storage, and toLocaledString gives a
 * one-line text form.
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
public class LogEvent{
	public String timestamp;
	public String name;
	public List<EventField> fields;


	public LogEvent() {}

	
	public LogEvent(String name, List<EventField> fields){
		this.name = name;
		this.fields = fields;
		
		// The timestamp is the time of construction, which for Builder means the moment build is
		// called.
		this.timestamp = Long.toString(System.currentTimeMillis());
	}

	/**
	 * The format is timestamp|name|[f1,f2], with each field rendered by EventField. An event with
	 * no fields ends in "[]", for example "123|sdk_page|[]".
	 */
	public String toLocaledString() {
		StringBuilder lsb = new StringBuilder(timestamp);
		lsb.append("|");
		lsb.append(name);
		lsb.append("|");
		lsb.append("[");
		if (fields != null) {
			int size = fields.size();
			for (int i = 0; i < size; i++) {
				EventField f = fields.get(i);
				if (i != 0) {
					lsb.append(",");
				}
				lsb.append(f.toLocaledString());
			}
		}
		lsb.append("]");

		return lsb.toString();
	}

	public JSONObject toJSON(){
		JSONObject je = new JSONObject();

		try {
			je.put("timestamp", timestamp);
			je.put("name", name);
			// The name is written twice, under name and eventname, but parseJSON reads back only
			// name.
			je.put("eventname", name);

			// The fields key is left out when the list is null or empty.
			if (!Utils.isEmpty(fields)) {
				JSONArray arr = new JSONArray();
				for(EventField f: fields){
					JSONObject jf = f.toJSON();
					if (jf != null) {
						arr.put(jf);
					}
				}
				je.put("fields", arr);
			}

		} catch (JSONException e) {
			return null;
		}
		
		return je;
	}

	public static LogEvent parseJSON(JSONObject object) {
		LogEvent event = new LogEvent();

		event.timestamp = object.optString("timestamp");
		event.name = object.optString("name");

		JSONArray arr = object.optJSONArray("fields");
		
		// Without a fields array, fields stays null, which both toLocaledString and toJSON accept.
		if (arr != null && arr.length() > 0) {
			event.fields = new ArrayList<EventField>(arr.length());
			for(int i=0; i<arr.length(); i++) {
				EventField f = EventField.parseJSON(arr.optJSONObject(i));
				if (f != null) {
					event.fields.add(f);
				}
			}
		}

		return event;
	}
	
	/**
	 * Each append turns its value into a string EventField and returns the builder for chaining.
	 */
	public static class Builder{
		final String event;
		ArrayList<EventField> fields;
		
		public Builder(String event){
			this.event = event;
			this.fields = new ArrayList<EventField>();
		}
		
		/**
		 * A fresh list replaces the old one instead of being cleared. build hands its list to the
		 * LogEvent, so clearing it would empty events already built.
		 */
		public void clear(){
			this.fields = new ArrayList<EventField>();
		}

		public Builder append(String name, int value){
			fields.add(new EventField(name, Integer.toString(value)));
			return this;
		}
		
		public Builder append(String name, long value){
			fields.add(new EventField(name, Long.toString(value)));
			return this;
		}
		
		public Builder append(String name, float value){
			fields.add(new EventField(name, Float.toString(value)));
			return this;
		}
		
		public Builder append(String name, Double value){
			fields.add(new EventField(name, Double.toString(value)));
			return this;
		}
		
		public Builder append(String name, String value){
			fields.add(new EventField(name, value));
			return this;
		}

		/**
		 * Any other type is stored through toString, and null becomes "".
		 */
		public Builder append(String name, Object value){
			
			if(value == null){
				fields.add(new EventField(name, ""));
			}else{
				fields.add(new EventField(name, value.toString()));
			}
			
			return this;
		}

		/**
		 * The event keeps this builder's list, so appends made without clear also change it.
		 */
		public LogEvent build(){
			return new LogEvent(event, fields);
		}
	}
}
