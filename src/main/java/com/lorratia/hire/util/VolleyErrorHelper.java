package com.lorratia.hire.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * 把Volley错误的文本（VolleyError.toString()）转成给用户看的提示
 */
public class VolleyErrorHelper {

	/**
	 * Matches the fully qualified class name in the text, checked in this order; a null error
	 * throws NullPointerException.
	 */
	public static String getMessage(String error, Context context) {
		if (error.contains(TimeoutError.class.getName())) {
			return "连接服务器超时，请稍后重试";
		}
		if (error.contains(NoConnectionError.class.getName()) || error.contains(NetworkError.class.getName())) {
			return "网络不可用，请检查网络";
		}
		if (error.contains(ServerError.class.getName()) || error.contains(AuthFailureError.class.getName())) {
			return "服务器异常";
		}
		return "请求失败，请稍后重试";
	}
}
