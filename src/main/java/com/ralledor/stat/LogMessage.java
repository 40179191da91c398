/*
 * A log unit for storage or sending: a header, a body of events and an integer id. toJSONString
 * writes {"id","header","body"}, and parseJSON reads the same shape back. parseJSON returns null
 * when the text is empty or cannot be parsed.
 */
package com.ralledor.stat;

import android.text.TextUtils;

import com.ralledor.sdk.VLog;
import com.ralledor.util.NotProguard;

import org.json.JSONException;
import org.json.JSONObject;

@NotProguard
public class LogMessage {
	/**
	 * transient keeps id out of Java serialization, but toJSONString still writes it.
	 */
	public transient int id;
	public LogHeader header;
	public LogBody body;

	public LogMessage(){}

	LogMessage(LogHeader header, LogBody body) {
		this.header = header;
		this.body = body;
	}

	/**
	 * Copies the header and the event list, while the LogEvent objects stay shared.
	 */
	public LogMessage(LogMessage m) {
		this.id = m.id;
		this.header = new LogHeader(m.header);
		this.body = new LogBody(m.body);
	}

	public static LogMessage parseJSON(String json) {

		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {

			JSONObject jo = new JSONObject(json);
			LogMessage msg = new LogMessage();

			msg.id = jo.optInt("id");

			JSONObject jh = jo.optJSONObject("header");
			// header and body stay null when their keys are absent.
			if (jh != null) {
				msg.header = LogHeader.parseJSON(jh);
			}

			JSONObject jb = jo.optJSONObject("body");
			if (jb != null) {
				msg.body = LogBody.parseJSON(jb);
			}

			return msg;

		} catch (Exception e) {
			VLog.printStackTrace(e);
			return null;
		}
	}

	public String toJSONString(){

		JSONObject jo = new JSONObject();

		try {
			jo.put("id", id);
			jo.put("header", header.toJSON());
			jo.put("body", body.toJSON());

			return jo.toString();

		} catch (JSONException e) {
			VLog.printStackTrace(e);
		}

		// An empty string signals that conversion failed.
		return "";
	}
}
