/*
 * Asks ActivityManager, through the application context, for the system's current memory state and
 * returns a newly filled MemoryInfo on every call.
 */
package com.ralrobex.spaceplus.util;

import android.app.ActivityManager;
import android.content.Context;

import com.ralrobex.spaceplus.app.SpaceApplication;

public class MemoryCheckUtils {
	public static ActivityManager.MemoryInfo getAvailableMemory()
	{
		ActivityManager activitylManager = (ActivityManager) SpaceApplication.getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activitylManager.getMemoryInfo(mi);
		return mi;
	}
	
}
