/*
 * Holds one distance filter option, with the server id used as the query flag and its display
 * name, and builds a list of these options from a getDistance reply.
 */
package com.lorratia.hire.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 距离筛选项，id 作为查询的 flag
 */
public class DistanceEntity {
	private int id;
	/**距离名称**/
	private String name;

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "DistanceEntity [id=" + id + ", name=" + name + "]";
	}

	/**
	 * 解析 getDistance 的返回：code 为 100 时，desp 为距离数组（数组或数组文本）。
	 * 其他 code 或解析出错时返回空列表。
	 */
	public static List<DistanceEntity> getDistanceList(Object json) {
		// The list is created before parsing, so a reply whose code is not 100 yields an empty
		// list rather than null. Entries added before a JSONException stay in the list.
		List<DistanceEntity> list = new ArrayList<DistanceEntity>();
		try {
			JSONObject jsonObject = new JSONObject(json.toString());
			if (jsonObject.getInt("code") == 100) {
				JSONArray array = new JSONArray(jsonObject.getString("desp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					DistanceEntity entity = new DistanceEntity();
					entity.id = item.getInt("id");
					entity.name = item.getString("name");
					list.add(entity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
