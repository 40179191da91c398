/*
 * Collects events into a LogMessage with a freshly built header.
 */
package com.ralledor.stat;

import android.content.Context;

import java.util.Collection;

public class LogBuilder {
	final LogHeader header;
	final LogBody body;
	
	public LogBuilder(Context context){
		// The header, with its timestamp and location, is captured here and not in build.
		this.header = LogHeader.buildAll(context);
		this.body = new LogBody();
	}
	
	public LogBuilder add(LogEvent e){
		body.events.add(e);
		
		return this;
	}
	
	public LogBuilder addAll(Collection<LogEvent> events){
		body.events.addAll(events);
		
		return this;
	}
	
	/**
	 * The message shares this builder's header and body, so events added after build also appear
	 * in it.
	 */
	public LogMessage build(){
		return new LogMessage(header, body);
	}
}
