package com.lorratia.hire.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 文本提示
 */
public class CustomToast {

	/**
	 * @param context 上下文
	 * @param text 提示文字
	 * @param duration Toast.LENGTH_SHORT(0) 或 Toast.LENGTH_LONG(1)
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
