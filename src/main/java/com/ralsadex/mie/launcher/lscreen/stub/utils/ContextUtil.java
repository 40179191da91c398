/*
 * Wraps AppConfigure's application context: getContext returns null instead of throwing, and
 * initContext sets up AppConfigure from the given context's application context only when none is
 * set yet.
 */
package com.ralsadex.mie.launcher.lscreen.stub.utils;

import android.content.Context;

import com.ralsadex.framework.app.AppConfigure;

/**
 * @Description:统一外部context获取，从此使用AppConfigure中getAppContext()获取应用context
 */
public class ContextUtil {
	public static Context getContext(){
		Context context = null;
		try{
			context = AppConfigure.getAppContext();
		}catch(Exception e){}
		return context;
	}

	public static void initContext(Context context) {
		Context mContext = null;
		try{
			mContext = AppConfigure.getAppContext();
		}catch(Exception e){}
		if(mContext == null){
			AppConfigure.init(context.getApplicationContext(),
					ApkUtil.isDebug(context));
		}
	}	
}
