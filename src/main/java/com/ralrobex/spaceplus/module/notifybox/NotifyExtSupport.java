/*
 * Asks the notify-box module, through the delegate's data path with a Context, whether notify-box
 * is enabled.
 */
package com.ralrobex.spaceplus.module.notifybox;

import android.content.Context;
import android.os.Bundle;

import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;

public class NotifyExtSupport {
	/**
	 * 是否开启了notifybox
	 *
	 * @return
	 */
	public static boolean isNotifyBoxEnable(Context context) {
		// Stays false when the bundle is null, when it lacks a "result" boolean, or when the
		// delegate throws.
		boolean result = false;
		try {
			Bundle bundle = CleanDelegate.getInstance().
					getData(NotifyBoxDelegateConsts.FACTORY, NotifyBoxDelegateConsts.DataCode.NotifyboxEnable, null, context);
			if (bundle != null) {
				result = bundle.getBoolean("result");
			}
		} catch (DelegateException e) {
			e.printStackTrace();
		}
		return result;
	}

}
