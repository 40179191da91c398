/*
 * Unregisters a broadcast receiver and swallows any exception, such as the one thrown for a
 * receiver that was never registered or is already unregistered; the stack trace is printed only
 * in debug builds.
 */
package com.ralrobex.spaceplus.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;

/***
 * 
 * @ClassName: BroadcastUtils 
 * @Description: 广播有关工具类
 */
public class BroadcastUtils {
	
	private BroadcastUtils() {
		
	}
	
	/***
	 * 安全注销安卓广播
	 * @param context context
	 * @param mReceiver { BroadcastReceiver }
	 */
	public static void safeUnRegisterReceiver( Context context, BroadcastReceiver mReceiver ) {
		try {
			context.unregisterReceiver(mReceiver);
		}catch (Exception e) {
			if ( DebugUtils.isDebug() ) {
				NLog.printStackTrace(e);
			}
		}
	}
}
