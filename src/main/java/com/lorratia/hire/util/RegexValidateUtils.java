package com.lorratia.hire.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexValidateUtils {

	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 中国大陆11位手机号码
	 */
	public static boolean isMobile(String mobile) {
		if (mobile == null) {
			return false;
		}
		return MOBILE_PATTERN.matcher(mobile.trim()).matches();
	}
}
