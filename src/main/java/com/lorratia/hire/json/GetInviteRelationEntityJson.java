/*
 * Maps a server reply into invitation relation entities using one eagerly built instance that owns
 * a Gson. getInviteRelationList checks that "code" is 100, saves "count" into total, and passes
 * the "desp" text to Gson. getTotal hands back that saved count, so it reflects whichever reply
 * was parsed last.
 */
package com.lorratia.hire.json;

import com.lorratia.hire.entity.InviteRelationEntity;
import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetInviteRelationEntityJson
 * @Description: 发放被邀请人信息
 */
public class GetInviteRelationEntityJson {

	private final static GetInviteRelationEntityJson instance = new GetInviteRelationEntityJson();
	private int total = 0;
	private Gson gson = null;
	
	private GetInviteRelationEntityJson() {
		gson = new Gson();
	};
	
	public static GetInviteRelationEntityJson getInstance() {
		return instance;
	}
	
	/**
	 * @Title: getInviteRelationList
	 * @Description: 获取邀请关系列表
	 * @param result
	 * @return List<InviteRelationEntity>
	 */
	public List<InviteRelationEntity> getInviteRelationList(String result) {

		List<InviteRelationEntity> list = new ArrayList<InviteRelationEntity>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int rs = jsonObject.getInt("code");
			if (rs == 100) {
				
				if (!jsonObject.isNull("count")) {
					total = jsonObject.getInt("count");
				}
				
				String entityStr = jsonObject.getString("desp");
				// When StringUtils.isNotNull rejects the "desp" text, no entities are added,
				// although total may already hold the new count.
				if (StringUtils.isNotNull(entityStr)) {
					List<InviteRelationEntity> entityList = gson.fromJson(entityStr,
							new TypeToken<List<InviteRelationEntity>>() {}.getType());
					
					if(entityList != null)
						list.addAll(entityList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This list is never null: a non-100 code or a JSONException gives an empty list.
		return list;
	}
	
	/**
	 * @Title: getTotal
	 * @Description: 获取邀请关系列表 total
	 * @return int
	 */
	public int getTotal() {
		return total;
	}
	
}
