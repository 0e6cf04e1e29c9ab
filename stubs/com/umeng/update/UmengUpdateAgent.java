// Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update): no update service here, so each
// check answers "no update" (status 1) to the listener on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/** With no newer version there is never a dialog to pop up, so this setting changes nothing. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/** Only called for an available update, which the stand-in never reports. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
