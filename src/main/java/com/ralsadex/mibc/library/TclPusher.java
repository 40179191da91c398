/*
 * Static entry point of the push library. The first init in the main process keeps the context,
 * sets DEBUG, initializes Firebase, attaches lifecycle and screen/network listeners and starts
 * SyncFirebaseOptions; later calls only start SyncFirebaseOptions again. The static fields
 * mContext, DEBUG and mStatHandler are shared: HttpApi reads DEBUG to pick its host, and the
 * network listener reads mContext. The remaining methods wrap local broadcasts, topic
 * subscription, message extraction, stat forwarding, tokens and a notification preference.
 */
package com.ralsadex.mibc.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.annotation.WorkerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.base.PushActivityLifecycleLogger;
import com.ralsadex.mibc.library.annotation.Beta;
import com.ralsadex.mibc.library.push.Message;
import com.ralsadex.mibc.library.receiver.ScreenReceiver;
import com.ralsadex.mibc.library.stat.LogActiveSync;
import com.ralsadex.mibc.library.stat.Stats;
import com.ralsadex.mibc.library.utils.ContextUtils;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushUtils;
import com.ralsadex.mibc.library.view.PushStatHandler;

import java.io.IOException;
import java.util.HashMap;

public class TclPusher {
	
	private static final String						TAG						= "TclPusher";
	
	/**
	 * False until init runs initDebug; HttpApi reads it on each URL build to choose the test host.
	 */
	public static boolean							DEBUG;

	public static final String						SPF_FILE_NAME			= "com.ralsadex.push.library";
	public static final	String						SPF_KEY_APP_UUID		= "SPF_KEY_APP_UUID";
	/**
	 * Doubles as the "already initialized" flag: the first context passed to init is kept for the
	 * life of the process.
	 */
	private static Context							mContext;

	/**
	 * Returns null before init has run, and in child processes, where init returns early.
	 */
	public static Context getmContext() {
		return mContext;
	}

	public static final	String						ACTION_CONTROLNOTIFICATION	= "ACTION_CONTROLNOTIFICATION";

	public static final	String						FIREBASE_TOKEN				= "FIREBASE_TOKEN";
	public static final String						FIREBASEAPPLICATIONID		= "FIREBASEAPPLICATIONID";
	public static final String                      ISSHOWNOTIFICATION      = "ISSHOWNOTIFICATION";
	public static final	String						ACTION_MESSAGE			= "ACTION_MESSAGE";

    static PushStatHandler mStatHandler;

	public TclPusher() { }
	
	public static void init(Context context){
        PLog.i(TAG, "start init TclPusher" );
        //如果是子进程则什么都不做
	    if(ContextUtils.isChildProcess(context)){
            return;
        }
        //如果是第一次初始化则进行其他的初始化操作。
		if (mContext == null) {
			mContext    =   context;
			// Runs first, so DEBUG is settled before the steps below run.
			initDebug(mContext);

			NetworkHelper.sharedHelper().registerNetworkSensor(mContext);

			initFirebaseFromResource(mContext);

			// Any other context type skips the lifecycle logger, so CuteLifecycleDelegate never
			// records foreground stats.
			if (mContext instanceof Application) {
                PLog.i(TAG, "context  instanceof Application " );
				((Application) mContext).registerActivityLifecycleCallbacks(new PushActivityLifecycleLogger(
						new CuteLifecycleDelegate()));
			}
            registerBroadcastReceiver(mContext);
		}

		// Runs on every non-child call, repeated ones included, always with the first stored
		// context.
		SyncFirebaseOptions.getInstance().start(mContext);
		PLog.i(TAG, "init   DEBUG:%s  , push sdk version:%s",TclPusher.DEBUG   , "v7.0.0.0.0320.0" );
	}

    /**
     * Example: an app built debuggable has FLAG_DEBUGGABLE in its flags, so DEBUG becomes true.
     * The boolean "debug" meta-data entry is read only if reading the flags throws.
     */
    private static void initDebug(Context context) {

        try {
            int flags = context.getApplicationInfo().flags;
            DEBUG = (flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;
        } catch (Exception e) {
            try {
                DEBUG   = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).metaData.getBoolean("debug");
            } catch (PackageManager.NameNotFoundException e1) {
                DEBUG   = false;
            }
        }

    }
	
