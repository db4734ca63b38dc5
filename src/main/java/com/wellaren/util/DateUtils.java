/*
 * Compares and formats dates for display with the device's locale time and date formats, applying
 * an explicit time zone to each formatter, and renders millisecond durations as clock strings.
 */
package com.wellaren.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
	private DateUtils() {
	}

	public static boolean isSameDay(Date first, Date second) {
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		// Both calendars use the default zone; the year is checked too, since a day-of-year number
		// recurs every year.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(java.text.DateFormat format, Date date, TimeZone timeZone) {
		// The zone is set before formatting so the text shows that zone's wall time.
		format.setTimeZone(timeZone);
		return format.format(date);
	}

	public static String formatTime(Context context, Date date, TimeZone timeZone) {
		return format(DateFormat.getTimeFormat(context), date, timeZone);
	}

	public static String formatDate(Context context, Date date, TimeZone timeZone) {
		return format(DateFormat.getMediumDateFormat(context), date, timeZone);
	}

	public static String formatDateTime(Context context, Date date, TimeZone timeZone) {
		return formatDate(context, date, timeZone) + " " + formatTime(context, date, timeZone);
	}

	/** "m:ss" or "h:mm:ss" of a duration in milliseconds. */
	public static String formatDuration(int millis) {
		// Integer division drops the remainder: 3,725,999 ms gives 3725 s, so "1:02:05".
		int seconds = millis / 1000;
		if (seconds >= 3600) {
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		// Minutes are not padded here: 65,000 ms gives "1:05".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
