/*
 * Formats timestamps as "yyyy-MM-dd HH:mm:ss" and turns such a string into a relative description
 * in Chinese. It also formats a count of milliseconds as an hours:minutes:seconds duration.
 */
package com.ixdalio.rx.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	/**
	 * With no zone set, this uses the device's default time zone for both format and parse.
	 */
	private static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	public static String getTime(long milliseconds) {
		return DEFAULT_DATE_FORMAT.format(new Date(milliseconds));
	}

	public static String getDateTimeDescription(String dateTime) {
		if (TextUtils.isEmpty(dateTime)) {
			return dateTime;
		}
		Date date;
		try {
			date = DEFAULT_DATE_FORMAT.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateTime;
		}
		// Elapsed time in seconds drives the wording: 90 s gives "1分钟前", 7,200 s gives "2小时前", and
		// 3 days or more gives only the date part. A time in the future gives a negative count and
		// so "刚刚".
		long seconds = (new Date().getTime() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds / 60 < 60) {
			return (seconds / 60) + "分钟前";
		}
		if (seconds / 60 / 60 < 24) {
			return (seconds / 60 / 60) + "小时前";
		}
		if (seconds / 60 / 60 / 24 < 3) {
			return (seconds / 60 / 60 / 24) + "天前";
		}
		return dateTime.split(" ")[0];
	}

	public static String getShortTimeStr(long millis){
		SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
		// The GMT zone keeps any offset out, so the millis read as a duration: 3,725,000 gives
		// "01:02:05", while 25 hours wraps round to "01:00:00".
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf.format(millis);
	}
}
