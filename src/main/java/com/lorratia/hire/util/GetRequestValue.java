package com.lorratia.hire.util;

import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.lorratia.hire.application.LorratiaApplication;

import java.io.UnsupportedEncodingException;

/**
 * volley(Get)请求：参数已拼在url的查询串中。
 * 成功时把响应体（String）作为msg.obj、msg.what=2184发给调用者的Handler；
 * 出错时把VolleyError作为msg.obj、msg.what=2457发出。
 * 请求加入应用的RequestQueue（每个应用上下文一个队列）。
 */
public class GetRequestValue {

	/** 请求成功 */
	private static final int MSG_SUCCESS = 2184;
	/** Volley 请求出错 */
	private static final int MSG_ERROR = 2457;

	/**
	 * Callers tell success from failure only by msg.what, 2184 or 2457, and must cast msg.obj to
	 * match.
	 */
	public void getResult(String url, final Handler handler) {
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Message msg = handler.obtainMessage(MSG_SUCCESS, response);
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = handler.obtainMessage(MSG_ERROR, error);
						handler.sendMessage(msg);
					}
				}) {
			/**
			 * 没有声明charset的响应按UTF-8解码（Volley默认用ISO-8859-1，中文会乱码）
			 */
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					// A charset declared in Content-Type wins; UTF-8 is only the fallback.
					parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// If the declared charset is unknown to the platform, decode with the platform
					// default charset.
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// 每次都向服务器请求（部分GET是注册、收藏等操作），不使用Volley的响应缓存
		request.setShouldCache(false);
		LorratiaApplication.getInstance().addToRequestQueue(request);
	}
}
