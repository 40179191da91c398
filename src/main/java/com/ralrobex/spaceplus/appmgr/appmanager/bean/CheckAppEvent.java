/*
 * Plain mutable event holding a page, a scroll position and three display flags, tagged by an
 * eventType code.
 */
package com.ralrobex.spaceplus.appmgr.appmanager.bean;

public class CheckAppEvent {

	public int page;
	public int scrollToPosition;

	public boolean checkState;
	public boolean showUninstallBtn;
	public boolean showTips;

	/**
	 * Defaults to 0, which equals TYPE_CHECK, until assigned.
	 */
	public int eventType;
	public static final int TYPE_CHECK = 0x0;

	public static final int TYPE_UNINSTALL_ENABLE_BUTTON = 0x1;

	public static final int TYPE_HIDE_FLOATVIEW = 0x2;

	public static final int TYPE_EXPAND = 0x3;




	public static final String EVENT_APPMGR = "event_appmgr";
}
