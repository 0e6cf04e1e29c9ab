package com.lorratia.hire.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 文本提示
 */
public class CustomToast {

	/**
	 * Shown on the main thread, also when called from an upload thread.
	 *
	 * @param context 上下文
	 * @param text 提示文字
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		// On the main thread show at once; from any other thread post to the main looper, because
		// a Toast needs a looper thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
