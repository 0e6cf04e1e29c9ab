package com.lorratia.hire.util;

/**
 * 正则校验工具
 */
public class RegexValidateUtils {

	/**
	 * null、空串或只含空白
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 中国大陆11位手机号码（忽略首尾空白）
	 */
	public static boolean isMobile(String mobile) {
		// Surrounding spaces are trimmed before matching; null returns false instead of throwing.
		return mobile != null && StringUtils.checkMobile(mobile.trim());
	}
}
