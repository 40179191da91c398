/*
 * Names and values for statistics log fields, grouped in nested interfaces so callers write
 * Fields.fields.X, Fields.values.X or Fields.pages.X. The strings in fields are the keys sent with
 * each event, values holds the codes put in them, and pages holds page ids. Because these are
 * interface constants, they are compile-time strings and ints that get inlined at each use.
 */
package com.ralledor.stat;

public class Fields {
	public interface events {

	}
	/**
	 * Some keys share a wire name. PAGE_DURATION and APP_STAY_TIME are both "staytime", TYPE and
	 * NOTIFICATION_TYPE are both "type", and NOTIFICATION_CONTENT and ACTION_OBJ are both
	 * "content". A receiver can tell them apart only by the event they arrive with.
	 */
	public interface fields {
		public final static String PAGE_DURATION = "staytime";
		public final static String TYPE = "type";
		public final static String PAGE_ID = "page";
		public final static String ENTRY = "entry";
		public final static String ACTION = "action";
		public final static String NEWS_TYPE = "newstype";
		public final static String NEWS_ID = "newsid";
		public final static String NEWS_SOURCE = "resource";
		public final static String NEWS_SITE = "site";
		public final static String APP_PACKAGE = "pkgname";
		public final static String OPEN_MODE = "openmode";
		public final static String CHANNEL = "tagname";
		public final static String NEWS_ID2 = "newsid2";
		public final static String APP_STAY_TIME = "staytime";
		public final static String NOTIFICATION_TYPE = "type";
		public final static String NOTIFICATION_TIME = "notificationtime";
		public final static String NOTIFICATION_CONTENT = "content";

		public final static String LOADING_TIME = "loadingtime";
		public final static String FAIL_REASON = "failreason";
		public final static String SESSION_ID = "sessionid";
		public final static String INSTALL_TYPE = "activetime";
		public final static String COMPETITOR = "competitor";

		public final static String CPU = "cpu";
		public final static String RAM = "ram";
		public final static String SCREEN = "dpi";
		public final static String SD_EXTERNEL = "sdcard";
		public final static String SD_INNER_SIZE = "sdcardin";
		public final static String SD_OUTER_SIZE = "sdcardout";
		public final static String ROOTED = "root";
		public final static String ERROR_TYPE = "type1";
		public final static String USER_TYPE = "usertype";
		
		public final static String ACTION_OBJ = "content";
		public final static String ACTION_OBJ_EXTRA1 = "content1";
		public final static String ACTION_OBJ_EXTRA2 = "content3";

	}

	/**
	 * Codes are plain ints reused across groups. For example, 1 is PAGE_ACTION_PV, LOAD_START and
	 * PAGE_ENTRY_ICON alike, so a value has meaning only together with the field it is sent under.
	 */
	public interface values {
		public final static int PAGE_ACTION_PV = 1;
		public final static int PAGE_ACTION_CLICK = 2;
		public final static int PAGE_ACTION_POPUP = 3;
		public final static int PAGE_ACTION_TOAST = 4;
		public final static int PAGE_ACTION_HOME = 5;

		public final static int DISPLAY_ACTION_PV = 1;
		public final static int DISPLAY_ACTION_CLICK = 2;

		public final static int LOAD_ACTION_BEGIN = 1;
		public final static int LOAD_ACTION_SUCCESS = 2;
		public final static int LOAD_ACTION_FAIL = 3;
		public final static int LOAD_ACTION_QUIT = 4;

		public final static int LOAD_START = 1;
		public final static int LOAD_SUCCESS = 2;
		public final static int LOAD_FAIL = 3;

		public final static int FAIL_NONE_NETWORK = 1;
		public final static int FAIL_NO_RESPONSE = 2;

		/**
		 * These numbers overlap PAGE_ACTION_TOAST (4) and PAGE_ACTION_HOME (5) and do not form a
		 * range of their own.
		 */
		public final static int APP_BACK = 6;
		public final static int SYSTEM_BACK = 4;
		public final static int HOME = 5;

		public final static int PAGE_ENTRY_ICON = 1;
		public final static int PAGE_ENTRY_NOTIFICATION = 2;
		public final static int PAGE_ENTRY_HOME = 3;
		public final static int PAGE_ENTRY_OTS = 4;

		public final static int NOTI_TYPE_TEXT = 1;
		public final static int NOTI_TYPE_PIC_SMALL = 2;
		public final static int NOTI_TYPE_PIC_BIG = 3;

		public final static int LOAD_TYPE_AUTO = 1;
		public final static int LOAD_TYPE_PULL = 2;
		public final static int LOAD_TYPE_MORE = 3;
		
		public final static int NOTI_ACTION_ARRIVED = 1;
		public final static int NOTI_ACTION_SHOW = 2;
		public final static int NOTI_ACTION_CLICK = 3;
		public final static int NOTI_ACTION_CANCEL = 4;
		
		public final static int USER_TYPE_NEW = 1;
		public final static int USER_TYPE_OLD = 2;
		
		/**
		 * Flags are sent as the strings "1" and "0", not as JSON booleans.
		 */
		public final static String TRUE = "1";
		public final static String FALSE = "0";
		
		/**
		 * ROOT_FALSE is "2", not FALSE's "0", so the two are not interchangeable.
		 */
		public final static String ROOT_FALSE = "2";
	}
	
	/**
	 * NEWS_DETAIL repeats the value of UIConstants.pages.DETAIL.
	 */
	public interface pages {
		public final static String NEWS_CHANNEL = "1001";
		public final static String NEWS_DETAIL = "2001";
		
	}
}
