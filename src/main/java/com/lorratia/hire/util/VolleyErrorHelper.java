package com.lorratia.hire.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * 把Volley的错误（VolleyError对象或其toString()文本）转成给用户看的提示
 */
public class VolleyErrorHelper {

	public static String getMessage(Object error, Context context) {
		if (error == null) {
			return "请求失败，请稍后重试";
		}
		String text = error.toString();
		if (error instanceof TimeoutError || text.contains(TimeoutError.class.getName())) {
			return "连接服务器超时，请稍后重试";
		}
		if (error instanceof NoConnectionError || error instanceof NetworkError
				|| text.contains(NoConnectionError.class.getName())
				|| text.contains(NetworkError.class.getName())) {
			return "网络不可用，请检查网络";
		}
		if (error instanceof ServerError || error instanceof AuthFailureError
				|| text.contains(ServerError.class.getName())
				|| text.contains(AuthFailureError.class.getName())) {
			return "服务器异常";
		}
		return "请求失败，请稍后重试";
	}
}
