/*
 * Turns a server reply string into a list of income detail entities through one shared instance,
 * built eagerly with its own Gson. getIncomeDetailsList reads the envelope and acts only when
 * "code" is 100. In that case it stores "count" as the total and lets Gson map the "desp" string.
 * getTotal returns the count kept from the last successful parse, so call it after parsing.
 */
package com.lorratia.hire.json;

import com.lorratia.hire.entity.IncomeDetailsEntity;
import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetIncomeDetailsEntityJson
 * @Description: 收益明细信息
 */
public class GetIncomeDetailsEntityJson {

	private final static GetIncomeDetailsEntityJson instance = new GetIncomeDetailsEntityJson();
	private int total = 0;
	private Gson gson = null;
	
	private GetIncomeDetailsEntityJson() {
		gson = new Gson();
	};
	
	public static GetIncomeDetailsEntityJson getInstance() {
		return instance;
	}
	
	/**
	 * 收益明细列表
	 * @param result
	 */
	public List<IncomeDetailsEntity> getIncomeDetailsList(String result) {

		List<IncomeDetailsEntity> list = new ArrayList<IncomeDetailsEntity>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int rs = jsonObject.getInt("code");
			if (rs == 100) {
				
				// When "count" is absent or null, total keeps its value from the previous reply.
				if (!jsonObject.isNull("count")) {
					total = jsonObject.getInt("count");
				}
				
				String entityStr = jsonObject.getString("desp");
				if (StringUtils.isNotNull(entityStr)) {
					List<IncomeDetailsEntity> entityList = gson.fromJson(entityStr,
							new TypeToken<List<IncomeDetailsEntity>>() {}.getType());
					if(entityList != null)
						list.addAll(entityList);
				}
			}

		} catch (JSONException e) {
			// Entities are added only as the last step, so any JSONException leads to an empty
			// list.
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * @Title: getTotal
	 * @Description: 获取收益明细 total
	 * @return int
	 */
	public int getTotal() {
		return total;
	}
	
}
