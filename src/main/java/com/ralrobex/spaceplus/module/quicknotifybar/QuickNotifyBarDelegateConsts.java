/*
 * Lists the quick notify bar module's factory key with data codes for its enable and shown states,
 * for opening the bar and for its connected or unbound status. It also gives one action code for a
 * status-bar pull-down event.
 */
package com.ralrobex.spaceplus.module.quicknotifybar;

public class QuickNotifyBarDelegateConsts {
  // 用于委托工厂注册的key值
	public static final String FACTORY = "com.ralrobex.spaceplus.module.quicknotifybar";
	
	public static class DataCode {

		// 用于通过data方式获取 快捷通知栏启用状态 ，判断使用什么形式的通知栏
		public final static int GET_QUICK_NOTIFY_ENABLE = 102;

		// 用于通过data方式获取 快捷通知栏是否显示
		public final static int IS_SHOW_NOTIFY_BAR = 103;

		// 用于通过data方式打开通知栏
		public final static int START_NOTIFICATION = 104;

		// 用于通过data方式获取 快捷通知栏是否停止
		public final static int STATUS_BAR_UNBIND = 101;
		// 用于通过data方式获取 快捷通知栏是否连接
		public final static int STATUS_CONNECTED = 100;

	}

	public static class ActionCode {
		// 用于通过action方式获取 快捷通知栏是否下来时间返回
		public final static int DETECT_STATUSBAR_PULLDOWN_EVENT_ACTION = 1;
	}

}
