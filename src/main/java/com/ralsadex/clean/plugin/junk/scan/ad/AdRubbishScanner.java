package com.ralsadex.clean.plugin.junk.scan.ad;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

/**
 * Collects names containing ad.txt or .thumbnails, or ending in .ad, under external storage, and sends start and
 * end statistic events with scantype 4.
 */
public class AdRubbishScanner extends Scanner {

	private long start;

	public AdRubbishScanner(OnScanListener<AdRubbishResult> listener) {
		super(listener);
	}

	public static class AdRubbishResult extends Scanner.Result {
	}

	private FileFilter mFileFilter = new FileFilter() {

		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase();
			// Matches on the lowercased name; ".ad" must end the name, so names such as "x.adb" do
			// not match.
			return name.contains("ad.txt") || name.endsWith(".ad") || name.contains(".thumbnails");
		}
	};

	@Override
	protected void endScan(Context context, Result result, long size) {
		super.endScan(context, result, size);
		ArrayMap<String,String> args = new ArrayMap<>();
		args.put("entry",NotificationReceiver.sFromNotification? "2":"1");
		args.put("pkg",context.getPackageName());
		args.put("action","2");
		// Milliseconds since startScan set start.
		args.put("scantime",String.valueOf(System.currentTimeMillis()-start));
		args.put("suggest",String.valueOf(size));
		args.put("scantype",String.valueOf(4));
		StatisticApi.getInstance().onEvent("sdk_clean",args);
	}

	@Override
	protected FileFilter getFileFilter() {
		return mFileFilter;
	}

	@Override
	protected Result getScanResult() {
		AdRubbishResult result = new AdRubbishResult();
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
		args.put("scantype",String.valueOf(4));
		StatisticApi.getInstance().onEvent("sdk_clean",args);
		// Taken after the start event is sent, so that event's cost is not part of scantime.
		start = System.currentTimeMillis();
	}
}
