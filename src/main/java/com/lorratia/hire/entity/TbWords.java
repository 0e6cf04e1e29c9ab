/*
 * Holds one dictionary entry, such as a salary band or a benefit, with its id, its display name
 * and the code sent back to the server. The static parser builds these entries from a getSalarys
 * or getAttacts reply.
 */
package com.lorratia.hire.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字典词条（薪资、福利等），twCode 为提交给服务器的代码
 */
public class TbWords {
	/**标识**/
	private int twId;
	/**名称**/
	private String twName;
	/**代码**/
	private String twCode;

	public int getTwId() {
		return twId;
	}
	public String getTwName() {
		return twName;
	}
	public String getTwCode() {
		return twCode;
	}

	/**
	 * 解析 getSalarys / getAttacts 的返回：code 为 100 时，desp 为词条数组（数组或数组文本）。
	 * 其他 code 或解析出错时返回空列表。
	 */
	public static List<TbWords> getList(Object json) {
		List<TbWords> list = new ArrayList<TbWords>();
		try {
			JSONObject jsonObject = new JSONObject(json.toString());
			if (jsonObject.getInt("code") == 100) {
				JSONArray array = new JSONArray(jsonObject.getString("desp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					TbWords words = new TbWords();
					// The keys are twId, twName and twCode. If one is missing, a JSONException
					// ends the loop, and the entries read so far are kept.
					words.twId = item.getInt("twId");
					words.twName = item.getString("twName");
					words.twCode = item.getString("twCode");
					list.add(words);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
