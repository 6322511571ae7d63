/*
 * Converts between dd/MM/yyyy date strings and Calendar values, using the device's default locale
 * and time zone.
 */
package com.renmebex.aerobics_music_demo.event;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
	public DateUtils(Context context) {
	}
	/**
	 * SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month.
	 * Text that doesn't match throws ParseException.
	 */
	public static Calendar parseDate(String dateString) throws ParseException {
		Date date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
		// The Calendar starts at the current time and is then overwritten with the parsed instant.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	
	/** Returns today's date formatted as dd/MM/yyyy. */
	public static String getCurrentDateString() {
		 Calendar cal = Calendar.getInstance();
		 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		 String result = sdf.format(cal.getTime());
		 return result;
	}
}
