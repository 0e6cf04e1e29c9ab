/*
 * Date helpers built on SimpleDateFormat with Locale.CHINA. Parsing goes through one private
 * method that returns null instead of throwing on empty or unparsable text. The range check builds
 * on that: if either end fails to parse, the range is invalid.
 */
package com.lorratia.hire.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 解析"yyyy-MM-dd"格式的日期，null、空串或无法解析的文本（如"至今"）返回null
	 */
	public static Date parseDateString(String dateStr) {
		return parse(dateStr, DATE_FORMAT);
	}

	/**
	 * 毫秒时间格式化为"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDateString(long time) {
		// A new formatter is created on each call, so no formatter state is shared between
		// threads.
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 某年某月的天数，month从1开始（1-12），例如(2016, 2)得到29
	 */
	public static int getDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so only the year and month set below affect the
		// result.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// Calendar months start at 0; for (2016, 2) MONTH becomes 1, which is February, and
		// getActualMaximum then returns 29 for that leap year.
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 校验时间段：开始和结束都能按format解析，且开始不晚于结束
	 */
	public static boolean validateStartAndEnd(String start, String end, String format) {
		Date startDate = parse(start, format);
		Date endDate = parse(end, format);
		if (startDate == null || endDate == null) {
			return false;
		}
		// Equal dates pass, because the check only fails when the start is after the end.
		return !startDate.after(endDate);
	}

	private static Date parse(String dateStr, String format) {
		if (dateStr == null || dateStr.trim().length() == 0) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		// Strict parsing rejects dates like "2016-02-30" instead of rolling them over into March.
		sdf.setLenient(false);
		try {
			return sdf.parse(dateStr.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
