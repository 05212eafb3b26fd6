/*
 * Formats the current time in GMT as a twelve-character year, month, day, hour and minute stamp.
 */
package com.sysavex.motplib.util;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtil {
	public static String formatGmtTimestamp() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

		CharSequence sDate = DateFormat.format("yyyyMMddkkmm", calendar);

		return sDate.toString();
	}
}
