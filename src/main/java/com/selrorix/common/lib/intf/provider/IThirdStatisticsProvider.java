/*
 * Contract for a third-party statistics module: paired page start/end marks, activity resume/pause
 * hooks, events as action, label and extras or as one ordered map, and a process-kill hook.
 */
package com.selrorix.common.lib.intf.provider;

import android.app.Activity;
import android.content.Context;

import com.selrorix.framework.provider.intf.IModuleProvider;

import app.protocol.OrderedMap;

import java.util.Map;

public interface IThirdStatisticsProvider extends IModuleProvider {

	void pageStart(Context context, String page);

	void pageEnd(Context context, String page);

	void resume(Activity activity);

	void pause(Activity activity);

	void event(String action, String label, Map<String, String> extInfo);

	void event(OrderedMap<String> actionInfo);

	void onKillProcess(Context context);
}
