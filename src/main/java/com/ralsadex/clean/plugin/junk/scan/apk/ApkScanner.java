/*
 * Treats as junk any entry whose lowercased name contains ".apk" anywhere, so both "a.apk.bak" and
 * a folder named "x.apk" match. It reports the start and end of each scan to StatisticApi under
 * sdk_clean with scantype 5. startScan records the start time after sending its event, and endScan
 * reports the elapsed time and the size found.
 */
package com.ralsadex.clean.plugin.junk.scan.apk;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

public class ApkScanner extends Scanner {

	private long start;

	public ApkScanner(OnScanListener<ApkScanResult> listener) {
		super(listener);
	}

	public static class ApkScanResult extends Scanner.Result {
	}

	private FileFilter mFileFilter = new FileFilter() {

		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase();
			return name.contains(".apk");
		}
	};

	@Override
	protected void endScan(Context context, Result result, long size) {
		// The end event is sent even when the scan was cancelled, because only super.endScan
		// checks mIsCancel.
		super.endScan(context, result, size);
		ArrayMap<String,String> args = new ArrayMap<>();
		args.put("entry",NotificationReceiver.sFromNotification? "2":"1");
		args.put("pkg",context.getPackageName());
		args.put("action","2");
		args.put("scantime",String.valueOf(System.currentTimeMillis()-start));
		args.put("suggest",String.valueOf(size));
		args.put("scantype",String.valueOf(5));
		StatisticApi.getInstance().onEvent("sdk_clean",args);
	}

	/**
	 * This method is public here, so callers outside the scanner can reuse the same filter.
	 */
	@Override
	public FileFilter getFileFilter() {
		return mFileFilter;
	}

	@Override
	protected Result getScanResult() {
		ApkScanResult result = new ApkScanResult();
		return result;
	}

	/** 开始扫描文件之前执行 */
	@Override
	protected void startScan(Context context, Result result) {
		super.startScan(context, result);
		ArrayMap<String,String> args = new ArrayMap<>();
		args.put("entry",NotificationReceiver.sFromNotification? "2":"1");
		args.put("pkg",context.getPackageName());
		args.put("action","1");
		args.put("scantype",String.valueOf(5));
		StatisticApi.getInstance().onEvent("sdk_clean",args);
		start = System.currentTimeMillis();
	}

}
