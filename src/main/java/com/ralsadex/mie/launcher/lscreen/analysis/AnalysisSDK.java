/*
 * Static event entry points that log a debug line, build the matching record with an AnalysisBase
 * log* method and pass it to sendParams when isDashbroadEnable holds. Shared state shapes what
 * gets sent: setACBEventStart must precede onACBEvent, which reports the elapsed time and is
 * throttled to one upload per minute, and onDRCEvent drops repeated app events for the same
 * package.
 */
package com.ralsadex.mie.launcher.lscreen.analysis;

import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.Arrays;

public class AnalysisSDK extends AnalysisBase {

	/**
	 * Package of the last app event seen by onDRCEvent, used to drop repeats.
	 */
	static String lastPkg;
	/**
	 * Start time of the pending ACB interval in ms, or -1 when none is pending.
	 */
	public static long lastACBStartMill = -1;
	private static long lastUploadTime = 0;
	/**
	 * Minimum gap in ms between two ACB uploads.
	 */
	private static final int MIN_EFFECTIVE_MILLI = 60000;

	/**
	 * Records a start only when none is pending, so repeated calls keep the earliest start.
	 */
	public static synchronized void setACBEventStart() {
		if (lastACBStartMill < 0) {
			lastACBStartMill = System.currentTimeMillis();
		}
	}

	/**
	 * Reports the ACB interval and clears the start. When the previous upload was under a minute
	 * ago it returns without clearing, so the interval keeps growing: start at 0, previous upload
	 * at 10000, a call at 30000 is skipped and a call at 80000 sends dur 80000. A zero or negative
	 * gap does not throttle.
	 */
	public static synchronized void onACBEvent() {
		if (lastACBStartMill >= 0) {
			long uploadTime = System.currentTimeMillis();
			long minuteInterval = uploadTime - lastUploadTime;
			if (minuteInterval < MIN_EFFECTIVE_MILLI && minuteInterval > 0) {
				return;
			}
			lastUploadTime = uploadTime;
			Logger.d(TAG, "onACBEvent[data = %s, duration = %s]",
					getDate(), String.valueOf(uploadTime));
			long dur = uploadTime - lastACBStartMill;
			if (isBaiduEnable()) {
			}
			if (isDashbroadEnable()) {
				sendParams(logACB(dur));
			}

			lastACBStartMill = -1;
		}
	}

	public static void onRFRCEvent(String event) {
		onRFRCEvent(event, "0");
	}

	/**
	 * The reload duration sent for this event is always -1.
	 */
	public static void onRFRCEvent(String event, String isSchedule) {
		Logger.d(TAG, "onRFRCEvent[event = %s, data = %s, dur = %s, type = %s]",
				event, getDate(), "" + (-1), isSchedule);
		if (isBaiduEnable()) {
			if ("1".equals(isSchedule)) {
			}

		}
		if (isDashbroadEnable()) {
			sendParams(logRFRC(event, -1, isSchedule));
		}
	}

