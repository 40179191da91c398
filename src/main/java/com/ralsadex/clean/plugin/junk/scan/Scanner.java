/*
 * Walks external storage on a worker thread, sums the size of entries that the subclass's filter
 * accepts, and stores them in mFiles so that clean() can delete them. scan() runs startScan,
 * scanning and endScan in that order. Each step passes a Result to onScan, which posts it to a
 * main-looper Handler that hands it to every registered listener. The volatile mIsCancel flag is
 * set by cancel() and cleared only by reset(); while it is set, the walk stops and the finish
 * update is skipped.
 */
package com.ralsadex.clean.plugin.junk.scan;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public abstract class Scanner {

	public static class Result {

		public static final int SCAN_STATE_START = 0;
		public static final int SCAN_STATE_SCANNING = 1;
		public static final int SCAN_STATE_FINISH = 2;
		public static final int SCAN_STATE_NO = -1;

		/** @see #SCAN_STATE_START */
		// default is SCAN_STATE_NO
		public int mState = SCAN_STATE_NO;
		public long mScanSize = 0;
		public int mProgress = 0; // this should be 0 - 100
	}

	/** 继承Scanner必须重写getScanResult()方法 */
	protected abstract Result getScanResult();

	/** 设置是否被取消 */
	protected volatile boolean mIsCancel = false;

	/**
	 * Files that clean() deletes. clean() clears this list; scanning twice without cleaning adds
	 * the same files again.
	 */
	protected List<File> mFiles = new ArrayList<File>();

	protected ArrayList<OnScanListener> mListeners = new ArrayList<OnScanListener>();

	public abstract static class OnScanListener<T extends Result> {
		/** 接口回调返回大小和进度条 */
		public abstract void onScan(T result);
	}

	/** current(just) scan result */
	public volatile Result currentScanResult;

	public Scanner(OnScanListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Throws on the main looper's thread, so scan and clean must run on a worker thread.
	 */
	private void checkThread() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			throw new RuntimeException("Cannot run in the main thread ");
		}
	}

	public void addTotalScanListener(OnScanListener listener) {
		mListeners.add(listener);
	}

	/** 开始扫描文件之前执行 */
	protected void startScan(Context context, Result result) {
		if (mListeners != null && result != null) {
			result.mState = Result.SCAN_STATE_START;
			onScan(result);
		}
	}

	/** 扫描并计算文件大小,如果,需要重写扫描规则，需要重写返回FileFilter */
	protected long scanning(Context context, OnScanListener<Result> listener) {

		long size = 0;
		File dir = Environment.getExternalStorageDirectory();
		Result result = getScanResult();
		if (result == null)
			return 0;

		FileFilter filter = getFileFilter();
		if (mListeners.size() > 0) {
			result.mState = Result.SCAN_STATE_SCANNING;
			result.mScanSize = 0;
			result.mProgress = 0;
			if (listener != null) {
				listener.onScan(result);
			}

			onScan(result);
		}
		// listFiles returns null when the root cannot be read, so files.length throws; the catch
		// then returns the size so far, which here is 0.
		try {
			File[] files = dir.listFiles();
			int len = files.length;
			int index = 0;
			for (int i = 0; i < len; i++) {
				if (mIsCancel)
					break;

				index++;
				if (files[i].isDirectory()) {
					// The walk starts at depth 0 with maxDepth 2, so for a folder A it lists A,
					// A/B and A/B/C. The filter checks A/B/C/D, but D is not opened.
					size += scanFile(files[i], filter, 2, 0);
					if (mListeners.size() > 0) {
						result.mState = Result.SCAN_STATE_SCANNING;
						result.mScanSize = size;
						// Progress counts every top-level entry, files included, so the 3rd of 8
						// entries gives 37, because 37.5 is truncated.
						result.mProgress = (int) (index * 100.0f / len);
						// The listener argument is called directly on this scanning thread, while
						// the registered listeners get the same instance later through the
						// main-thread handler.
						if (listener != null) {
							listener.onScan(result);
						}
						onScan(result);
					}
				} else {

					if (filter != null && filter.accept(files[i])) {
						File file = files[i];
						// Top-level matches add only their length, whereas scanFile adds 10 to
						// each match.
						size += file.length();
						mFiles.add(file);
					}
					if (mListeners.size() > 0) {
						result.mState = Result.SCAN_STATE_SCANNING;
						result.mScanSize = size;
						result.mProgress = (int) (index * 100.0f / len);
						if (listener != null) {
							listener.onScan(result);
						}
						onScan(result);
					}

				}
			}
		} catch (Exception e) {
			// stop scanning and keep the size counted so far
		}

		return size;
	}

	/** 扫描完成后，调用此方法结束扫描 */
	protected void endScan(Context context, Result result, long size) {
		// A cancelled scan never reaches FINISH, and cancel() has already removed any queued
		// updates.
		if (mIsCancel)
			return;
		if (mListeners != null && result != null) {
			result.mState = Result.SCAN_STATE_FINISH;
			result.mScanSize = size;
			result.mProgress = 100;
			// currentScanResult is a separate fresh Result that holds copies of the final values,
			// so later changes to the posted result do not reach it.
			currentScanResult = getScanResult();

			currentScanResult.mScanSize = size;
			currentScanResult.mProgress = 100;
			currentScanResult.mState = Result.SCAN_STATE_FINISH;

			onScan(result);
		}

	}

	/** 回掉结果全部在主线程 */
	@SuppressWarnings("unchecked")
	protected void onScan(Result result) {
		Message msg = Message.obtain();
		msg.what = HANDLER_CALL_BACK;
		msg.obj = result;
		mUIHandler.sendMessage(msg);

	}

	/** 取消扫描 */
	public void cancel() {
		mIsCancel = true;
		// Removes updates that are queued but not yet delivered. Until reset() runs, any later
		// scan stops its loops at once and skips the finish step.
		mUIHandler.removeMessages(HANDLER_CALL_BACK);
	}

	/** reset */
	public void reset() {
		mIsCancel = false;
	}

	public final int HANDLER_CALL_BACK = 1;

	protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {


		@Override
		public void handleMessage(Message msg) {

			if (mListeners != null) {
				for (OnScanListener listener : mListeners) {
					listener.onScan((Result) msg.obj);
				}
			}
		}
	};

	/**
	 * 清理
	 */
	public void clean(Context context) {
		checkThread();
		// The results of delete are ignored. A matched directory is removed only if it is empty,
		// because File.delete does not recurse.
		for (int i = 0, len = mFiles.size(); i < len; i++) {
			File file = mFiles.get(i);
			if (file != null) {
				file.delete();
			}
		}
		mFiles.clear();
		currentScanResult = null;
	}

	/** 扫描指定路径并返回结果，可以利用创建的线程中处理扫描结果 */
	public long scanFile(File f, FileFilter filter, int maxDepth, int depth) {
		// Returns 0 once depth passes maxDepth. Each matching file or folder adds length() plus
		// 10, so a 1000-byte match adds 1010. A folder's contents are counted before the filter
		// checks the folder itself.
		long size = 0;
		if (depth > maxDepth) {
			return size;
		}
		try {
			int deepth2 = depth + 1;
			File files[] = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (mIsCancel)
					return size;
				if (files[i].isDirectory()) {
					size += scanFile(files[i], filter, maxDepth, deepth2);
					files[i].listFiles();
					if (files[i] != null && filter != null && filter.accept(files[i])) {

						size += files[i].length() + 10L;
						mFiles.add(files[i]);
					}
				} else {
					if (null != filter && filter.accept(files[i])) {
						size += files[i].length() + 10L;
						mFiles.add(files[i]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/** 扫描指定的文件夹，实始化扫描规则函数 */
	public void scan(Context context, OnScanListener<Result> listener) {
		// Each phase gets its own Result from getScanResult, so the start, scanning and finish
		// updates carry different objects.
		checkThread();
		Result result = getScanResult();

		startScan(context, result);

		long total = scanning(context, listener);

		result = getScanResult();
		endScan(context, result, total);

	}

	protected FileFilter getFileFilter() {
		return null;
	}

	/**
	 * 开放简单的文件扫描方法，不需要实现过滤的，可以调用scanFile(File dir)方法
	 */
	public long scanFile(File f) {
		// This walk has no filter and no depth limit: every file below f goes into mFiles and its
		// length is added. An unreadable folder ends only that folder's walk, through the catch.
		long size = 0;

		try {
			File files[] = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (mIsCancel)
					return size;
				if (files[i].isDirectory()) {
					size += scanFile(files[i]);
				} else {
					size += files[i].length();
					mFiles.add(files[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

}
