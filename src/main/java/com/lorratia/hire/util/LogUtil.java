package com.lorratia.hire.util;

import android.util.Log;

/**
 * 日志工具：tag可以是字符串，也可以是调用者对象（取其类名）
 */
public class LogUtil {

	public static void d(Object tag, String msg) {
		Log.d(getTag(tag), msg == null ? "null" : msg);
	}

	private static String getTag(Object tag) {
		if (tag == null) {
			return "LogUtil";
		}
		if (tag instanceof String) {
			return (String) tag;
		}
		return tag.getClass().getSimpleName();
	}
}
