/*
 * Page id strings; DETAIL has the same value as Fields.pages.NEWS_DETAIL.
 */
package com.ralledor.sdk;

public class UIConstants {
	public interface pages {

		public final static String DETAIL = "2001";
		public final static String SHARE  = "2002";
		public final static String COOLOOK_DETAIL = "2003";
		public final static String COMMENT = "3013";
	}

}
