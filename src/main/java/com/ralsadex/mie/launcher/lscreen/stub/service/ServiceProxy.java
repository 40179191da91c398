/*
 * Hosts plugin services inside one real Android service, keeping live instances keyed by class
 * name. A start intent names a class in "extra.class": a known class gets the start forwarded, and
 * an unknown one is created through a new ResServiceManager, which registers it here through
 * attach. The "stopService" command destroys and forgets the named instance.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ralsadex.mie.launcher.lscreen.stub.PluginManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class ServiceProxy extends  Service  implements IAttachable{
	private HashMap<String, PluginService> mServiceRemote;
	private Set<String> mServiceNameList;

	@Override
	public void attach(PluginService instance) {
			// Keys use the runtime class name, which matches the "extra.class" lookups because
			// ResServiceManager loads the instance by that name.
			mServiceRemote.put(instance.getClass().getName(), instance);
			mServiceNameList.add(instance.getClass().getName());

	}

	@Override
	@Nullable
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		mServiceRemote = new HashMap<String, PluginService>();
		mServiceNameList = new LinkedHashSet<String>();

	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String className = intent.getStringExtra("extra.class");
		
		if("stopService".equals(intent.getStringExtra("extra.command"))){
			PluginService remoteservice = mServiceRemote.get(className);
			if(remoteservice!=null){
				remoteservice.onDestroy();
				mServiceNameList.remove(className);
				mServiceRemote.remove(className);
				// The host stops only after its last instance is removed; a stop for an unknown
				// class changes nothing.
				if(mServiceRemote.size()==0){
					stopSelf();
				}
			}
			return super.onStartCommand(intent, flags, startId);
		}
		PluginService service = null;	

			if(mServiceNameList.contains(className)){

			    service = mServiceRemote.get(className);
			}else{
				ResServiceManager resManager = new ResServiceManager(PluginManager.getAvaiableInstance(),this);
				resManager.onCreate(intent);

				service = resManager.getRemoteService();

			}
			if(service != null){
				return service.onStartCommand(intent, flags, startId);
			}else{
				return super.onStartCommand(intent, flags, startId);				
			}


	}

}
