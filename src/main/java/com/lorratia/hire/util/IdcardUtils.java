package com.lorratia.hire.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（GB 11643-1999）
 */
public class IdcardUtils {

	/** 省、自治区、直辖市代码 */
	private static final String[] PROVINCE_CODES = { "11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };

	/** 前17位的加权因子（ISO 7064 MOD 11-2） */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 余数0-10对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码
	 *
	 * @param idCard 身份证号码
	 * @param accept15 为true时也接受15位的旧号码（只校验地区码和出生日期，旧号码没有校验位）；
	 *                 为false时只接受18位号码
	 * @return 号码有效返回true
	 */
	public static boolean validateCard(String idCard, boolean accept15) {
		if (idCard == null) {
			return false;
		}
		String card = idCard.trim();
		if (card.length() == 18) {
			return validate18(card);
		}
		if (card.length() == 15 && accept15) {
			return validate15(card);
		}
		return false;
	}

	private static boolean validate18(String card) {
		// The 18th character may be X, so only the first 17 are checked as digits.
		String body = card.substring(0, 17);
		if (!isDigits(body)) {
			return false;
		}
		if (!isProvince(body.substring(0, 2))) {
			return false;
		}
		// Characters 7-14 hold the birth date as yyyyMMdd.
		if (!isBirthday(body.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * POWER[i];
		}
		// The weighted sum mod 11 picks the check character; for example, remainder 2 expects 'X'.
		char expected = CHECK_CODES[sum % 11];
		// A lowercase x is accepted as X.
		return Character.toUpperCase(card.charAt(17)) == expected;
	}

	private static boolean validate15(String card) {
		if (!isDigits(card)) {
			return false;
		}
		if (!isProvince(card.substring(0, 2))) {
			return false;
		}
		// 15位号码的出生日期为yyMMdd，年份属于19xx
		return isBirthday("19" + card.substring(6, 12));
	}

	private static boolean isDigits(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		// An empty string does not count as digits.
		return str.length() > 0;
	}

	private static boolean isProvince(String code) {
		for (String p : PROVINCE_CODES) {
			if (p.equals(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * yyyyMMdd是真实存在的日期，不早于1900年，不晚于今天
	 */
	private static boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		sdf.setLenient(false);
		Date birth;
		try {
			birth = sdf.parse(yyyyMMdd);
		} catch (ParseException e) {
			return false;
		}
		// Non-lenient parsing already rejected impossible dates; this also rejects years before
		// 1900.
		if (Integer.parseInt(yyyyMMdd.substring(0, 4)) < 1900) {
			return false;
		}
		// Dates after now are rejected; today itself passes.
		return !birth.after(new Date());
	}
}
