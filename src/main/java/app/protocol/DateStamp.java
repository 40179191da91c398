/*
 * Formats the current local date as a zero-padded year-month-day string joined by dashes.
 */
package app.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateStamp extends SimpleDateFormat {
	private static final long serialVersionUID = 971233927759474473L;

	public static String getToday() {
		long nowTime = System.currentTimeMillis();
		Date nowDate = new Date(nowTime);
		// getYear counts from 1900 and getMonth from 0, hence the offsets.
		String year = String.valueOf(nowDate.getYear() + 1900);
		int mon = nowDate.getMonth() + 1;
		String month;
		// Month 3 becomes "03" and day 5 becomes "05", so a four-digit year gives a ten-character
		// result.
		if (mon >= 10)
			month = String.valueOf(mon);
		else
			month = "0" + String.valueOf(mon);
		int day = nowDate.getDate();
		String days;
		if (day >= 10)
			days = String.valueOf(day);
		else
			days = "0" + String.valueOf(day);
		return year + "-" + month + "-" + days;
	}
}
