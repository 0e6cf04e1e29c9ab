// Small working replacement for xUtils 2's LogUtils (com.lidroid.xutils.util): logs through
// android.util.Log, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String content) {
		Log.d(callerTag(), content);
	}

	private static String callerTag() {
		// Tag holds only the class name; xUtils adds method and line.
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
