/*
 * Converts server replies into member entities through a single eagerly built instance that holds
 * one Gson. getMemberList accepts a reply only when "code" is 100, stores its "total" field for
 * getTotal, and decodes the "desp" string as a member list. getMember instead decodes the whole
 * string as one member, with no code check.
 */
package com.lorratia.hire.json;

import com.lorratia.hire.entity.MemberEntity;
import com.lorratia.hire.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GetMemberEntityJson
 * @Description: 会员信息
 */
public class GetMemberEntityJson {

	private final static GetMemberEntityJson instance = new GetMemberEntityJson();
	private int total = 0;
	private Gson gson = null;
	
	private GetMemberEntityJson() {
		gson = new Gson();
	};
	
	public static GetMemberEntityJson getInstance() {
		return instance;
	}
	
	/**
	 * @Title: getMemberList
	 * @Description: 获取会员列表
	 * @param result
	 * @return List<MemberEntity>
	 */
	public List<MemberEntity> getMemberList(String result) {

		List<MemberEntity> list = new ArrayList<MemberEntity>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			int rs = jsonObject.getInt("code");
			if (rs == 100) {
				
				// Unlike the income and invitation parsers, this count comes from "total", not
				// "count".
				if (!jsonObject.isNull("total")) {
					total = jsonObject.getInt("total");
				}
				
				String memberEntityStr = jsonObject.getString("desp");
				if (StringUtils.isNotNull(memberEntityStr)) {
					List<MemberEntity> memberEntityList = gson.fromJson(memberEntityStr,
							new TypeToken<List<MemberEntity>>() {}.getType());
					if(memberEntityList != null)
						list.addAll(memberEntityList);
				}
			}

		} catch (JSONException e) {
			// Any JSONException yields an empty list, and total changes only if it was read before
			// the failure.
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * @Title: getTotal
	 * @Description: 获取会员列表 total
	 * @return int
	 */
	public int getTotal() {
		return total;
	}
	
	/**
	 * @Title: getMember
	 * @Description: 获取单个会员信息
	 * @param result
	 * @return MemberEntity
	 */
	public MemberEntity getMember(String result) {
		return gson.fromJson(result, MemberEntity.class);
	}
	
}
