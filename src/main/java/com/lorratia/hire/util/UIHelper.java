package com.lorratia.hire.util;

import android.content.Context;

/**
 * 界面尺寸工具
 */
public class UIHelper {

	/**
	 * dp转成像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example 10 dp at density 1.5 gives 15 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
