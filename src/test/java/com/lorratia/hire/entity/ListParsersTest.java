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
 * The org.json list parsers behind the search filters (salary, welfare, region, distance,
 * category) and the bank picker. They share one path, so each is read once on a good reply for
 * the keys its caller sends back, and the shared failure path is taken once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListParsersTest {

	private static String reply(int code, Object desp) throws Exception {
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
	public void eachParserReadsTheValuesItsCallerSendsBack() throws Exception {
		List<TbWords> salaries = TbWords.getList(reply(100, new JSONArray()
				.put(o("twId", 2, "twName", "3000元以下", "twCode", "2001"))));
		assertEquals("2001", salaries.get(0).getTwCode());
		assertEquals("3000元以下", salaries.get(0).getTwName());

		List<ChinaCounty> regions = ChinaCounty.getList(reply(100, new JSONArray()
				.put(o("oid", 0, "oname", "不限")).put(o("oid", 330106, "oname", "西湖区"))));
		assertEquals(2, regions.size());
		assertEquals(330106L, regions.get(1).getOid());

		List<BankIndex> banks = BankIndex.getBankIndexFromJson(reply(100, new JSONArray()
				.put(o("id", 3, "index", 7, "bankName", "中国银行"))));
		assertEquals(7, banks.get(0).getIndex());
		assertEquals("中国银行", banks.get(0).getBankName());

		List<DistanceEntity> distances = DistanceEntity.getDistanceList(reply(100, new JSONArray()
				.put(o("id", 3, "name", "3公里内"))));
		assertEquals(3, distances.get(0).getId());

		List<JobCataEntity> categories = JobCataEntity.getCataEntities(reply(100, new JSONArray()
				.put(o("id", 5, "name", "建筑/装修", "desp", "瓦工", "icon", "building"))));
		assertEquals(5, categories.get(0).getId());
		assertEquals("building", categories.get(0).getIcon());
	}

	@Test
	public void stopsAtAnItemMissingAKeyAndGivesAnEmptyListOnAFailureCode() throws Exception {
		JSONArray items = new JSONArray().put(o("twId", 1, "twName", "不限", "twCode", "0"))
				.put(o("twId", 2, "twName", "3000元以下"))
				.put(o("twId", 3, "twName", "3000-4000元", "twCode", "2002"));

		List<TbWords> words = TbWords.getList(reply(100, items));

		assertEquals(1, words.size());
		assertEquals("0", words.get(0).getTwCode());
		// Callers take size() of the list at once, so a failure reply must give an empty list.
		assertTrue(DistanceEntity.getDistanceList(reply(101, "没有符合条件的数据")).isEmpty());
	}
}
