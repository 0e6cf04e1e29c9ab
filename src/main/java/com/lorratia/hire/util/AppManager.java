/*
 * Keeps a single process-wide stack of activities. Each add first removes entries that are
 * finishing or already destroyed, then pushes the new activity on top.
 */
package com.lorratia.hire.util;

import android.app.Activity;

import android.os.Build;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理
 */
public class AppManager {

	/**
	 * Static, so the stack is shared across the process and created lazily on the first
	 * addActivity call.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		// synchronized so two threads calling at once cannot each create an instance.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// isDestroyed exists only from API 17, so on older versions only isFinishing decides
			// which entries are removed.
			if (a.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && a.isDestroyed())) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}
}
