/*
 * Holds one score record for a member and builds lists of them from a server JSON reply.
 * getMemberScoresList is the only path that fills records from JSON: it reads the reply's code,
 * walks its desp array and copies selected fields into fresh instances, while the four-argument
 * constructor sets member, type, score and date directly.
 */
package com.lorratia.hire.entity;

import com.lorratia.hire.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TbMemberScore implements Serializable {
	
	private Long tmsId;
	private Long tmsMemberId;
	private Long tmsTypeid;
	private Integer tmsScore;
	private String tmsAddDate;
	private String tmsAction;
	private Integer tmsTotal;
	
	public TbMemberScore(){}
	

	public TbMemberScore(Long tmsMemberId,Long tmsTypeid,Integer  tmsScore,String tmsAddDate){
		this.tmsMemberId = tmsMemberId;
		this.tmsTypeid = tmsTypeid;
		this.tmsScore = tmsScore;
		this.tmsAddDate = tmsAddDate;
		
	}

	public Long getTmsId() {
		return tmsId;
	}

	public void setTmsId(Long tmsId) {
		this.tmsId = tmsId;
	}

	public Long getTmsMemberId() {
		return tmsMemberId;
	}

	public void setTmsMemberId(Long tmsMemberId) {
		this.tmsMemberId = tmsMemberId;
	}

	public Long getTmsTypeid() {
		return tmsTypeid;
	}

	public void setTmsTypeid(Long tmsTypeid) {
		this.tmsTypeid = tmsTypeid;
	}

	public Integer getTmsScore() {
		return tmsScore;
	}

	public void setTmsScore(Integer tmsScore) {
		this.tmsScore = tmsScore;
	}

	public String getTmsAddDate() {
		return tmsAddDate;
	}

	public void setTmsAddDate(String tmsAddDate) {
		this.tmsAddDate = tmsAddDate;
	}


	public String getTmsAction() {
		return tmsAction;
	}


	public void setTmsAction(String tmsAction) {
		this.tmsAction = tmsAction;
	}


	public Integer getTmsTotal() {
		return tmsTotal;
	}


	public void setTmsTotal(Integer tmsTotal) {
		this.tmsTotal = tmsTotal;
	}
	
	
	/**
	 * Returns an empty list unless code is 100 and desp holds entries. A JSONException, such as
	 * one from a missing key, is printed and the list built so far is returned, so a bad third
	 * entry still yields the first two. Member and type ids are not filled here.
	 */
	public static List<TbMemberScore> getMemberScoresList(String json){
		List<TbMemberScore> scoreList= new ArrayList<TbMemberScore>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			if(code == 100){
				 JSONArray jsonArray = jsonObject.getJSONArray("desp");
				 if(jsonArray!=null && jsonArray.length()>0){
					 for(int i=0;i<jsonArray.length();i++){
						 JSONObject er= jsonArray.getJSONObject(i);
						 TbMemberScore tb = new TbMemberScore();
						 // catSum is read from the top-level object, so every record parsed from
						 // one reply carries the same total.
						 tb.setTmsTotal(jsonObject.getInt("catSum"));
						 tb.setTmsId(er.getLong("tms_id"));
						 // The date arrives as a long and is stored as the string
						 // DateUtils.getDateString makes of it.
						 tb.setTmsAddDate(DateUtils.getDateString(er.getLong("tms_add_date")));
						 tb.setTmsScore(er.getInt("tsc_score"));
						 tb.setTmsAction(er.getString("tsc_name"));
						 scoreList.add(tb);
					 }
					 
					 
				 }
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return scoreList;
		
	}
}
