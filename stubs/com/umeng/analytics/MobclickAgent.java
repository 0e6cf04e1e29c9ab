// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): no statistics service here,
// so every report does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void reportError(Context context, Throwable e) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
