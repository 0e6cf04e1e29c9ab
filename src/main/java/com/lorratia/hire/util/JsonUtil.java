package com.lorratia.hire.util;

import com.google.gson.Gson;

/**
 * JSON解析工具（Gson），JSON的键与模型的字段名一致
 */
public class JsonUtil {

	private static JsonUtil instance;
	private Gson gson;

	private JsonUtil() {
		gson = new Gson();
	}

	public static synchronized JsonUtil getInstance() {
		if (instance == null) {
			instance = new JsonUtil();
		}
		return instance;
	}

	/**
	 * 把JSON文本解析为指定类型的对象
	 */
	public <T> T getDataFromJson(String json, Class<T> clazz) {
		// Throws JsonSyntaxException on malformed JSON; null or empty input yields null.
		return gson.fromJson(json, clazz);
	}
}
