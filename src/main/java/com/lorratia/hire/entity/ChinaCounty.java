/*
 * Parses a city's counties from a JSON reply into ChinaCounty objects, each an oid and a name.
 */
package com.lorratia.hire.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区县（城市下的板块）
 */
public class ChinaCounty {
	/**区县ID**/
	private long oid;
	/**区县名称**/
	private String oname;

	public long getOid() {
		return oid;
	}
	public String getOname() {
		return oname;
	}

	/**
	 * 解析 getRegionByCityName 的返回：code 为 100 时，desp 为区县数组（数组或数组文本）。
	 * 其他 code 或解析出错时返回空列表。
	 */
	public static List<ChinaCounty> getList(Object json) {
		List<ChinaCounty> list = new ArrayList<ChinaCounty>();
		try {
			// toString lets the caller pass the reply as a String or as any object whose text is
			// the JSON.
			JSONObject jsonObject = new JSONObject(json.toString());
			if (jsonObject.getInt("code") == 100) {
				// desp may be an array or text holding one, because getString returns an array's
				// JSON text for reparsing.
				JSONArray array = new JSONArray(jsonObject.getString("desp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					ChinaCounty county = new ChinaCounty();
					county.oid = item.getLong("oid");
					county.oname = item.getString("oname");
					// A county missing oid or oname throws and ends the loop, keeping only the
					// counties already added.
					list.add(county);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
