package com.lorratia.hire.url;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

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
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 取字符串值；键不存在或为null时返回""
	 */
	public static String getJsonStringValue(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * 取整数值；键不存在、为null或不是数字时返回0
	 */
	public static int getJsonIntegerValue(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return 0;
		}
		return json.optInt(key, 0);
	}

	/**
	 * 取数组；键不存在或不是数组时返回null
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		if (json == null || key == null) {
			return null;
		}
		return json.optJSONArray(key);
	}

	/**
	 * 取布尔值；键不存在、为null或不是布尔值时返回defaultValue
	 */
	public static boolean getJsonBooleanValue(JSONObject json, String key, boolean defaultValue) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return defaultValue;
		}
		return json.optBoolean(key, defaultValue);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 短时间显示提示
	 */
	public static void showShortMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
