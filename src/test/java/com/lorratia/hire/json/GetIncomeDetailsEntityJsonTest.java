/*
 * Feeds hand-made JSON replies to the shared GetIncomeDetailsEntityJson instance and checks the
 * rows and the count it keeps. Because getInstance hands back one parser, the total left by one
 * call is still there for the next.
 */
package com.lorratia.hire.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorratia.hire.entity.IncomeDetailsEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Gson-based list parser of the income ledger (GetInviteRelationEntityJson takes the same
 * path): "count" feeds the pull-to-load check; good replies are read by the money-tree test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetIncomeDetailsEntityJsonTest {

	private final GetIncomeDetailsEntityJson parser = GetIncomeDetailsEntityJson.getInstance();

	@Test
	public void keepsARowMissingAFieldAndTheLastCountWhenCountIsMissing() throws Exception {
		// This first reply only primes the parser with a count of 12 and no rows.
		parser.getIncomeDetailsList(new JSONObject().put("code", 100).put("count", 12)
				.put("desp", new JSONArray()).toString());
		JSONArray rows = new JSONArray().put(new JSONObject().put("flag", true).put("income", 2.0));
		String reply = new JSONObject().put("code", 100).put("desp", rows).toString();

		List<IncomeDetailsEntity> list = parser.getIncomeDetailsList(reply);

		assertEquals(1, list.size());
		// The row has no name or verification, which come back as null and 0; the row itself is
		// kept.
		assertNull(list.get(0).getName());
		assertEquals(0, list.get(0).getVerification());
		// The second reply has no "count", so the 12 from the first call is still reported.
		assertEquals(12, parser.getTotal());
	}
}
