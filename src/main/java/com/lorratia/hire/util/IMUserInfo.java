package com.lorratia.hire.util;

/**
 * 融云获取token / 刷新用户信息接口的应答（Gson模型）：code为200表示成功
 */
public class IMUserInfo {

	/**
	 * Gson fills these fields from the JSON keys code, token and userId.
	 */
	private int code;
	private String token;
	private String userId;

	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
