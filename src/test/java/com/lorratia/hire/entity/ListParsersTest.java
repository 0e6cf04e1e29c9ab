package com.lorratia.hire.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The failure paths shared by the org.json list parsers behind the search filters and the bank
 * picker (their good replies are read by the filter, work-history and bank-card job tests).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListParsersTest {

	private static String reply(int code, Object desp) throws Exception {
		// Every reply here has the shape {"code": …, "desp": …}; 100 succeeds, 101 fails.
		return new JSONObject().put("code", code).put("desp", desp).toString();
	}

	private static JSONObject o(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	@Test
	public void stopsAtAnItemMissingAKeyAndGivesAnEmptyListOnAFailureCode() throws Exception {
		// The second item lacks twCode; the third is complete.
		JSONArray items = new JSONArray().put(o("twId", 1, "twName", "不限", "twCode", "0"))
				.put(o("twId", 2, "twName", "3000元以下"))
				.put(o("twId", 3, "twName", "3000-4000元", "twCode", "2002"));

		List<TbWords> words = TbWords.getList(reply(100, items));

		// Parsing stops at the item with a missing key, so the complete third item is lost too,
		// leaving 1.
		assertEquals(1, words.size());
		assertEquals("0", words.get(0).getTwCode());
		// Callers take size() of the list at once, so a failure reply must give an empty list.
		assertTrue(DistanceEntity.getDistanceList(reply(101, "没有符合条件的数据")).isEmpty());
	}
}
