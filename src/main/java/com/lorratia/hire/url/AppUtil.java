/*
 * Static helpers for reading values out of a JSONObject with fallbacks instead of exceptions,
 * testing strings for emptiness, checking network state through NetworkCheck, and showing a short
 * toast. Each JSON reader returns a default rather than throwing when the key is missing or has
 * the wrong type.
 */
package com.lorratia.hire.url;

import android.content.Context;
import android.widget.Toast;

import com.lorratia.hire.util.NetworkCheck;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用工具：空串判断、JSON取值（缺少或类型不符时返回默认值）、网络检查、提示
 */
public class AppUtil {

	/**
	 * null、空串或只含空白
	 */
	public static boolean isEmpty(String str) {
		// Trims before measuring, so "  " counts as empty as well as null and "".
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 取字符串值；键不存在或为null时返回""
	 */
	public static String getJsonStringValue(JSONObject json, String key) {
		// isNull is true for a missing key and for a JSON null; checking it first keeps a JSON
		// null from coming back as the text "null".
		return json.isNull(key) ? "" : json.optString(key);
	}

	/**
	 * 取整数值；键不存在、为null或不是数字时返回0
	 */
	public static int getJsonIntegerValue(JSONObject json, String key) {
		// optInt also converts numeric strings, so "12" gives 12; a missing or non-numeric value
		// gives 0.
		return json.optInt(key);
	}

	/**
	 * 取数组；键不存在或不是数组时返回null
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		// Callers must handle null; unlike the other readers there is no non-null default.
		return json.optJSONArray(key);
	}

	/**
	 * 取布尔值；键不存在、为null或不是布尔值时返回defaultValue
	 */
	public static boolean getJsonBooleanValue(JSONObject json, String key, boolean defaultValue) {
		return json.optBoolean(key, defaultValue);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetwork(Context context) {
		return NetworkCheck.isConnected(context);
	}

	/**
	 * 短时间显示提示
	 */
	public static void showShortMessage(Context context, String message) {
		// Unlike CustomToast, this does not move to the main thread, so it must be called from the
		// main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
