/*
 * Sums app cache files by listing Android/data on external storage. For each package folder it
 * opens only a direct child folder named exactly "cache". Every file in that cache tree is added
 * to mFiles for clean(), with no filter and no depth limit. The overridden scanning posts progress
 * once per package folder, then a last SCANNING update at 100, and endScan then sends FINISH.
 * startScan and endScan report to StatisticApi with scantype 2.
 */
package com.ralsadex.clean.plugin.junk.scan.app;

import android.content.Context;
import android.os.Environment;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Sums the files in each package's "cache" folder under Android/data. The reported size is that
 * sum.
 */
public class AppCacheScanner extends Scanner {

    private long start;

	public AppCacheScanner(OnScanListener<AppCacheResult> listener) {
		super(listener);
	}

	public static class AppCacheResult extends Result {

	}

	@Override
	protected void endScan(Context context, Result result, long size) {
		super.endScan(context, result, size);
		ArrayMap<String,String> args = new ArrayMap<>();
		args.put("entry",NotificationReceiver.sFromNotification? "2":"1");
		args.put("pkg",context.getPackageName());
		args.put("action","2");
		args.put("scantime",String.valueOf(System.currentTimeMillis()-start));
		args.put("suggest",String.valueOf(size));
        args.put("scantype",String.valueOf(2));
		StatisticApi.getInstance().onEvent("sdk_clean",args);
    }

	@Override
	protected Result getScanResult() {
		AppCacheResult result = new AppCacheResult();
		return result;
	}

	/* 扫描缓存文件夹 */
	public long scanCacheFolder(File f) {
		// Every file below the cache folder counts. If a folder cannot be read, listFiles returns
		// null and that folder's walk stops in the catch, while its parent's loop goes on.
		long size = 0;
		try {
			File files[] = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (mIsCancel)
					return size;
				if (files[i].isDirectory()) {
					size += scanCacheFolder(files[i]);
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

	/* 扫描应用文件夹下面的各个包名下的文件夹的大小 */
	public long scanFile(File f) {
		// Overrides Scanner.scanFile(File) for this class. Any other child of the package folder,
		// such as a plain file or a folder with another name, is ignored.
		long size = 0;
		try {
			File files[] = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (mIsCancel)
					return size;
				if (files[i].isDirectory()
						&& "cache".equals(files[i].getName())) {
					size += scanCacheFolder(files[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/* 扫描指定的文件夹 */
	@Override
	protected long scanning(Context context, OnScanListener<Result> listener) {
		// With a storage root of /sdcard, this gives /sdcard/Android/data.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Android"+File.separator+"data");
		Result result = getScanResult();
		long fileSize = 0;
		if (mListeners != null) {
			result.mState = Result.SCAN_STATE_SCANNING;
			result.mScanSize = 0;
			result.mProgress = 0;

			if (listener != null) {
				listener.onScan(result);
			}

			onScan(result);
		}

		try {
			File files[] = dir.listFiles();
			// If Android/data cannot be listed, the exception is caught. fileSize stays 0.
			int len = files.length;
			int index = 0;
			for (int i = 0; i < len; i++) {
				if (mIsCancel)
					break;
				// index also counts plain files, which are skipped, so with 10 entries the 4th
				// gives progress 40 whether or not it is a folder.
				index++;
				if (files[i].isDirectory()) {
					fileSize += scanFile(files[i]);
					if (mListeners != null) {
						result.mState = Result.SCAN_STATE_SCANNING;
						result.mScanSize = fileSize;
						result.mProgress = (int) (index * 100.0f / len);

						// The listener argument runs on this worker thread, while the registered
						// listeners get the same instance later through the main-thread handler.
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
        long size = fileSize;

		// This last update sets progress to 100 even when the walk was cancelled or stopped by an
		// exception.
		if (mListeners != null) {
			result.mState = Result.SCAN_STATE_SCANNING;
			result.mScanSize = size;
			result.mProgress = 100;

			if (listener != null) {
				listener.onScan(result);
			}

			onScan(result);
		}
		// Only the files actually found, which mFiles holds, are counted, so endScan and the
		// "suggest" value report their size.
		return size;
	}

	/** 开始扫描文件之前执行 */
	@Override
	protected void startScan(Context context, Result result) {
		super.startScan(context, result);
		ArrayMap<String,String> args = new ArrayMap<>();
		args.put("entry",NotificationReceiver.sFromNotification? "2":"1");
		args.put("pkg",context.getPackageName());
		args.put("action","1");
        args.put("scantype",String.valueOf(2));
        start = System.currentTimeMillis();
		StatisticApi.getInstance().onEvent("sdk_clean",args);

    }

    /**
     * Returns the base null filter. Nothing in this class uses a filter, since scanning and
     * scanFile(File) are overridden.
     */
    @Override
    protected FileFilter getFileFilter() {
        return super.getFileFilter();
    }
}
