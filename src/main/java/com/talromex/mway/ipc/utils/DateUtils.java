/*
 * Date and time helpers built on the device clock. They format the current date as "yyyy.MM.dd"
 * and times as "HH:mm", and turn two "HH:mm" strings into a millisecond difference that
 * TimeComparer uses for ordering. They also find the weekday number and build display text for
 * weekday selections from string resources. Every method formats in the default time zone except
 * getWeekdayIndex, which pins GMT+8, so near midnight the weekday can differ from the date
 * returned by today().
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;

import com.talromex.mway.ipc.R;
import com.talromex.mway.ipc.model.MediaConfig;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 for Sunday
	 * through 6 for Saturday.
	 */
	public static int getWeekdayIndex(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// 若一周第一天为星期天，则-1
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 返回调度时间距当前时间的时差
	 */
	public static long hoursSince(String dateTime) {

		// Parses "yyyy.MM.dd HH:mm:ss", the format now() produces, and turns the millisecond gap
		// into whole hours, truncated toward zero. For example, 90 minutes ago gives 5,400,000 ms
		// and then 1. A time in the future gives a negative count, and a parse failure returns 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		long hours = 0;
		try {
			Date labelDateTime = sdf.parse(dateTime);
			Date currentTime = new Date(System.currentTimeMillis());
			hours = currentTime.getTime() - labelDateTime.getTime();
			if (hours != 0)
				hours = (hours / 1000) / 60 / 60;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return hours;
	}

	/**
	 * Both strings are parsed as "HH:mm" against the same base day, so the result is time1 minus
	 * time2 in milliseconds. For example, "08:00" minus "09:30" gives -5,400,000. Any parse
	 * failure returns 0, which TimeComparer reads as "not earlier".
	 */
	public static Long timeDifference(String time1, String time2) {
		Long result = 0L;
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		try {
			Date d_end = sdf2.parse(time1);
			Date d_start = sdf2.parse(time2);
			long diff = d_end.getTime() - d_start.getTime();// 差值为毫秒
			result = diff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the same "yyyy.MM.dd" pattern as formatDate, so the two strings can be compared with
	 * equals.
	 */
	public static String today() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date currentTime = new Date(System.currentTimeMillis());
		return sdf.format(currentTime);
	}

	/**
	 * 格式化 为00
	 */
	public static String twoDigits(int time) {
		// Pads to at least two digits: 5 becomes "05", while 123 stays "123".
		return new DecimalFormat("00").format(time);
	}

	/**
	 * 格式化时间 hh:mm
	 */
	public static String formatTime(int hour, int minute) {
		// formatTime(9, 5) gives "09:05", the shape that timeDifference parses.
		return twoDigits(hour) + ":" + twoDigits(minute);
	}

	/**
	 * 格式化日期 yyyy.MM.dd
	 */
	public static String formatDate(long now) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date(now));
	}

	/**
	 * 将数字转换成中文周
	 */
	public static String weekdayName(Context context, int number) {
		// Numbers 0 to 6 map to day-name resources and 15 maps to the repeat_day label; any other
		// number yields an empty string.
		String value = "";
		switch (number) {
		case 0:
			value = context.getString(R.string.value_repeat0);
			break;
		case 1:
			value = context.getString(R.string.value_repeat1);
			break;
		case 2:
			value = context.getString(R.string.value_repeat2);
			break;
		case 3:
			value = context.getString(R.string.value_repeat3);
			break;
		case 4:
			value = context.getString(R.string.value_repeat4);
			break;
		case 5:
			value = context.getString(R.string.value_repeat5);
			break;
		case 6:
			value = context.getString(R.string.value_repeat6);
			break;
		case 15:
			value = context.getString(R.string.repeat_day);
			break;
		}
		return value;
	}

	/**
	 * 将重复日期转换成文字显示
	 */
	public static String describeRepeat(Context context, MediaConfig config) {
		// Weekdays hold weekday numbers 0-6, with -1 for an unselected day; each selected name is
		// followed by a space.
		StringBuffer strbuf = new StringBuffer();
		for (int i = 0; i < config.getWeekdays().length; i++) {
			if (config.getWeekdays()[i] != -1) {
				strbuf.append(weekdayName(context, config.getWeekdays()[i]) + " ");
			}
		}

		// When no slot is selected the built string is empty, so the label falls back to the
		// "once" resource.
		String repeat = strbuf.toString().equals("") ? context.getString(R.string.once)
				: strbuf.toString();
		// The first and last slots add to weekEndSum and the middle ones to workSum. With seven
		// slots where slot i holds i or -1, Monday to Friday gives workSum 15 and weekEndSum -2,
		// and weekends only gives workSum -5 and weekEndSum 0 + 6 = 6. All seven days give a sum
		// of 0 + 1 + ... + 6 = 21.
		int sum = 0;
		int workSum = 0;
		int weekEndSum = 0;
		for (int j = 0; j < config.getWeekdays().length; j++) {
			if (j > 0 && j < config.getWeekdays().length - 1) {
				workSum += config.getWeekdays()[j];
			} else {
				weekEndSum += config.getWeekdays()[j];
			}
			sum += config.getWeekdays()[j];
		}
		if (workSum == 15 && weekEndSum == -2) {
			repeat = weekdayName(context, 15);
		} else if (workSum == -5 && weekEndSum == 6) {
			repeat = context.getString(R.string.repeat_week);
		} else if (sum == 21) {
			repeat = context.getString(R.string.repeat_alltime);
		}

		return repeat;

	}

	public static String now() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date currentDateTime = new Date(System.currentTimeMillis());
		return sdf.format(currentDateTime);
	}

	/**
	 * Reads the 24-hour hour (0 to 23) by formatting the clock and parsing the text back.
	 */
	public static int currentHour() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		Date currentTime = new Date(System.currentTimeMillis());
		String date = sdf.format(currentTime);
		int hour = Integer.parseInt(date);
		return hour;

	}

	/**
	 * Reads the minute (0 to 59) by the same format-then-parse route.
	 */
	public static int currentMinute() {
		SimpleDateFormat sdf = new SimpleDateFormat("mm");
		Date currentTime = new Date(System.currentTimeMillis());
		String date = sdf.format(currentTime);
		int minute = Integer.parseInt(date);
		return minute;

	}

}
