package com.lorratia.hire.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The work-history checks of AddWorkActivity and ModifyWorkActivity. */
public class DateUtilsTest {

	@Test
	public void refusesAStartAfterTheEndAndParsesNoDateFromZhiJin() {
		assertFalse(DateUtils.validateStartAndEnd("2015-03-01", "2014-06-30", "yyyy-MM-dd"));
		assertTrue(DateUtils.validateStartAndEnd("2014-06-30", "2015-03-01", "yyyy-MM-dd"));
		// Equal dates pass, so a job may start and end on the same day.
		assertTrue(DateUtils.validateStartAndEnd("2014-06-30", "2014-06-30", "yyyy-MM-dd"));
		// An open end ("至今") yields no date, so the start picker falls back to today.
		assertNull(DateUtils.parseDateString("至今"));
		assertNotNull(DateUtils.parseDateString("2014-06-30"));
	}
}
