package com.lorratia.hire.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The identity-number check of the bank-card and Alipay binding forms (both pass true). */
public class IdcardUtilsTest {

	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** The 17 digits followed by their GB 11643 check character. */
	private static String withCheck(String body) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * POWER[i];
		}
		// sum % 11 picks the check character. For example, remainder 0 gives '1' and remainder 2
		// gives 'X'.
		return body + "10X98765432".charAt(sum % 11);
	}

	@Test
	public void checksTheCheckCharacterAndTheBirthDate() {
		// A check character X, as typed on a phone keyboard.
		assertTrue(IdcardUtils.validateCard("11010519491231002x", true));
		String valid = withCheck("33010619880512123");
		// Any character other than the right one must fail. '0' is used unless it is the right
		// one.
		char wrong = valid.charAt(17) == '0' ? '1' : '0';
		assertFalse(IdcardUtils.validateCard(valid.substring(0, 17) + wrong, true));
		// 30 February, with a check digit that is right for these digits.
		assertFalse(IdcardUtils.validateCard(withCheck("33010619900230123"), true));
	}
}