	/**
	 * 初始化firebase
	 * 1.读取并使用本地保存的配置文件
	 * 2.没有本地保存的配置文件时使用默认的 google-service.json 配置文件
	 */
	private static void initFirebaseFromResource(Context context) {

        // Chooses the Firebase app and stores its application id in default SharedPreferences
        // under FIREBASEAPPLICATIONID. Any exception is logged, and then the preference isn't
        // written.
        try {
            FirebaseApp firebaseApp = null;
            try {
                // getInstance throws IllegalStateException when no default app exists; catching it
                // leaves null to mean "not initialized yet".
                firebaseApp = FirebaseApp.getInstance();
            } catch (IllegalStateException e) {
            }
            String curAppId ;
            FirebaseOptions options = PushUtils.deserializeOptions(context);

            if(firebaseApp == null){

                // With no saved options, the default app is built from the app's bundled resource
                // configuration.
                if(options == null){

                    FirebaseApp.initializeApp(context);
                    curAppId = FirebaseApp.getInstance().getOptions().getApplicationId();
                }
                else{

                    FirebaseApp.initializeApp(context, options);
                    curAppId = options.getApplicationId();
                }
            }
            else{
                curAppId    =   firebaseApp.getOptions().getApplicationId();
                PLog.i(TAG, "initFirebase firebaseApp != null  curAppId : %s ",curAppId);
                if(options != null){

                    PLog.i(TAG, "initFirebase options != null   appId : %s ",options.getApplicationId());
                    // Example: the default app has id A and the saved options have id B, so a
                    // second app named "CONFIG" is created with B and B is recorded. If the saved
                    // id equals A, nothing new is created.
                    if(!options.getApplicationId().equals(curAppId)){

                        FirebaseApp.initializeApp(context, options,"CONFIG");
                        curAppId    =   options.getApplicationId();
                    }
                }
            }

            PLog.i(TAG,"initFirebaseFromResource appid : %s ", curAppId);


            SharedPreferences spf	   = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() writes asynchronously, so a read right after may still see the old value.
            spf.edit().putString(FIREBASEAPPLICATIONID, curAppId).apply();

        } catch (Exception exception) {

            PLog.printStackTrace(exception);
        }
	}

	@Beta
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter){
		// Local broadcasts stay inside this app's process; the same context-derived manager must
		// be used to unregister.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	@Beta
	public static void unregisterReceiver(Context context, BroadcastReceiver receiver){

		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

	}

	@Beta
	public static void subscribeToTopic(String topic){

		FirebaseMessaging.getInstance().subscribeToTopic(topic);
	}

	@Beta
	public static void unsubscribeFromTopic(String topic){

		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
	}


	/**
	 * Returns null for a null intent or when the message extra is absent.
	 */
	public static Message parseMessage(Intent intent)
    {
        if(intent    !=  null)
        {
        	Message message = intent.getParcelableExtra("com.ralsadex.push.library_message");
            if(message  !=  null){
                return message;
            }
        }
        return  null;
    }

    /**
     * 注册广播
     */
    private static void registerBroadcastReceiver(Context context)
	{

        // The receiver only listens for ACTION_SCREEN_ON, and it is registered with the given
        // context.
        IntentFilter screenFilter = new IntentFilter();
        ScreenReceiver screenReceiver = new ScreenReceiver();
         screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, screenFilter);

        NetworkHelper.sharedHelper().addNetworkInductor(new NetworkHelper.NetworkInductor() {
            @Override
            public void onNetworkChanged(NetworkHelper.NetworkStatus newStatus) {
                // Every status other than NetworkNotReachable counts as reachable.
                boolean isNetworkReachable  =    newStatus.equals(NetworkHelper.NetworkStatus.NetworkNotReachable) ?  false :true;
                PLog.i(TAG, "network changed %b", isNetworkReachable);
                // An ACTION_AUTO active stat is logged only when the network drops while the
                // screen is on; regaining the network logs nothing.
                if(!isNetworkReachable  && PushUtils.isScreenOn(getmContext()))
                {
                    Stats.logActive(LogActiveSync.ACTION_AUTO);
                }

            }
        });
    }


    public static void setStatHandler(PushStatHandler handler) {
        mStatHandler = handler;
    }

    /**
     * Events are dropped silently until setStatHandler supplies a handler.
     */
    public static void stat(String eventType, HashMap<String, String> params) {
        if (null == mStatHandler) {
            return;
        }

        mStatHandler.onUpload(eventType, params);
    }
    
    //******************************** 以下方法 @Beta 提供非推荐调用 *************************************

    @Deprecated
    @Beta
	public static String token() {

		try {
			return  FirebaseInstanceId.getInstance().getToken();
		} catch (Exception e) {}
		// Any exception from the default-token lookup gives an empty string.
		return  "";
	}

	@WorkerThread
	@Beta
	public static String token(FirebaseOptions options) {

		try {

			return  FirebaseInstanceId.getInstance().getToken(options.getGcmSenderId(), FirebaseMessaging.INSTANCE_ID_SCOPE);
		} catch (IOException e) {

            PLog.printStackTrace(e);
		}
		return  null;
	}
    @WorkerThread
    @Beta
    public static boolean enablePush(Context context, boolean enable){
        SharedPreferences	spf	            = PreferenceManager.getDefaultSharedPreferences(context);
        spf.edit().putBoolean(ISSHOWNOTIFICATION, enable).apply();
        return true;
    }
}
