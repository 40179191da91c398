/*
 * Receives application lifecycle transitions from PushActivityLifecycleLogger, which
 * TclPusher.init attaches only when it is given an Application context. Each callback logs its own
 * name under the PLogProtocol tag.
 */
package com.ralsadex.mibc.library;

import android.content.Context;

import com.ralsadex.base.PushActivityLifecycleLogger;
import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.PLog;

public class CuteLifecycleDelegate implements PushActivityLifecycleLogger.ApplicationLifecycleDelegate{
	

	public CuteLifecycleDelegate() {
		super();
	}

	@Override
	public void becomeActiveFromSuspend(Context context) {
		PLog.v("PLogProtocol", "becomeActiveFromSuspend");
	}

	@Override
	public void enterBackground(Context context) {
		PLog.v("PLogProtocol", "enterBackground");
	}

	@Override
	public void enterForeground(Context context) {
		PLog.v("PLogProtocol", "enterForeground");
		// Only the foreground transition records an active stat, as ACTION_MANUAL; the other callbacks
		// just log.
		Stats.logActive(LogActiveSync.ACTION_MANUAL);
	}

	@Override
	public void willEnterBackground(Context context) {
		PLog.v("PLogProtocol", "willEnterBackground");
	}

	/**
	 * Returns zero as the delay value the logger asks for.
	 */
	@Override
	public int backgroundTickDelay() {
		return 0;
	}

}
