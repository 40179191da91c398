/*
 * Helpers that start activities, suppress transition animations and check finishing state, turning
 * failures into a silent no-op or a false result instead of an exception.
 */
package com.ralrobex.spaceplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 安卓组件
 */
public final class ComponentUtils {


	/**
	 * 取消 Activity 跳转动画
	 *
	 * @param context
	 */
	public static void cancelActivityTransition(Context context) {
		// Finds overridePendingTransition by reflection so that any Context can be passed. A
		// non-Activity throws NoSuchMethodException, which is swallowed. Arguments 0, 0 mean no
		// enter or exit animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			try {
				Method mOverridePendingTransition = context.getClass()
						.getMethod("overridePendingTransition",
						new Class[]{Integer.TYPE, Integer.TYPE});
				if (mOverridePendingTransition == null) {
					return;
				}
				mOverridePendingTransition.invoke(context, 0, 0);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * 启动 Activity
	 *
	 * @param context
	 * @param intent
	 * @return 启动失败时返回 false
	 */
	public static boolean startActivity(Context context, Intent intent) {
		// Becomes false on any exception, for example ActivityNotFoundException when no component
		// handles the intent.
		boolean ret = true;
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	

	/**
	 *
	 * @param context
	 * @return true:context 是正在结束的 Activity，否则 false
	 */
	public static boolean checkIsFinishing(Context context) {
		return (context != null && context instanceof Activity && ((Activity) context).isFinishing());
	}
}
