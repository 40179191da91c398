/*
 * Creates one plugin service instance for a ServiceProxy, loading the class named by the intent's
 * "extra.class" extra through the plugin manager's class loader. onCreate must run first: it reads
 * the extras, builds a PluginContextWrapper and caches the plugin assets and resources.
 * launchTargetService then instantiates the class, registers it with the proxy and the proxy with
 * it, swaps in the plugin context and calls its onCreate. getRemoteService stays null if launching
 * fails.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FieldUtils;

import java.lang.reflect.Constructor;

/**
 * @Description:插件service在宿主中创建，生命周期与ServiceProxy一致
 */
public class ResServiceManager {
	private static final String TAG = "ResServiceManager";
	protected PluginService mPluginService;
	private PluginManager mPluginManager;
	private ServiceProxy mProxyService;
	private PluginInfo mPluginInfo;
	private  String mPackageName;
	private  String mClass;
	private Resources mResources;
	private AssetManager mAssetManager;
    private Context mPluginContext;
    public ClassLoader mPluginClassLoader;
    
	public ResServiceManager(PluginManager manager, ServiceProxy proxy) {
		mPluginManager = manager;
		mProxyService = proxy;
		mPluginInfo = mPluginManager.getPluginInfo();
	}
	public void onCreate(Intent intent) {
		// Setting the extras class loader before reading any extra lets the intent unparcel
		// classes that only the plugin's loader can find.
		ClassLoader classLoader = mPluginManager.getClassLoader().getClassLoader();
		intent.setExtrasClassLoader(classLoader); 
		mPackageName = intent.getStringExtra("extra.package");
		mClass = intent.getStringExtra("extra.class");
		Log.d(TAG, "mClass="+mClass + " mPackageName=" + mPackageName);
		mPluginContext = new PluginContextWrapper(mProxyService, mPluginInfo, mPluginManager.getClassLoader());
		mAssetManager = mPluginManager.getPluginAssetManager();
		mResources = mPluginManager.getPluginResources();
		launchTargetService(intent);
		
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void launchTargetService(Intent intent){
		try {
			ClassLoader pluginClassLoader = getClassLoader();
			Class<?> clazz = pluginClassLoader.loadClass(mClass);
			Constructor<?> constructor = clazz.getConstructor(new Class[] {});
			Object instance = constructor.newInstance(new Object[] {});	
			mPluginService = (PluginService)instance;
			mProxyService.attach(this.mPluginService);			
			Log.d(TAG, "instance = " + instance);
			mPluginService.attach(mProxyService);

			// Writes the plugin context into the "mBase" field by reflection, so getBaseContext
			// returns the plugin context instead of the proxy. This happens before onCreate so the
			// service sees it from the start.
			FieldUtils.writeField(instance, "mBase", mPluginContext,
					true);
			Context ctx = ((PluginService) instance).getBaseContext();
			
			Log.d(TAG, "instance . getBaseContext " + ctx);
			mPluginService.onCreate();

		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	public ClassLoader getClassLoader(){
		return mPluginManager.getClassLoader().getClassLoader();
	}
	public AssetManager getAssets(){
		return mAssetManager;
	}
	public Resources getResources(){
		return mResources;
		
	}
	public Context getContext(){
		return mPluginContext;
		
	}
	public PluginService getRemoteService() {
		return mPluginService;
		
	}
}
