package com.valtalix.utils;

import android.text.format.DateFormat;

import java.util.Calendar;

public class DbHelper {

/**
 * Every call shares this one Calendar, so concurrent callers must synchronize.
 */
static Calendar calendar = Calendar.getInstance();
static DateFormat fmt = new DateFormat();

public static String TimeMillisToDate(long Milisegundos) {
	// hh is the 12-hour field, so hours print as 01 to 12 with no am/pm marker.
	return TimeMillisToDate(Milisegundos, "dd/MM/yyyy hh:mm:ss.SSS");
	}

public static String TimeMillisToDate(long Milisegundos, String Formato) {
    calendar.setTimeInMillis(Milisegundos);
    return DateFormat.format(Formato, calendar.getTime()).toString();
	}

public static Long getDateTime(){
	return System.currentTimeMillis();
	}

}
