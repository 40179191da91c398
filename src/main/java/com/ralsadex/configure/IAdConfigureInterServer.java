package com.ralsadex.configure;

import android.content.Context;

import com.net.core.service.connect.Callback;

import java.util.Map;

/**
 * 广告配置项接口
 *
 */
public interface IAdConfigureInterServer {

	/**
	 * 获取新的广告配置项，不需要缓存
	 * @param context
	 * @param params
	 * @param callback
	 */
	public void getAdConfigureRealTime(Context context , Map<String, String> params, Callback callback);
	
	/**
	 * 获取新的广告配置项，需要缓存
	 * @param context
	 * @param params
	 * @param callback
	 */
	public void getAdConfigureWithCache(Context context , Map<String, String> params, Callback callback);
	

}
