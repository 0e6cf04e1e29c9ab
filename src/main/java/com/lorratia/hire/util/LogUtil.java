package com.lorratia.hire.util;

import android.util.Log;

/**
 * 日志工具：tag可以是字符串，也可以是调用者对象（取其类名）
 */
public class LogUtil {

	public static void d(Object tag, String msg) {
		// A null tag throws NullPointerException; any other object logs under its simple class
		// name.
		Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
	}
}
