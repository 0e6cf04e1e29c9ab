package com.lorratia.hire.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
 * path): desp is a real array, "count" feeds the pull-to-load check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetIncomeDetailsEntityJsonTest {

	private final GetIncomeDetailsEntityJson parser = GetIncomeDetailsEntityJson.getInstance();

	@Test
	public void readsTheRowsAndTheCount() throws Exception {
		JSONArray rows = new JSONArray()
				.put(new JSONObject().put("flag", true).put("name", "王五").put("income", 2.0)
						.put("dateStr", "2016-03-05").put("verification", 1))
				.put(new JSONObject().put("flag", false).put("name", "赵六").put("income", 1.0)
						.put("dateStr", "2016-03-04").put("verification", 0));
		String reply = new JSONObject().put("code", 100).put("count", 25).put("desp", rows).toString();

		List<IncomeDetailsEntity> list = parser.getIncomeDetailsList(reply);

		assertEquals(2, list.size());
		assertTrue(list.get(0).isFlag());
		assertEquals(2.0f, list.get(0).getIncome(), 0f);
		assertFalse(list.get(1).isFlag());
		assertEquals("赵六", list.get(1).getName());
		assertEquals(25, parser.getTotal());
	}

	@Test
	public void keepsARowMissingAFieldAndTheLastCountWhenCountIsMissing() throws Exception {
		parser.getIncomeDetailsList(new JSONObject().put("code", 100).put("count", 12)
				.put("desp", new JSONArray()).toString());
		JSONArray rows = new JSONArray().put(new JSONObject().put("flag", true).put("income", 2.0));
		String reply = new JSONObject().put("code", 100).put("desp", rows).toString();

		List<IncomeDetailsEntity> list = parser.getIncomeDetailsList(reply);

		assertEquals(1, list.size());
		assertNull(list.get(0).getName());
		assertEquals(0, list.get(0).getVerification());
		assertEquals(12, parser.getTotal());
	}
}
