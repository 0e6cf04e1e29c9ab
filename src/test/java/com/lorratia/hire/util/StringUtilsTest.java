package com.lorratia.hire.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The mobile check that login, registration and the helped-relatives forms run first. */
public class StringUtilsTest {

	@Test
	public void checkMobileAcceptsElevenDigitsFrom13To19Only() {
		assertTrue(StringUtils.checkMobile("13812345678"));
		assertTrue(StringUtils.checkMobile("19912345678"));
		assertFalse(StringUtils.checkMobile("12812345678"));
		// Ten and twelve digits both fail, so the length must be exactly eleven.
		assertFalse(StringUtils.checkMobile("1381234567"));
		assertFalse(StringUtils.checkMobile("138123456789"));
		assertFalse(StringUtils.checkMobile(""));
	}
}
