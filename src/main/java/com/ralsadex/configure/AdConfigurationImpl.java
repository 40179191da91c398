/*
 * Sends an ad configuration request through the network layer's ServiceConnectInstance to the URL
 * given by setUrl, with the caller's parameters. The request is either fresh or cached with a
 * lifetime, and the reply goes to the supplied Callback.
 */
package com.ralsadex.configure;

import android.content.Context;
import android.util.Log;

import com.net.core.service.connect.Callback;
import com.net.core.service.connect.ServiceConnectInstance;

import java.util.Map;

public class AdConfigurationImpl  implements IAdConfigureInterServer{
	private String url;
	/**
	 * 24*60*60*1000 = 86,400,000 ms, one day, passed as the cache lifetime in
	 * getAdConfigureWithCache.
	 */
	private long chachTime = 24*60*60*1000;//默认缓存时间
	@Override
	public void getAdConfigureRealTime(Context context, Map<String, String> params,
			Callback callback) {
		// setUrl must be called first, since url starts out null. Unlike the cached variant,
		// exceptions thrown here are not caught.
		ServiceConnectInstance.getInstance(context).fetchValueWithURL(callback, url, params);
		
	}

	@Override
	public void getAdConfigureWithCache(Context context, Map<String, String> params,
			Callback callback) {
		try{
			Log.i("ad.config", "getAdConfigureWithCache:url---"+url);
			Log.i("ad.config", "****************************");
			ServiceConnectInstance.getInstance(context).fetchValueWithURLWithCa(callback, url, params, chachTime);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Only getAdConfigureRealTime and getAdConfigureWithCache read this value, at the moment of
	 * each request.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
