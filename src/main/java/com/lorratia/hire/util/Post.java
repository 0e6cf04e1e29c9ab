package com.lorratia.hire.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorratia.hire.application.LorratiaApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * volley(Post)：向融云IM服务端接口（获取token / 刷新用户信息）提交表单，
 * 应答按Gson解析成clazz交给listener。
 */
public class Post<T> {

	/**
	 * POST表单参数userId、name、portraitUri（为null的不提交），并带上融云服务端接口要求的签名头：
	 * App-Key、Nonce、Timestamp、Signature = SHA1(appSecret + Nonce + Timestamp)。
	 */
	public void postUserInfo(String url, final String appKey, final String appSecret, String userId,
			String name, String portraitUri, final Class<T> clazz, final Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// Null values are left out of the form rather than sent as empty or "null" text.
		final Map<String, String> params = new HashMap<String, String>();
		if (userId != null) {
			params.put("userId", userId);
		}
		if (name != null) {
			params.put("name", name);
		}
		if (portraitUri != null) {
			params.put("portraitUri", portraitUri);
		}
		Request<T> request = new Request<T>(Request.Method.POST, url, errorListener) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Nonce and Timestamp are made anew on each getHeaders call, and Signature uses
				// these same values, so the three always match.
				String nonce = String.valueOf(new Random().nextInt(1000000));
				// Timestamp is in seconds, for example 1500000000123 ms becomes 1500000000.
				String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("App-Key", appKey);
				headers.put("Nonce", nonce);
				headers.put("Timestamp", timestamp);
				headers.put("Signature", sha1Hex(appSecret + nonce + timestamp));
				return headers;
			}

			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					T result = new Gson().fromJson(json, clazz);
					// Gson returns null for an empty body; that is reported as a ParseError
					// instead of being delivered.
					if (result == null) {
						return Response.error(new ParseError(response));
					}
					return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				} catch (JsonSyntaxException e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(T response) {
				listener.onResponse(response);
			}
		};
		LorratiaApplication.getInstance().addToRequestQueue(request);
	}

	private static String sha1Hex(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff maps the signed byte to 0-255 so negative bytes print as two hex
				// digits, for example -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
