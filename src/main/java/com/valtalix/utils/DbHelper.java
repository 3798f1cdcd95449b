/*
 * Converts epoch-millisecond timestamps to text with a SimpleDateFormat pattern, defaulting to
 * day/month/year hours:minutes:seconds.milliseconds, via one static Calendar shared by every call,
 * and reads the current time in milliseconds.
 */
package com.valtalix.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DbHelper {

static Calendar calendar = Calendar.getInstance();
static DateFormat fmt = new DateFormat();

public static String TimeMillisToDate(long Milisegundos) {
	return TimeMillisToDate(Milisegundos, "dd/MM/yyyy HH:mm:ss.SSS");
	}

public static String TimeMillisToDate(long Milisegundos, String Formato) {
    calendar.setTimeInMillis(Milisegundos);
    return new SimpleDateFormat(Formato).format(calendar.getTime());
	}

public static Long getDateTime(){
	return System.currentTimeMillis();
	}

}
