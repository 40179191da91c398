/*
 * Collects device identifiers, model, locale, app version, screen size, network and OS version
 * into a new string map for subclasses of this generic base to send. The map is empty when no
 * application context is available.
 */
package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.util.ContextUtils;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseProtocol<T> {

	/**
	 * 系统信息
	 */
	public Map<String, String> getParams() {
		// ContextUtil.getContext returns null instead of throwing when AppConfigure has no
		// context, and the null check below relies on that.
		Context ctx = ContextUtil.getContext();
		Map<String, String> basicParams = new HashMap<String, String>();
			if(ctx !=null){
				// Both identifiers start empty, so if the telephony lookup throws, the map still
				// gets the imsi and imei keys.
				String imei = "";
				String imsi = "";
				try {
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				 imsi = tm.getSubscriberId();
				 imei = tm.getDeviceId();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				basicParams.put("imsi", imsi);
				basicParams.put("imei", imei);
				basicParams.put("model", Build.MODEL);
				basicParams.put("language", ctx.getResources().getConfiguration().locale.toString());
				basicParams.put("version_name", AndroidUtil.getVersionName(ctx));
				basicParams.put("version_code", String.valueOf(AndroidUtil.getVersionCode(ctx)));	

				// Joins the AndroidUtil height and width results with '#', height first, so height
				// 1920 and width 1080 give "1920#1080".
				basicParams.put("screen_size", AndroidUtil.getDisplayMetricsHeight(ctx) + "#" + AndroidUtil.getDisplayMetricsWith(ctx));
				basicParams.put("network", ContextUtils.getnetworkInfoName(ctx));
				basicParams.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
				basicParams.put("os_version", AndroidUtil.getVersionRelease());

			}

		// Prints the whole map, identifiers included, to standard output on every call.
		System.out.println(basicParams.toString());
		return basicParams;
	}
}
