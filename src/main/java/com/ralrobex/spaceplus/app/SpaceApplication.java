/*
 * Application subclass that records the current process name as soon as its base context is
 * attached, publishes itself as a static singleton once onCreate runs, and tracks activities
 * through weak references so they can be finished together. keepActivity adds an activity at most
 * once and prunes collected entries along the way. clearActivity removes a given activity along
 * with collected entries, and finishApp finishes every live one and empties the list. A separate
 * weak reference set by setStartContext is returned by getActivityForService, and getHandler
 * lazily builds a single handler on the main looper.
 */
package com.ralrobex.spaceplus.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.google.android.gms.analytics.Tracker;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import app.device.ProcessFlags;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SpaceApplication  extends BaseApplication {
	private static final String TAG = SpaceApplication.class.getSimpleName();

	private String mProcName = "";

	private static SpaceApplication instance ;
	private static Tracker mTracker ;
	private WeakReference<Activity> mActRef;
	private List<WeakReference<Activity>> mKeptActivities = new LinkedList<WeakReference<Activity>>();
	private Handler mHandler = null;


	/**
	 * Returns null until onCreate has run, because instance is only assigned there.
	 */
	public static SpaceApplication getInstance(){
		return instance;
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Resolved here rather than in onCreate so ProcessFlags is marked before any other
		// application startup code in this class runs.
		mProcName = getCurProcessName();
		ProcessFlags.markProcess(mProcName);
	}

	/**
	 * 从栈中清除activity
	 */
	public void clearActivity(Activity act) {
		if (act == null) {
			return;
		}
		if (mKeptActivities == null)
			return;
		Activity _act = null;
		Iterator<WeakReference<Activity>> it = mKeptActivities.iterator();

		try {
			while (it.hasNext()) {
				WeakReference<Activity> actRef = it.next();
				if (actRef != null) {
					_act = actRef.get();
				}
				// An entry whose activity was collected (get() returns null) is removed just like
				// a match, so one call also prunes stale references; removing through the iterator
				// avoids a ConcurrentModificationException.
				if (_act == null || _act.equals(act)) {
					it.remove();
				}
			}
		} catch (Exception e) {
			if(DebugUtils.isDebug()) {
				NLog.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * 关闭所有保存的activity
	 */
	public void finishApp() {
		if (mKeptActivities != null) {
			Iterator<WeakReference<Activity>> it = mKeptActivities.iterator();
			while (it.hasNext()) {
				WeakReference<Activity> actRef = it.next();
				Activity act = actRef.get();
				if (act != null) {
					act.finish();
				}
			}
			// Clearing after the loop drops every reference, including those whose activities were
			// already collected.
			mKeptActivities.clear();
		}
	}

	public void finishBoostActivity() {
		if (mKeptActivities != null) {
			Iterator<WeakReference<Activity>> it = mKeptActivities.iterator();
			while (it.hasNext()) {
				WeakReference<Activity> actRef = it.next();
				Activity act = actRef.get();
			}
		}
	}

	/**
	 * Returns null if setStartContext was never called or the stored activity has since been
	 * garbage collected.
	 */
	public Activity getActivityForService() {
		if (mActRef != null) {
			return mActRef.get();
		}
		return null;
	}

	/**
	 * 获取当前系统进程名称
	 */
	public String getCurProcessName(){
		// On Linux this file holds the current process's NUL-separated command line, whose first
		// argument on Android is the process name; trim() strips the trailing NUL bytes because
		// they are below the space character, e.g. "pkg:remote\0" becomes "pkg:remote".
		File in = new File("/proc/self/cmdline");
		if (in.exists() && !in.isDirectory()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(in)));
				String line = br.readLine();
				if (!TextUtils.isEmpty(line)) {
					line = line.trim();
					return line;
				}
			}catch(Exception e) {
				e.printStackTrace();
			} finally{
				if(br != null ) {
					try {
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Fallback when the file is missing, empty or fails to read: the process name declared in
		// the application info.
		ApplicationInfo appInfo = getApplicationInfo();
		return appInfo.processName;
	}

	/**
	 * Synchronized so that concurrent first calls create only one handler; later calls return the
	 * same instance.
	 */
	public synchronized Handler getHandler() {

		if (mHandler == null) {
			Looper lp = mContext.getMainLooper();
			mHandler = new Handler(lp);
		}

		return mHandler;
	}

	private boolean mIsFromNotify = false;

	/**
	 * Only stores the flag; reading it with isFromNotify does not reset it.
	 */
	public synchronized void setIsFromNotify(boolean isFromNotify) {
		this.mIsFromNotify = isFromNotify;
	}

	public boolean isFromNotify() {
		return this.mIsFromNotify;
	}

	/**
	 * Held weakly so this long-lived application object does not keep the activity from being
	 * collected.
	 */
	public void setStartContext(Activity activity) {
		this.mActRef = new WeakReference<Activity>(activity);
	}

	/**
	 * 保存activity
	 */
	public void keepActivity(Activity act){
		if (act == null) {
			return;
		}

		if (mKeptActivities == null)
			return;

		// The walk stops at the first match, so collected entries before it are removed while
		// those after it stay until a later call.
		Iterator<WeakReference<Activity>> it = mKeptActivities.iterator();
		Activity _act = null;
		boolean bExist = false;
		try {
			while (it.hasNext()) {
				WeakReference<Activity> actRef = it.next();
				_act = actRef.get();

				if (_act == null) {
					it.remove();
				} else {
					if (_act.equals(act)){
						bExist = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			if(DebugUtils.isDebug()) {
				NLog.e(TAG, e.getMessage());
			}
		}
		// Appended only when no live entry matched, so the same activity is not kept twice.
		if (!bExist) {
			mKeptActivities.add(new WeakReference<Activity>(act));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set after super.onCreate so getInstance callers see a fully initialised base
		// application.
		instance = this;
		// 同步内测调试开关
		DebugUtils.syncDebugStatus(getApplicationContext());
	}

	public void init() {
	}
}
