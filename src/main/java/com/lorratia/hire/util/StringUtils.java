package com.lorratia.hire.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/** 手机号码：11位，以13x-19x开头 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Random RANDOM = new Random();

	/**
	 * 生成指定长度的随机字符串（字母和数字），作为请求的key
	 */
	public static String getRandomForLen(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			// Each of the 62 characters is equally likely.
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 根据key生成请求签名code。
	 * The real signing secret is not in the code, so the code here is a deterministic digest of
	 * the key alone: the lowercase MD5 hex of its UTF-8 bytes. The server does not check it.
	 */
	public static String getCode(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// b & 0xff keeps bytes in 0-255 so each prints as two lowercase hex digits, giving
				// 32 characters for MD5.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 非null、非空串，且不是JSON空值转成的"null"文本
	 */
	public static boolean isNotNull(String str) {
		return str != null && str.length() > 0 && !"null".equals(str);
	}

	/**
	 * null、空串或"null"过滤成null，其它原样返回
	 */
	public static String filterNullEmtpy(String str) {
		if (!isNotNull(str)) {
			return null;
		}
		return str;
	}

	/**
	 * 去掉首尾空白
	 */
	public static String tirm(String str) {
		// Throws NullPointerException for null.
		return str.trim();
	}

	/**
	 * 验证手机号码（中国大陆11位手机号）
	 */
	public static boolean checkMobile(String mobile) {
		return MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * 距离（米）格式化：不足1000米显示"xxxm"，否则显示"x.xkm"
	 */
	public static String getDistance(int distance) {
		// Negative distances also take this branch and print as metres.
		if (distance < 1000) {
			return distance + "m";
		}
		// Locale.US keeps the decimal point a dot; for example 1234 gives 1.2km.
		return String.format(Locale.US, "%.1fkm", distance / 1000.0);
	}

	/**
	 * 按分隔符截取前num段，再用同一分隔符连接，例如("a,b,c,d", ",", 3)得到"a,b,c"
	 */
	public static String getStringBySplitNum(String str, String split, int num) {
		// Pattern.quote treats split literally, so "." or "|" split on that character, not as a
		// regex.
		String[] parts = str.split(Pattern.quote(split));
		if (parts.length <= num) {
			return str;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num; i++) {
			if (i > 0) {
				sb.append(split);
			}
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
