/*
 * Builds pipe-separated analytics records and delivers them to the stats endpoint, storing them in
 * a local database when delivery is not possible. Each static log* method assembles one record
 * type from a shared header (type tag, version, time, device identifiers, model, network status,
 * channel, operator, locale) plus event fields. The static sendParams(String) wraps the result in
 * AnalysisParams, appends it to a debug log file, then either starts an AnalysisTask on the shared
 * executor or stores it offline. Failed tasks also store their record, and checkOffline later
 * replays stored records, deleting each one that uploads.
 */
package com.ralsadex.mie.launcher.lscreen.analysis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.TelephoneManager;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalysisBase extends ABizLogic {

	/**
	 * Single pool of three worker threads shared by live uploads (AnalysisTask) and the offline
	 * replay in checkOffline, so at most three uploads run at once; threads are named AnalysisTask
	 * #1, #2 and so on.
	 */
	private static Executor OFFLINE_EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {

				// Numbers thread names from 1; getAndIncrement gives each new thread a distinct
				// number.
				private final AtomicInteger mCount = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "AnalysisTask #"
							+ mCount.getAndIncrement());
				}
			});

	/**
	 * Wall-clock time in ms at which checkOffline last started a replay; 0 means none has run yet,
	 * which lets the first call through regardless of interval.
	 */
	static long lastOfflinePostTime = 0;

	static final String TAG = "Analysis";

	/**
	 * Debug report log, created under FileManager.LOG by logTofile the first time it is needed and
	 * reused afterwards.
	 */
	public static File logFile;

	/**
	 * Field delimiter for every record; fields are positional, so a value that itself contains |
	 * adds a field for any reader that splits on it.
	 */
	private static final String SEPARATOR = "|";

	/**
	 * Type tags written as the first field of the matching log* record.
	 */
	private static final String ACB = "ACB";

	private static final String RFRC = "RFRC";

	private static final String CRC = "CRC";

	private static final String DRC = "DRC";

	private static final String IRC = "IRC";

	private static final String SRC = "SRC";

	private static final String ELRC = "ELRC";

	private static final String SCRC = "SCRC";

	private static final String SKRC = "SKRC";

	/**
	 * Fixed value written into every record's channel field.
	 */
	private static final String CHANNEL = "TCL";

	public static void setInit(Context cxt) {
	}

	/**
	 * Formats the current local time as HH:mm:ss for debug log lines; it is not written into any
	 * record. A new SimpleDateFormat per call keeps the non-thread-safe formatter from being
	 * shared between threads.
	 */
	static String getDate() {
		java.util.Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(calendar.getTime());
	}

	/**
	 * Builds the ACB record: the common header, then the elapsed duration as the last field, e.g.
	 * ACB|ver|time||imei|imsi|0|model|wifi|channel|operator|locale|90000.
	 */
	public static String logACB(long dur) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(ACB).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		// Empty placeholder field kept so later header fields stay at the same positions in every
		// record type.
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		// Constant 0 field present at this position in every record type.
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(String.valueOf(dur));
		// Removes every literal null, e.g. a null IMSI, which StringBuffer appends as the text
		// null, becomes an empty field (|imei||0|); the text is also stripped from inside any
		// longer value.
		return logPara.toString().replaceAll("null", "");
	}

	private static String getVersionName() {
		return Constants.versionName;
	}

	/**
	 * Builds the RFRC record; event and reloadDur sit before the network status, and isSchedule
	 * ends the record without a trailing separator.
	 */
	public static String logRFRC(String event, long reloadDur,
			String isSchedule) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(RFRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(String.valueOf(reloadDur)).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(isSchedule);
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the CRC record with event after the model and five trailing fields dur, anm, version,
	 * optype, upd; String.valueOf on a null version yields the text null, which the final
	 * replaceAll empties like any other null.
	 */
	public static String logCRC(String event, String dur, String anm,
			String version, String optype, String upd) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(CRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(dur).append(SEPARATOR);
		logPara.append(anm).append(SEPARATOR);
		logPara.append(String.valueOf(version)).append(SEPARATOR);
		logPara.append(optype).append(SEPARATOR);
		logPara.append(upd);
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the DRC record: event after the model, then the header tail, then dur, anm, optype
	 * and dimen.
	 */
	public static String logDRC(String event, String dur, String anm,
			String optype, String dimen) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(DRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(dur).append(SEPARATOR);
		logPara.append(anm).append(SEPARATOR);
		logPara.append(optype).append(SEPARATOR);
		logPara.append(String.valueOf(dimen));
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the IRC record, ending with dur, anm and optype.
	 */
	public static String logIRC(String event, String dur, String anm,
			String optype) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(IRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(dur).append(SEPARATOR);
		logPara.append(anm).append(SEPARATOR);
		logPara.append(String.valueOf(optype));
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the SRC record; anm is the only event field after the locale.
	 */
	public static String logSRC(String event, String anm) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(SRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(anm);
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the SCRC record ending with count; only when event equals schedule are titleCount,
	 * addressCount and descCount appended. For example count 5 with counts 2, 1, 0 ends the record
	 * |5|2|1|0 for schedule but just |5 for any other event.
	 */
	public static String logSCRC(String event, int count, int titleCount,
			int addressCount, int descCount) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(SCRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append(String.valueOf(count));
		if ("schedule".equals(event)) {
			logPara.append(SEPARATOR);
			logPara.append(String.valueOf(titleCount));
			logPara.append(SEPARATOR);
			logPara.append(String.valueOf(addressCount));
			logPara.append(SEPARATOR);
			logPara.append(String.valueOf(descCount));
		}
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the ELRC record with event and values before the network status; the locale is the
	 * last field, with no trailing separator.
	 */
	public static String logELRC(String event, long values) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(ELRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(event).append(SEPARATOR);
		logPara.append(values).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString());
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Builds the SKRC record, which takes no event: the event position carries -1, and two empty
	 * fields sit between the locale and anm.
	 */
	public static String logSKRC(String anm) {
		Context cxt = AppConfigure.getAppContext();
		StringBuffer logPara = new StringBuffer();
		logPara.append(SKRC).append(SEPARATOR);
		logPara.append(getVersionName()).append(SEPARATOR);
		logPara.append(String.valueOf(TimeUtils.getTime2GMT())).append(
				SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(TelephoneManager.getIMEI()).append(SEPARATOR);
		logPara.append(TelephoneManager.getIMSI()).append(SEPARATOR);
		logPara.append("0").append(SEPARATOR);
		logPara.append(Build.MODEL).append(SEPARATOR);
		logPara.append(String.valueOf(-1)).append(SEPARATOR);
		logPara.append(getNetStatus(cxt)).append(SEPARATOR);
		logPara.append(CHANNEL).append(SEPARATOR);
		logPara.append(TelephoneManager.getNetworkOpt(cxt)).append(SEPARATOR);
		logPara.append(cxt.getResources().getConfiguration().locale.toString())
				.append(SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append("").append(SEPARATOR);
		logPara.append(anm);
		return logPara.toString().replaceAll("null", "");
	}

	/**
	 * Classifies the active network: unknow without ACCESS_NETWORK_STATE permission or when the
	 * connection has no extra info, not_avaible when there is no active or available network, wifi
	 * for Wi-Fi, otherwise the connection's extra info lower-cased.
	 */
	private static String getNetStatus(Context context) {
		String status = "unknow";
		// Checked first because getActiveNetworkInfo needs this permission; without it the method
		// returns unknow instead of querying the service.
		if (PackageManager.PERMISSION_GRANTED != context
				.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")) {
			return status;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				status = "wifi";
			} else {
				String apn = info.getExtraInfo();
				if (apn == null) {
					status = "unknow";
				} else {
					status = apn.toLowerCase(Locale.getDefault());
				}
			}
		} else {
			status = "not_avaible";
		}
		return status;
	}

	static boolean isBaiduEnable() {
		return false;
	}

	/**
	 * Every event method in AnalysisSDK sends its record only while this returns true, as it
	 * always does here.
	 */
	static boolean isDashbroadEnable() {
		return true;
	}

	/**
	 * Only when AppSettings.isDebug() is true, appends the record plus padding and a newline to
	 * the report log, creating the file on first use; I/O errors are printed and otherwise ignored
	 * so reporting continues.
	 */
	static void logTofile(AnalysisParams reportParam) {
		if (AppSettings.isDebug()) {
			if (logFile == null) {
				logFile = new File(FileManager.LOG, "report_log.txt");
			}
			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				// Opened in append mode so each record adds a line instead of replacing the file.
				FileWriter fw = new FileWriter(logFile, true);
				fw.write(reportParam.getParams() + "       \n");
				fw.flush();
				fw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected HttpConfig configHttpConfig() {
		HttpConfig httpConfig = new HttpConfig();
		httpConfig.baseUrl = System.getProperty(LScreenSDK.SDK_BASE_URL_PROPERTY, LScreenSDK.SDK_BASE_URL);
		return httpConfig;
	}

	/**
	 * Uploads one record synchronously as a GET to the /stats/ action with the record text in
	 * log_text, plus whatever configBasicParams adds. It throws TaskException on failure, which
	 * AnalysisTask and checkOffline rely on to keep the record stored; both call it from
	 * background work.
	 */
	public String sendParams(AnalysisParams params) throws TaskException {
		Setting stat = getAction("", "/stats/", "");
		com.ralsadex.mie.launcher.lscreen.support.network.http.Params args = new com.ralsadex.mie.launcher.lscreen.support.network.http.Params();
		args.addParameter("log_text", params.getParams());

		return doGet(stat, configBasicParams(args), String.class);

	}

	/**
	 * Entry point for every built record: logs it to file, then uploads it in the background when
	 * connected or stores it in the analysis database otherwise. Any Throwable is caught and
	 * logged, so event reporting never throws into the caller; with no database an offline record
	 * is dropped.
	 */
	static void sendParams(String params) {
		AnalysisParams reportParam = new AnalysisParams(params);
		logTofile(reportParam);

		try {
			boolean networkConnected = InnAndroidUtil
					.isNetworkConnected(LScreenManager.getInstance()
							.getContext());
			if (networkConnected) {
				Logger.d(TAG, params);
				// Runs on OFFLINE_EXECUTOR, so live uploads share its three threads with offline
				// replay.
				new AnalysisTask().executeOnExecutor(OFFLINE_EXECUTOR,
						reportParam);
			} else {
				Logger.d(TAG,
						"Offline Analysis : " + reportParam.getParams());
				if (LScreenDB.getAnalysisDB() != null) {
					LScreenDB.getAnalysisDB().insert(null, reportParam);
				}
			}

		} catch (Throwable e) {
			Logger.printExc(AnalysisBase.class, e);
		}
	}

	/**
	 * Deletes every stored offline record; errors are logged and swallowed, and nothing happens
	 * when there is no database.
	 */
	public static void clearDatas() {
		try {
			if (LScreenDB.getAnalysisDB() != null) {
				LScreenDB.getAnalysisDB().deleteAll(null,
						AnalysisParams.class);
			}
		} catch (Throwable e) {
			Logger.printExc(AnalysisBase.class, e);
		}
	}

	/**
	 * Background upload of a single record: workInBackground performs the blocking send on a fresh
	 * AnalysisBase, and onFailure stores the record so a later checkOffline can retry it.
	 */
	static class AnalysisTask extends WorkTask<AnalysisParams, Void, String> {
		@Override
		public String workInBackground(AnalysisParams... params)
				throws TaskException {
			AnalysisBase analysis = new AnalysisBase();
			// Only the first parameter is sent; sendParams(String) passes exactly one.
			return analysis.sendParams(params[0]);
		}

		@Override
		protected void onFailure(TaskException error) {
			super.onFailure(error);
			try {
				Logger.w(TAG, "<---");
				Logger.w(TAG, getParams()[0].getParams());
				Logger.w(TAG, "faild : " + error.getMessage());
				Logger.w(TAG, "--->");
				// Stored failures are what checkOffline replays; without the database the record
				// is lost.
				if (LScreenDB.getAnalysisDB() != null) {
					LScreenDB.getAnalysisDB()
							.insert(null, getParams()[0]);
				}
				Logger.d(TAG,
						"插入一条离线数据 : " + getParams()[0].getParams());
			} catch (Throwable e) {
				Logger.printExc(getClass(), e);
			}
		}

		@Override
		protected void onSuccess(String result) {
			super.onSuccess(result);
			if (AppSettings.isDebug()) {
				Logger.v(TAG, "success : " + getParams()[0].getParams());
			}
		}
	}

	/**
	 * Starts at most one replay per interval, 60000 ms in debug mode and Constants.ONE_HOUR_MS
	 * otherwise. In debug mode with the last replay at 100000 ms, a call at 150000 is skipped
	 * (50000 is not over 60000) and one at 160001 proceeds. The timestamp is updated before the
	 * task runs, so a replay that fails still waits out the full interval.
	 */
	public static void checkOffline() {

		if (LScreenDB.getAnalysisDB() != null) {
			long nextPostTime;
			if (AppSettings.isDebug()) {
				nextPostTime = 60000;
			} else {
				nextPostTime = Constants.ONE_HOUR_MS;
			}
			if (lastOfflinePostTime == 0
					|| System.currentTimeMillis() - lastOfflinePostTime > nextPostTime) {
				lastOfflinePostTime = System.currentTimeMillis();
				new WorkTask<Void, Void, Void>() {
					@Override
					public Void workInBackground(Void... params)
							throws TaskException {
						try {
							// Any failure here, including a null result, lands in the catch below
							// and ends the replay with nothing deleted.
							List<AnalysisParams> reports = LScreenDB.getAnalysisDB()
									.select(AnalysisParams.class, null, null,
											null, null, null, "20");
							Logger.d(TAG,
									"开始上传离线数据%d条", reports.size());
							if (reports.size() > 0) {
								for (AnalysisParams r : reports) {

									// Connectivity is re-checked per record so a connection lost
									// mid-batch stops the replay at once, leaving the remaining
									// records stored.
									boolean networkConnected = InnAndroidUtil
											.isNetworkConnected(LScreenManager
													.getInstance().getContext());

									if (networkConnected) {

										Logger.d(TAG,
												"开始上传 : " + r.getParams());
										try {
											new AnalysisSDK().sendParams(r);
										} catch (TaskException e) {
											Logger.w(TAG, "" + e.getMessage());
											Logger.w(TAG,
													"上传失败 : " + r.getParams());
											// A failed record stays in the database for a later
											// replay; the loop moves on to the next one.
											continue;
										}

										Logger.v(TAG,
												"上传成功 : " + r.getParams());

										// Deleted by id only after a successful send, so a record
										// is never removed before it has uploaded.
										LScreenDB.getAnalysisDB().deleteById(null, AnalysisParams.class,
												r.getId());
									} else {
										Logger.w(TAG, "断网了，离线失败");
										return null;
									}
								}
							}
						} catch (Throwable e) {
							Logger.printExc(getClass(), e);
						}
						return null;
					}
				}.executeOnExecutor(OFFLINE_EXECUTOR);
			}
		}
	}

}
