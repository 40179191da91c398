/*
 * Tracks which locally installed themes have an update on the server, as a map from local item
 * paths to the server's theme IDs. acquire and release keep a reference count: the first acquire
 * starts a background HandlerThread, a main-thread handler and a content observer on the local
 * theme URI, then queues a first query; the count returning to zero tears them down. Each query
 * runs on the worker, asks ThemeApi about every local package and version, and posts a fresh map
 * to the main thread, where it replaces the shared map and listeners are told. The listener list
 * exists only while running, so addListener and removeListener must be called between acquire and
 * the final release.
 */
package com.ralsadex.tw.tw.theme.local;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeApi;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeUpdateEntity;
import com.ralsadex.tw.tw.api.ThemeApi.ThemeUpdateEntity.ThemePackageInfo.ThemePackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 获取本地主题更新信息 */
public class LocalThemeUpdater {

	/**
	 * Handled by mainHandler, carrying the worker's result map as msg.obj.
	 */
	private static final int MSG_UPDATE_THEME_IDS = 2;
	/**
	 * Handled by workerHandler; the observer reschedules it to debounce changes.
	 */
	private static final int MSG_TRIGGER_TASK = 1;
	private ArrayList<ChangeListener> listeners;
	private boolean running;
	private HandlerThread workerThread;
	private Handler workerHandler, mainHandler;
	private ContentObserver observer;
	/**
	 * Read and replaced only on the main thread; allocated in startWorker and left as is by
	 * stopWorker, so the last results stay readable after release.
	 */
	private HashMap<TWPath, String> themeIds;
	private int refCount;

	public interface ChangeListener {
		public void onChange();
	}

	private void stopWorker() {
		// Pending queries and undelivered results are dropped before the thread quits; a result
		// posted by a query already running is ignored because running is set false below.
		workerHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		workerThread.quit();
		workerHandler = null;
		workerThread = null;
		TWEnvHelp.getContentResolver().unregisterContentObserver(observer);
		observer = null;

		running = false;

		listeners.clear();
		listeners = null;
	}

	private void queryThemeUpdates() {
		Cursor cursor = TWEnvHelp
				.getContentResolver()
				.query(LocalThemeContract
						.getContentUri(TWEnvHelp.getApplicationContext()),
						null, "a_b", new String[] { "0" }, null);
		// Built separately on the worker and handed over whole, so the main thread never sees a
		// half-filled map; it is posted even when the cursor is null or empty, which clears
		// earlier results.
		HashMap<TWPath, String> themeIds = new HashMap<TWPath, String>(3);
		try {
			if (cursor != null && cursor.getCount() != 0) {
				String[] localThemePkgSerials = new String[cursor.getCount()];
				String[] localThemeIds = new String[cursor.getCount()];
				int i = 0;
				while (cursor.moveToNext()) {
					String themeId = cursor.getString(cursor
							.getColumnIndex("theme_id"));
					localThemeIds[i] = themeId;
					String packageName = cursor.getString(cursor
							.getColumnIndex("package_name"));
					int version = cursor.getInt(cursor
							.getColumnIndex("version"));
					// Serial is package name and version joined by '*', e.g. package com.a at
					// version 3 gives "com.a*3"; index i keeps serials and theme IDs aligned.
					localThemePkgSerials[i] = packageName + "*" + version;
					i++;
				}

				ThemeUpdateEntity themeUpdateEntity = ThemeApi
						.getThemeUpdateEntity(
								TWEnvHelp.getApplicationContext(),
								localThemePkgSerials);
				if (themeUpdateEntity != null) {
					List<ThemePackage> themePackages = themeUpdateEntity.data.result;
					if (themePackages != null && themePackages.size() > 0) {
						for (ThemePackage themePackage : themePackages) {
							int pkgIndex = indexOfPackage(
									localThemePkgSerials,
									themePackage.packageName);
							if (pkgIndex >= 0) {
								// Key is /LT/item/<theme_id> of the matching local row, value the
								// theme ID the server returned.
								TWPath path = TWPath
										.fromString("/LT/item")
										.getChild(localThemeIds[pkgIndex]);
								themeIds.put(path, themePackage.themId);
							}
						}
					}
				}
			}

		} finally {
			Utils.closeSilently(cursor);
			// In finally, so the map, possibly partial, reaches the main thread even if the server
			// call throws.
			mainHandler.obtainMessage(MSG_UPDATE_THEME_IDS, themeIds)
					.sendToTarget();
		}
	}

	private void notifyListeners() {
		for (ChangeListener listener : listeners)
			listener.onChange();
	}

	private void startWorker() {
		workerThread = new HandlerThread("theme update worker",
				Process.THREAD_PRIORITY_BACKGROUND);
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TRIGGER_TASK:
					queryThemeUpdates();
					break;
				}
			}
		};

		mainHandler = new Handler(TWEnvHelp.getApplicationContext()
				.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_UPDATE_THEME_IDS:
					if (running) {
						// Results arriving after stopWorker are discarded.
						applyThemeIds((HashMap<TWPath, String>) msg.obj);
					}
					break;
				}
			}
		};
		observer = new ContentObserver(mainHandler) {
			@Override
			public void onChange(boolean selfChange) {
				// Each change cancels the pending query and schedules a new one a second later, so
				// a burst of changes yields one query.
				workerHandler.removeMessages(MSG_TRIGGER_TASK);
				workerHandler.sendEmptyMessageDelayed(MSG_TRIGGER_TASK, 1000);
			}

		};
		TWEnvHelp
				.getContentResolver()
				.registerContentObserver(
						LocalThemeContract
								.getContentUri(TWEnvHelp
										.getApplicationContext()), true,
						observer);
		themeIds = new HashMap<TWPath, String>(3);
		running = true;

		listeners = new ArrayList<ChangeListener>(2);
		// trigger the first task
		workerHandler.sendEmptyMessage(MSG_TRIGGER_TASK);

	}

	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void acquire() {
		refCount++;
		if (!running)
			startWorker();
	}

	/**
	 * Stops only when the count returns to zero; two acquires and one release keep the worker
	 * running.
	 */
	public void release() {
		refCount--;
		if (refCount == 0)
			if (running)
				stopWorker();
	}

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	/** 当前项可更新的主题ID,无更新返回null */
	public String getThemeId(TWPath path) {
		return themeIds.get(path);
	}

	/**
	 * Matches the package name followed by the '*' separator and returns the first hit.
	 */
	private int indexOfPackage(String[] packageNames, String packageName) {
		// Appending '*' stops prefix matches: "com.a" matches "com.a*3" but not "com.ab*3".
		int len = packageNames.length;
		for (int i = 0; i < len; i++) {
			if (packageNames[i].startsWith(packageName + "*"))
				return i;
		}
		return -1;
	}

	private void applyThemeIds(HashMap<TWPath, String> themeIds) {
		// Cleared and refilled in place rather than replaced, then listeners are notified on the
		// main thread.
		this.themeIds.clear();
		this.themeIds.putAll(themeIds);
		notifyListeners();
	}

	/** 是否包含指定项 */
	public boolean containsTheme(TWPath path) {
		return themeIds.containsKey(path);

	}

}
