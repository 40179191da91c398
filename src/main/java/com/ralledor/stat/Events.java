/*
 * Event names for statistics logs. Each one becomes a LogEvent name, which toJSON writes under
 * both the name and eventname keys.
 */
package com.ralledor.stat;

public interface Events {
	public final static String START = "sdk_start";
	
	public final static String ACTIVE = "sdk_activity";
	
	public final static String PAGE  = "sdk_page";
	
	public final static String NEWS_DISPLAY  = "sdk_display";
	
	public final static String NEWS_DETAIL  = "sdk_detail";
	
	public final static String NEWS_LOADING  = "sdk_loading";
	
	public final static String APPS  = "sdk_app";
	
	public final static String PAGE_STAY  = "sdk_pagetime";
	
	public final static String NOTIFICATION = "sdk_notification";
	
	public final static String CHANNEL_PAGE = "sdk_channelpage";
}
