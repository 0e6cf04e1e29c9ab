/*
 * Parses the banks offered for card binding from a JSON reply into BankIndex objects holding id,
 * index and name.
 */
package com.lorratia.hire.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行索引（绑定银行卡时选择的银行）
 */
public class BankIndex {
	private int id;
	/**银行索引，绑定时作为 index 提交**/
	private int index;
	/**银行名称**/
	private String bankName;

	public int getId() {
		return id;
	}
	public int getIndex() {
		return index;
	}
	public String getBankName() {
		return bankName;
	}

	/**
	 * 解析 getBankIndex 的返回：code 为 100 时，desp 为银行数组（数组或数组文本）。
	 * 其他 code 或解析出错时返回已解析的部分，不返回 null。
	 */
	public static List<BankIndex> getBankIndexFromJson(String json) {
		List<BankIndex> list = new ArrayList<BankIndex>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// getInt throws when code is missing or not numeric, which also ends in the catch and
			// an empty list.
			if (jsonObject.getInt("code") == 100) {
				// Reading desp with getString and reparsing it accepts either a real array or text
				// holding one, since getString returns an array's JSON text.
				JSONArray array = new JSONArray(jsonObject.getString("desp"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					BankIndex bank = new BankIndex();
					bank.id = item.getInt("id");
					bank.index = item.getInt("index");
					bank.bankName = item.getString("bankName");
					// An element missing any key throws and stops the loop; the banks added before
					// it are still returned.
					list.add(bank);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