	/**
	 * Sends with event app; pkg fills the position logIRC names dur.
	 */
	public static void onIRCEvent(String pkg, String anm, String optype) {
		Logger.d(TAG, "onIRCEvent[pkg = %s, data = %s, anm = %s, ver = %s]",
				pkg, getDate(), "" + anm, "" + optype);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logIRC("app", pkg, anm, optype));
		}
	}

	/**
	 * Fields after the locale come out in order dur, anm, optype, upd, eventLog, since the last
	 * three arguments fill logCRC's version, optype and upd positions.
	 */
	public static void onCRCEvent(String event, String dur, String anm,
			String optype, String upd, String eventLog) {
		Logger.d(
				TAG,
				"onCRCEvent[event = %s, data = %s, pkg = %s, optype = %s, anm = %s, ver = %s, arg1 = %s]",
				event, getDate(), "" + dur, "" + upd, "" + anm, "" + optype,
				"" + eventLog);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logCRC(event, dur, anm, optype, upd, eventLog));
		}
	}
	/**
	 * The record ends with pkg, anm, optype and two empty fields, the nulls being emptied by the
	 * final replaceAll in logCRC.
	 */
	public static void onCRCEvent(String event, String pkg, String anm,
			String optype) {
		Logger.d(TAG,
				"onCRCEvent[event = %s, data = %s, pkg = %s, anm = %s]",
				event, getDate(), "" + pkg, "" + anm);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logCRC(event, pkg, anm, optype,null,null));
		}
	}
	/**
	 * The record ends with an empty field, anm, an empty field, optype and an empty field.
	 */
	public static void onCRCEvent(String event, String optype, String anm) {
		Logger.d(TAG,
				"onCRCEvent[event = %s, data = %s, optype = %s, anm = %s]",
				event, getDate(), "" + optype, "" + anm);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logCRC(event,null, anm, null,optype,null));
		}
	}

	public static void onSRCEvent(String event, String anm) {
		Logger.d(TAG, "onSRCEvent[event = %s, data = %s, anm = %s]", event,
				getDate(), "" + anm);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logSRC(event, anm));
		}
	}

	/**
	 * Needs at least three elements; they are sent as anm in list form, e.g. {1, 0, 2} becomes [1,
	 * 0, 2].
	 */
	public static void onSRCEvent(int[] infos) {
		Logger.d(TAG, "onSRCEvent[event = %s, data = %s]",
				"settingPreference", getDate());
		onSRCEvent(
				"settingPreference",
				Arrays.asList(String.valueOf(infos[0]), String.valueOf(infos[1]),
						String.valueOf(infos[2])).toString());
	}

	/**
	 * Skipped when count is not positive; schedule_7days records carry only count, because logSCRC
	 * appends the other counts only for schedule.
	 */
	public static void onSCRC7DaysEvent(int count) {
		if (count > 0) {
			Logger.d(TAG, "onSCRC7DaysEvent[count = %d]", count);
			if (isBaiduEnable()) {
			}
			if (isDashbroadEnable()) {
				sendParams(logSCRC("schedule_7days", count, 0, 0, 0));
			}
		}

	}

	/**
	 * Skipped when count is not positive.
	 */
	public static void onSCRCEvent(int count, int titleCount,
			int addressCount, int descCount) {
		if (count > 0) {
			Logger.d(TAG,
					"onSCRCEvent[count = %d, titleCount = %d, locationCount = %d, descCount = %d]",
					count, titleCount, addressCount, descCount);
			if (isBaiduEnable()) {
			}
			if (isDashbroadEnable()) {
				sendParams(logSCRC("schedule", count, titleCount,
						addressCount, descCount));
			}
		}
	}

	public static void onSKRCEvent(String anm) {
		Logger.d(TAG, "onSKRCEvent[event = %s, data = %s, anm = %s]",
				"onSKRCEvent", getDate(), "" + anm);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logSKRC(anm));
		}
	}

	public static void onELRCEvent(String event, long values) {
		Logger.d(TAG, "onELRCEvent[event = %s, data = %s, duration = %s]",
				event, getDate(), String.valueOf(values));
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logELRC(event, values));
		}
	}

	/**
	 * For app events, a package equal to the last app event's package is dropped: A, A, B, A sends
	 * A, B, A. Other events are never dropped and leave lastPkg unchanged; an empty lastPkg never
	 * matches.
	 */
	public static void onDRCEvent(String event, String pkg, String anm,
			String optype, String dimen) {
		if ("app".equals(event)) {
			if (!TextUtils.isEmpty(lastPkg) && lastPkg.equals(pkg)) {
				return;
			} else {
				lastPkg = pkg;
			}
		}

		Logger.d(TAG,
				"onDRCEvent[event = %s, data = %s, pkg = %s, anm = %s, upd = %s, ver = %s]",
				event, getDate(), "" + pkg, "" + anm, "" + optype, ""
						+ dimen);
		if (isBaiduEnable()) {
		}
		if (isDashbroadEnable()) {
			sendParams(logDRC(event, pkg, anm, optype, dimen));
		}
	}

}
