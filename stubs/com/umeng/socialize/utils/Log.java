// Stand-in for Umeng socialize's Log (com.umeng.socialize.utils): logs through android.util.Log.
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
