/*
 * Keeps track of theme and wallpaper downloads. On the main thread it holds a map from twId to
 * DownloadData and notifies listeners. It mirrors each task as a row in DownloadListDatabase and
 * drives TDownloadManager from a background HandlerThread. Public task calls change the map at
 * once, post the manager work to the worker, then schedule a status query. The worker checks
 * finished files by MD5, saves them to the local wallpaper or theme store and hands the responses
 * to the main handler, which updates entries and polls again every 500 ms while any task is
 * pending or running. Each request title packs twId, type, md5 and extra with underscores, and is
 * split again to read them back.
 */
package com.ralsadex.tw.tw;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ralsadex.download.TDownloadManager;
import com.ralsadex.download.TDownloadManager.Response;
import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.ThemeDetailsActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.api.DownloadApi.DownloadApi;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperDao;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import junit.framework.Assert;

public class TWDownloadHelp implements NoNeedProguard,
		NetworkConnectivityManager.NetworkConnectivityListener {
	/**
	 * Same separator that request titles are joined and split with.
	 */
	public static final String SPLIT = "_";
	public static final int TYPE_ADD_THEME = 0;
	public static final int TYPE_ADD_WALLPAPER = 1;
	public static final int TYPE_UPDATE_THEME = 2;
	/**
	 * Set on removed tasks, and returned by toTaskStatus for any manager status it does not map.
	 */
	public static final int STATUS_DEL = 0;
	// 待下载
	public static final int STATUS_PENDING = 1;
	// 正在下载
	public static final int STATUS_RUN = 2;
	// 下载暂停
	public static final int STATUS_PAUSE = 3;
	// 下载成功
	public static final int STATUS_SUCCESS = 4;
	public static final int STATUS_FAIL = 5;
	public static final int STATUS_INVALID = -1;
	/**
	 * Codes 3 and 4 are handled by mMainHandler, codes 1 and 2 by mWorkHandler.
	 */
	private static final int MSG_UI_UPDATE_BITMAP = 3;
	private static final int MSG_UI_UPDATE_STATUS = 4;
	private static final int MSG_WORK_GET_BITMAP = 2;
	private static final int MSG_WORK_UPDATE_STATUS = 1;
	private static final String TAG = "TWDownloadHelp";
	private ArrayList<DownloadDataListener> mListeners;
	Handler mMainHandler;
	/**
	 * Reference count of thumbnail users: the load starts when it goes from 0 to 1, and the
	 * bitmaps are recycled when it returns to 0.
	 */
	private int mCount;
	/**
	 * Keyed by twId and stays null until initDownloads installs its result on the main thread;
	 * haveTaskDownloading, pauseAllRunTask and the per-task methods read it without a null check,
	 * so call them only once isInitFinish returns true.
	 */
	private HashMap<String, DownloadData> mDownloads;
	TDownloadManager mDownloadManager;
	/**
	 * Set by recycleAllBitmaps so that thumbnails still being decoded are recycled on arrival
	 * instead of attached; cleared by requestBitmapLoad.
	 */
	private boolean mIsRecycleBitmap;
	private Handler mWorkHandler;
	private HandlerThread mWorkThread;

	private NetworkConnectivityManager mNetworkConnectivityManager = TWEnvHelp
			.getNetworkConnectivityManager();

	public TWDownloadHelp() {
		// Registers for connectivity changes so onChange can resume tasks that were paused while
		// offline.
		this.mNetworkConnectivityManager.goIn();
		this.mNetworkConnectivityManager
				.addNetworkConnectivityListener(TWDownloadHelp.this);
		this.mListeners = new ArrayList<DownloadDataListener>(2);
		// All manager queries, enqueues and database writes run on this thread, off the main
		// looper.
		this.mWorkThread = new HandlerThread("wallpaper download", Process.THREAD_PRIORITY_BACKGROUND);
		this.mWorkThread.start();
		this.mDownloadManager = new TDownloadManager(TWEnvHelp
				.getApplicationContext());
		this.mWorkHandler = new Handler(this.mWorkThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_WORK_UPDATE_STATUS) {
					// Ids captured by collectDownloadIds when the query was scheduled, so they can
					// include tasks removed since then.
					long[] downloadIds = (long[]) msg.obj;
					TDownloadManager.Response[] resps = TWDownloadHelp.this.mDownloadManager
							.query(downloadIds);
					for (Response r : resps) {
						// 下载文件下载成功
						if (r.mStatus == TDownloadManager.STATUS_SUCCESSFUL) {
							boolean saved = false;
							boolean isDownload = false;
							String title = r.mTitle;
							// Title layout is twId_type_md5_extra; e.g. "42_1_ab12_u_x_nature"
							// gives twId "42", type 1, md5 "ab12", [3] "u" and [5] "nature".
							String twId = title.split("_")[0];
							String md5 = title.split("_")[2];
							// A mismatch or unreadable file leaves saved false, so the response is
							// turned into a failure below.
							isDownload = checkFileMd5(r.mLocalFilePath, md5);
							if (isDownload) {
								int type = Integer.parseInt(title.split("_")[1]);
								// 下载的是壁纸
								if (type == TYPE_ADD_WALLPAPER) {
									// An already saved wallpaper counts as saved, so its download
									// record is still deleted.
									if (!LocalWallpaperDao.isWallpaperSaved(twId)) {
										String url = title.split("_")[3];
										String category = "default";
										// A category is taken only when the title has exactly six
										// parts; otherwise "default" is stored.
										if (title.split("_").length == 6) {
											category = title.split("_")[5];
										}
										saved = LocalWallpaperDao.saveWallpaper(
												twId, r.mLocalFilePath, url, md5,
												category);
										DownloadApi.talkDownloadWallpaperFinish(TWEnvHelp.getApplicationContext(), twId);
									} else {
										saved = true;
										Log.d(TAG, "download id = " + r.mId + ",title = " + r.mTitle + ",status = " + r.mStatus + ",reason = " + r.mReason);
									}
								} else {// 下载的是主题
									String themeId = title.split("_")[3];
									if (!LocalTDBHelp.isExist(themeId)) {
										// Only TYPE_ADD_THEME inserts and reports the finish; any
										// other theme type updates the existing row without
										// reporting.
										if (type == TYPE_ADD_THEME)
										{
											saved = LocalTDBHelp.insert(twId,
													themeId, r.mLocalFilePath, md5);
											DownloadApi.talkDownloadThemeFinish(TWEnvHelp.getApplicationContext(), themeId, twId);
										} else {
											saved = LocalTDBHelp.update(twId,
													themeId, r.mLocalFilePath, md5);
										}
									} else {
										saved = true;
										Log.d(TAG, "download id = " + r.mId + ",title = " + r.mTitle + ",status = " + r.mStatus + ",reason = " + r.mReason);
									}
								}
							}

							// A save only deletes the database row; the map entry is removed later
							// on the main thread by handleStatusUpdate.
							if (saved) {
								// 保存成功后，删除下载记录
								TWDownloadHelp.this.deleteDownloadRecord(twId);
							} else {
								// Rewriting the response makes handleStatusUpdate show
								// STATUS_FAIL: reason 105 when the checksum matched but saving
								// failed, 103 when the checksum did not match.
								r.mStatus = TDownloadManager.STATUS_FAILED;
								r.mReason = (isDownload ? 105 : 103);
							}
						}
					}
					// Every response, including those rewritten above, goes to the main thread in
					// one message.
					TWDownloadHelp.this.mMainHandler.obtainMessage(MSG_UI_UPDATE_STATUS, resps)
							.sendToTarget();
				} else if (msg.what == MSG_WORK_GET_BITMAP) {
					HashMap<String, Bitmap> bitmapCache = TWDownloadHelp.this
							.loadThumbnails();
					TWDownloadHelp.this.mMainHandler.obtainMessage(MSG_UI_UPDATE_BITMAP,
							bitmapCache).sendToTarget();
				}
			}
		};
		// Status and thumbnail results are applied here so that mDownloads is only changed on the
		// main looper.
		this.mMainHandler = new Handler(TWEnvHelp.getApplicationContext()
				.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_UI_UPDATE_STATUS) {
					TWDownloadHelp.this.handleStatusUpdate(msg);
				} else if (msg.what == MSG_UI_UPDATE_BITMAP) {
					TWDownloadHelp.this
							.applyThumbnails((HashMap) msg.obj);
				}
			}
		};
		// Loading is deferred to the worker; until it posts back, mDownloads is null and
		// isInitFinish is false.
		this.mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				TWDownloadHelp.this.initDownloads();
			}
		});
	}

	/**
	 * Hashes the whole file with DigestUtils.md5Hex and compares it with md5 via
	 * StringUtils.equals; an IOException, such as a missing file, yields false.
	 */
	public static boolean checkFileMd5(String filePath, String md5) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			String fileMd5 = DigestUtils.md5Hex(fis);
	        return StringUtils.equals(fileMd5, md5);
		} catch (IOException e) {
			Log.w(TAG, "error", e);
			return false;
		} finally {
			Utils.closeSilently(fis);
		}
	}

	/**
	 * On a null or empty map it returns without setting mIsRecycleBitmap. Otherwise it recycles
	 * and nulls each thumbnail and notifies listeners so views drop them.
	 */
	private void recycleAllBitmaps() {
		HashMap<String, DownloadData> downloads = this.mDownloads;
		if ((downloads == null) || (downloads.size() == 0)) {
			return;
		}
		this.mIsRecycleBitmap = true;
		// Drops a queued load; a load already running is covered by mIsRecycleBitmap in
		// applyThumbnails.
		this.mWorkHandler.removeMessages(MSG_WORK_GET_BITMAP);
		Iterator<DownloadData> itr = downloads.values().iterator();
		while (itr.hasNext()) {
			DownloadData data = itr.next();
			if (data.thumbnail != null) {
				data.thumbnail.recycle();
				data.thumbnail = null;
			}
		}
		notifyDataChanged();
	}

	/**
	 * Runs on the worker under DownloadListDatabase.lock, decoding each row's thumb blob into a
	 * map keyed by twId; rows without a blob are skipped.
	 */
	private HashMap<String, Bitmap> loadThumbnails() {
		HashMap<String, Bitmap> cache = new HashMap(2);
		synchronized (DownloadListDatabase.lock) {
			DownloadListDatabase dbHelper = new DownloadListDatabase(
					TWEnvHelp.getApplicationContext());
			Cursor cursor = null;
			try {
				cursor = dbHelper.queryRows(null, null, null);
				if ((cursor == null) || (cursor.getCount() == 0)) {
					return cache;
				}
				while (cursor.moveToNext()) {
					String twId = cursor.getString(cursor
							.getColumnIndex("twId"));
					byte[] thumbBytes = cursor.getBlob(cursor.getColumnIndex("thumb"));
					if (thumbBytes != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(thumbBytes, 0,
								thumbBytes.length);
						cache.put(twId, bitmap);
					}
				}
			} finally {
				Utils.closeSilently(cursor);
				dbHelper.close();
			}
		}
		return cache;
	}

	/**
	 * Resumes only paused tasks whose reason is 307, 304 or 303; ids are collected first and then
	 * passed to resumeTask one by one.
	 */
	private void resumeWaitingTasks() {
		if (null == this.mDownloads) {
			return;
		}
		Iterator<Entry<String, DownloadData>> itr = this.mDownloads.entrySet()
				.iterator();
		ArrayList<String> twList = new ArrayList<String>();
		while (itr.hasNext()) {
			Entry<String, DownloadData> entry = itr.next();
			DownloadData data = entry.getValue();
			if ((data.status == STATUS_PAUSE)
					&& ((data.reason == 307) || (data.reason == 304) || (data.reason == 303))) {
				twList.add(entry.getKey());
			}
		}
		Iterator<String> twIdItr = twList.iterator();
		while (twIdItr.hasNext()) {
			String twId = twIdItr.next();
			resumeTask(twId);
		}
	}

	/**
	 * Returns true when the table has a row for twId and false for none or a null cursor; it opens
	 * its own helper under the shared lock.
	 */
	public static boolean isExistDownloadTask(String twId) {
		synchronized (DownloadListDatabase.lock) {
			boolean exists = true;
			DownloadListDatabase dbHelper = new DownloadListDatabase(
					TWEnvHelp.getApplicationContext());
			String where = "twId=?";
			String[] args = { twId };
			Cursor cursor = dbHelper.queryRows(null, where, args);
			try {
				if (cursor != null) {
					exists = cursor.getCount() == 0 ? false : true;
				} else {
					exists = false;
				}
			} finally {
				Utils.closeSilently(cursor);
				dbHelper.close();
			}
			return exists;
		}
	}

	public void addDataListener(DownloadDataListener listener) {
		this.mListeners.add(listener);
	}

	/**
	 * A twId already in the map makes the assertion throw before anything changes; other
	 * exceptions, such as a null map or request, are caught and printed.
	 */
	public void addTask(final String twId, final DownloadTask task, final int type) {
		try {
			Assert.assertTrue(!this.mDownloads.containsKey(twId));
			final DownloadData data = new DownloadData();
			data.type = type;
			data.status = STATUS_PENDING;
			// 200 is the default reason held by DownloadData.reason.
			data.reason = 200;
			this.mDownloads.put(twId, data);
			final String md5 = task.getMd5();
			data.md5 = md5;
			notifyDataChanged();
			final TDownloadManager.Request request = task.getRequest();
			// title: twId_type_md5_extra
			request.setTitle(twId + "_" + type + "_" + md5
					+ "_" + task.getExtra());
			// Keeps the part after extra's first underscore, which is title index 4, the same
			// field initDownloads reads back; extra must contain an underscore.
			data.extra = task.getExtra().split("_")[1];
			this.mWorkHandler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap thumb = task.getThumbnail();
					// The enqueue and the database insert happen on the worker, so the returned id
					// is unknown to the map until the post below.
					final long downloadId = mDownloadManager.enqueue(request);
					ContentValues vals = new ContentValues();
					vals.put("downloadId", Long.valueOf(downloadId));
					vals.put("md5", md5);
					if (thumb != null) {
						vals.put("thumb",
								ThemeDetailsActivity.getDownloadThumb(thumb));
					}
					vals.put("addTime", Long.valueOf(System.currentTimeMillis()));
					vals.put("twId", twId);
					vals.put("type", Integer.valueOf(type));
					insertDownloadRecord(vals);
					// downloadId is stored before scheduleStatusUpdate so the query snapshot
					// contains the real id rather than the default 0.
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							task.onEnqueued();
							data.downloadId = downloadId;
							scheduleStatusUpdate();
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DownloadData getDownloadData(String id) {
		if (this.mDownloads == null) {
			return null;
		}
		return this.mDownloads.get(id);
	}

	public HashMap<String, DownloadData> getDownloadList() {
		return this.mDownloads;
	}

	/**
	 * True if any entry is running or pending.
	 */
	public boolean haveTaskDownloading() {
		Iterator<Entry<String, DownloadData>> itr = this.mDownloads.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Entry<String, DownloadData> entry = itr.next();
			DownloadData data = entry.getValue();
			if ((data.status == STATUS_RUN) || (data.status == STATUS_PENDING)) {
				return true;
			}
		}
		return false;
	}

	public boolean isInitFinish() {
		if (this.mDownloads == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Resumes waiting tasks only when connected. Builds where isApkVersion is false resume on any
	 * connection. Otherwise a non-mobile connection resumes, and a mobile one resumes only if the
	 * allow-mobile-network setting is on.
	 */
	@Override
	public void onChange() {
		if (NetworkConnectivityManager
				.isNetworkConnected(TWEnvHelp.getApplicationContext())) {
			if (!ProjectConfig.isApkVersion()) {
				resumeWaitingTasks();
				return;
			}
			if (!NetworkConnectivityManager
					.isMobileNetWorkConnected(TWEnvHelp
							.getApplicationContext())) {
				resumeWaitingTasks();
				return;
			}
			if (TWEnvHelp.getNetworkSP(TWEnvHelp.getApplicationContext(), TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)) {
				resumeWaitingTasks();
			}
		}
	}

	/**
	 * Gathers running and pending ids first, then calls pauseTask for each.
	 */
	public void pauseAllRunTask() {
		Iterator<Entry<String, DownloadData>> itr = this.mDownloads.entrySet()
				.iterator();
		ArrayList<String> twList = new ArrayList<String>();
		while (itr.hasNext()) {
			Entry<String, DownloadData> entry = itr.next();
			if ((entry.getValue().status != STATUS_RUN)
					&& (entry.getValue().status != STATUS_PENDING)) {
				continue;
			}
			twList.add(entry.getKey());
		}
		Iterator<String> twIdItr = twList.iterator();
		while (twIdItr.hasNext()) {
			String id = twIdItr.next();
			pauseTask(id);
		}
	}

	/**
	 * The local status changes at once and any queued query is dropped so a stale response cannot
	 * overwrite it. The pause is posted before the new query on the same looper, so the query runs
	 * after the pause.
	 */
	public void pauseTask(String id) {
		final DownloadData data = this.mDownloads.get(id);
		if (data == null) {
			return;
		}
		data.status = STATUS_PAUSE;
		this.mWorkHandler.removeMessages(MSG_WORK_UPDATE_STATUS);
		notifyDataChanged();
		this.mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				TWDownloadHelp.this.mDownloadManager
						.pause(data.downloadId);
			}
		});
		scheduleStatusUpdate();
	}

	public void removeDataListener(DownloadDataListener listener) {
		this.mListeners.remove(listener);
	}

	/**
	 * The entry leaves the map before the query is rescheduled, so its id is not polled again; the
	 * worker then deletes its row and the manager download.
	 */
	public void removeTask(final String id) {
		final DownloadData data = this.mDownloads.get(id);
		if (data == null) {
			return;
		}
		data.status = STATUS_DEL;
		this.mWorkHandler.removeMessages(MSG_WORK_UPDATE_STATUS);
		this.mDownloads.remove(id);
		notifyDataChanged();
		this.mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				TWDownloadHelp.this.deleteDownloadRecord(id);
				TWDownloadHelp.this.mDownloadManager
						.remove(data.downloadId);
			}
		});
		scheduleStatusUpdate();
	}

	/**
	 * Progress is zeroed locally before the manager reset runs on the worker.
	 */
	public void resetTask(String id) {
		final DownloadData data = this.mDownloads.get(id);
		if (data == null) {
			return;
		}
		data.status = STATUS_PENDING;
		data.currentBytes = 0L;
		this.mWorkHandler.removeMessages(MSG_WORK_UPDATE_STATUS);
		notifyDataChanged();
		this.mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				TWDownloadHelp.this.mDownloadManager
						.reset(data.downloadId);
			}
		});
		scheduleStatusUpdate();
	}

	public void resumeTask(String id) {
		final DownloadData data = this.mDownloads.get(id);
		if (data == null) {
			return;
		}
		data.status = STATUS_PENDING;
		this.mWorkHandler.removeMessages(MSG_WORK_UPDATE_STATUS);
		notifyDataChanged();
		this.mWorkHandler.post(new Runnable() {
			@Override
			public void run() {
				TWDownloadHelp.this.mDownloadManager
						.resume(data.downloadId);
			}
		});
		scheduleStatusUpdate();
	}

	/**
	 * E.g. two screens call this (count 2); the first safeRecycleBitmap leaves 1 and keeps the
	 * bitmaps, and the second reaches 0 and recycles them.
	 */
	public void safeLoadBitmap() {
		this.mCount += 1;
		if (this.mCount == 1) {
			requestBitmapLoad();
		}
	}

	public void safeRecycleBitmap() {
		this.mCount -= 1;
		if (this.mCount == 0) {
			recycleAllBitmaps();
		}
	}

	/**
	 * Queries status with no delay, replacing any query already queued.
	 */
	final void scheduleStatusUpdate() {
		scheduleStatusQuery(0L);
	}

	/**
	 * Returns null for a null or empty map, so no query is sent and polling stops.
	 */
	private long[] collectDownloadIds() {
		HashMap<String, DownloadData> downloads = this.mDownloads;
		if ((downloads == null) || (downloads.size() == 0)) {
			return null;
		}
		long[] ids = new long[downloads.size()];
		int idx = 0;
		Iterator<DownloadData> itr = downloads.values().iterator();
		while (itr.hasNext()) {
			DownloadData data = itr.next();
			ids[idx] = data.downloadId;
			idx += 1;
		}
		return ids;
	}

	/**
	 * Listeners are called synchronously on the calling thread, in the order they were added.
	 */
	private void notifyDataChanged() {
		ArrayList<DownloadDataListener> listeners = this.mListeners;
		if (listeners.size() > 0) {
			int len = listeners.size();
			for (int i = 0; i < len; i++) {
				DownloadDataListener listener = listeners
						.get(i);
				listener.onDataChange();
			}
		}
	}

	/**
	 * With no downloads it neither sends a load nor clears mIsRecycleBitmap.
	 */
	private void requestBitmapLoad() {
		HashMap<String, DownloadData> downloads = this.mDownloads;
		if ((downloads == null) || (downloads.size() == 0)) {
			return;
		}
		this.mIsRecycleBitmap = false;
		this.mWorkHandler.obtainMessage(MSG_WORK_GET_BITMAP).sendToTarget();
	}

	/**
	 * Fills only downloadId, md5 and type for each row; initDownloads completes the rest. A twId
	 * with several rows keeps the last one read.
	 */
	private HashMap<String, DownloadData> loadDownloadsFromDb() {
		HashMap<String, DownloadData> cache = new HashMap(2);
		synchronized (DownloadListDatabase.lock) {
			DownloadListDatabase dbHelper = new DownloadListDatabase(
					TWEnvHelp.getApplicationContext());
			Cursor cursor = null;
			try {
				cursor = dbHelper.queryRows(null, null, null);
				if ((cursor == null) || (cursor.getCount() == 0)) {
					return cache;
				}
				while (cursor.moveToNext()) {
					DownloadData data = new DownloadData();
					data.downloadId = cursor.getLong(cursor
							.getColumnIndex("downloadId"));
					data.md5 = cursor.getString(cursor.getColumnIndex("md5"));
					data.type = cursor.getInt(cursor.getColumnIndex("type"));
					String twId = cursor.getString(cursor
							.getColumnIndex("twId"));
					cache.put(twId, data);
				}
			} finally {
				Utils.closeSilently(cursor);
				dbHelper.close();
			}
		}
		return cache;
	}

	/**
	 * Relies on query returning one response per id, in order.
	 */
	private Response queryResponse(long downloadId) {
		long[] ids = new long[1];
		ids[0] = downloadId;
		TDownloadManager.Response[] responses = this.mDownloadManager.query(ids);
		return responses[0];
	}

	/**
	 * Responses with no matching entry, e.g. tasks removed meanwhile, are skipped. Succeeded tasks
	 * are removed from the map after the loop, and polling continues at 500 ms only while a task
	 * is running or pending.
	 */
	private void handleStatusUpdate(Message msg) {
		TDownloadManager.Response[] responses = (TDownloadManager.Response[]) msg.obj;
		int len = responses.length;
		boolean hasActiveTask = false;
		ArrayList<String> successList = null;
		for (int i = 0; i < len; i++) {
			Response response = responses[i];
			DownloadData data = findDownloadDataById(response.mId);
			if (data == null) {
				continue;
			}
			// 根据下载库状态，设置管理类状态
			int status = toTaskStatus(response);
			data.status = status;
			data.reason = response.mReason;
			if ((status == STATUS_RUN) || (status == STATUS_PENDING)) {
				hasActiveTask = true;
			} else if (status == STATUS_SUCCESS) {
				// 添加下载成功列表
				if (successList == null) {
					successList = new ArrayList(2);
				}
				String title = response.mTitle;
				String twId = title.split("_")[0];
				successList.add(twId);
			}
			data.currentBytes = response.mCurrentBytes;
			data.totalBytes = response.mTotalBytes;
		}
		if (successList != null) {
			// 删除
			Iterator<String> itrList = successList.iterator();
			while (itrList.hasNext()) {
				String twId = itrList.next();
				this.mDownloads.remove(twId);
			}
		}
		notifyDataChanged();

		if (hasActiveTask) {
			scheduleStatusQuery(500L);
		}
	}

	/**
	 * Linear scan over the map by manager id; null if no entry has it.
	 */
	private DownloadData findDownloadDataById(long downloadId) {
		Iterator<DownloadData> itr = this.mDownloads.values().iterator();
		while (itr.hasNext()) {
			DownloadData data = itr.next();
			if (data.downloadId == downloadId) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Keeps at most one status query queued: any pending one is removed and a new snapshot of ids
	 * is sent after delay milliseconds.
	 */
	private void scheduleStatusQuery(long delay) {
		this.mWorkHandler.removeMessages(MSG_WORK_UPDATE_STATUS);
		long[] ids = collectDownloadIds();
		if (ids != null) {
			this.mWorkHandler.sendMessageDelayed(this.mWorkHandler
					.obtainMessage(MSG_WORK_UPDATE_STATUS, ids), delay);
		}
	}

	/**
	 * Runs on the worker: each loaded entry is filled from one manager query, taking extra from
	 * title index 4 and type from index 1. The finished map is installed on the main thread.
	 */
	private void initDownloads() {
		final HashMap<String, DownloadData> loaded = loadDownloadsFromDb();

		Iterator<DownloadData> itrData = loaded.values().iterator();
		while (itrData.hasNext()) {
			DownloadData data = itrData.next();
			Response response = queryResponse(data.downloadId);
			data.currentBytes = response.mCurrentBytes;
			data.totalBytes = response.mTotalBytes;
			data.extra = response.mTitle.split("_")[4];
			data.type = Integer.parseInt(response.mTitle.split("_")[1]);
			data.status = toTaskStatus(response);
			data.reason = response.mReason;
		}

		this.mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mDownloads = loaded;
				notifyDataChanged();
				scheduleStatusUpdate();
			}
		});
	}

	/**
	 * Any status other than the five listed maps to STATUS_DEL.
	 */
	private int toTaskStatus(TDownloadManager.Response r) {
		if (r.mStatus == TDownloadManager.STATUS_PENDING) {
			return STATUS_PENDING;// 1
		} else if (r.mStatus == TDownloadManager.STATUS_RUNNING) {
			return STATUS_RUN;//2
		} else if (r.mStatus == TDownloadManager.STATUS_PAUSED) {
			return STATUS_PAUSE;//3
		} else if (r.mStatus == TDownloadManager.STATUS_FAILED) {
			return STATUS_FAIL;//5
		} else if (r.mStatus == TDownloadManager.STATUS_SUCCESSFUL) {
			return STATUS_SUCCESS;//4
		}
		return STATUS_DEL;//0
	}

	/**
	 * Bitmaps whose entry is gone, or that arrive after recycleAllBitmaps, are recycled at once;
	 * the rest are attached to their entries.
	 */
	private void applyThumbnails(HashMap<String, Bitmap> cache) {
		Iterator<Entry<String, Bitmap>> itr = cache.entrySet().iterator();
		while (itr.hasNext()) {
			Entry<String, Bitmap> entry = itr.next();
			DownloadData data = getDownloadData(entry.getKey());
			if ((data == null) || (this.mIsRecycleBitmap)) {
				entry.getValue().recycle();
			} else {
				data.thumbnail = entry.getValue();
			}
		}
		notifyDataChanged();
	}

	/**
	 * After the insert, observers of changeUri are notified through the content resolver.
	 */
	private void insertDownloadRecord(ContentValues values) {
		synchronized (DownloadListDatabase.lock) {
			DownloadListDatabase dbHelper = new DownloadListDatabase(
					TWEnvHelp.getApplicationContext());
			try {
				dbHelper.insertRow(values);
				TWEnvHelp.getContentResolver().notifyChange(
						DownloadListDatabase.changeUri, null);
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * Deletes every row for twId and notifies observers of changeUri.
	 */
	private void deleteDownloadRecord(String twId) {
		synchronized (DownloadListDatabase.lock) {
			DownloadListDatabase dbHelper = new DownloadListDatabase(
					TWEnvHelp.getApplicationContext());
			try {
				String where = "twId=?";
				String[] args = { twId };
				dbHelper.deleteRows(where, args);
				TWEnvHelp.getContentResolver().notifyChange(
						DownloadListDatabase.changeUri, null);
			} finally {
				dbHelper.close();
			}
		}
	}

	/**
	 * E.g. 512 of 2048 bytes gives 0.25, so 25; the float product is truncated, and totalBytes of
	 * 0 or less gives 0.
	 */
	public static int getDownloadProgress(long currentBytes, long totalBytes) {
		int progress = 0;
		if (totalBytes > 0L) {
			float f = (float) currentBytes / (float) totalBytes;
			progress = (int) (f * 100.0F);
		}
		return progress;
	}

	/**
	 * Mutable state of one task, updated in place on the main thread from manager responses.
	 */
	public static class DownloadData {
		public Bitmap thumbnail;
		public long downloadId;
		public int status;
		public long currentBytes;
		public long totalBytes;
		public String extra;
		public String md5;
		public int type;// TYPE_ADD_THEME, TYPE_ADD_WALLPAPER or TYPE_UPDATE_THEME
		public int reason;// 出错原因，默认200
		
		@Override
		public String toString() {
			return "downloadId = " + downloadId + ",status = " + status + ",reason = " + reason + 
					",currentBytes = " + currentBytes + ",totalBytes = " + totalBytes;
		}
	}

	public static abstract interface DownloadDataListener {
		public abstract void onDataChange();
	}

	/**
	 * Every getter returns null here; addTask needs getRequest non-null and getExtra non-null with
	 * at least one underscore, so callers supply overriding subclasses.
	 */
	public static class DownloadTask {
		public Bitmap getThumbnail() {
			return null;
		}

		public TDownloadManager.Request getRequest() {
			return null;
		}

		public String getMd5() {
			return null;
		}

		public String getExtra() {
			return null;
		}

		public void onEnqueued() {
		}
	}
}
