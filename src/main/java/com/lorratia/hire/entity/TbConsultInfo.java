/*
 * Carries one question-and-answer consultation about a job posting: ids for the job and asking
 * member, question and answer text, date, status, loose maps for member and job data, and a
 * display name. Callers either build one through the constructors or obtain a list from getList,
 * which walks the reply's desp array and copies a fixed set of keys into each object. Objects from
 * getList carry only id, question, answer, date, status and possibly memberName; the job id,
 * member id and both maps stay null.
 */
package com.lorratia.hire.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: TbConsultInfo
* @Description:  招聘信息咨询实体Bean
*/
public class TbConsultInfo implements Serializable {
    
    /**
     * 自增主键
     */
    private Long tciId;
    
    /**
     * 对应的招聘信息ID
     */
    private Long tciJobid;
    
    /**
     * 对应的请求用户ID
     */
    private Long tciMemberId;
    
    /**
     * 提问内容, 存储文本
     */
    private String tciQuestion;
    
    /**
     * 回答内容，存储文本
     */
    private String tciAnswer;
    
    /**
     * 添加时间
     */
    private String tciAdddate;
    
    /**
     * 状态
     */
    private Integer tciStatus;

    /**
     * 咨询人基本信息
     */
    private Map<String, Object> member;
    
    /**
     * 公司信息
     */
    private Map<String, Object> job; 
    
	/**
	 * Filled only by getList, from the top-level tm_name key of each reply item.
	 */
	private String memberName;


    /**
     * Leaves every field null, including the boxed ids and status, which getList then fills one by
     * one.
     */
    public TbConsultInfo () {
    	
    }

    /**
     * Records only which job and member the consultation belongs to; question, answer, date and
     * status stay null until set.
     */
    public TbConsultInfo(Long tciJobid, Long tciMemberId) {
		super();
		this.tciJobid = tciJobid;
		this.tciMemberId = tciMemberId;
	}

	/**
	 * Sets everything except the generated id, the member and job maps and memberName, which stay
	 * null.
	 */
	public TbConsultInfo(Long tciJobid, Long tciMemberId, String tciQuestion, String tciAnswer,
			String tciAdddate, Integer tciStatus) {
		super();
		this.tciJobid = tciJobid;
		this.tciMemberId = tciMemberId;
		this.tciQuestion = tciQuestion;
		this.tciAnswer = tciAnswer;
		this.tciAdddate = tciAdddate;
		this.tciStatus = tciStatus;
	}

	public Long getTciId() {
		return tciId;
	}

	public void setTciId(Long tciId) {
		this.tciId = tciId;
	}

	public Long getTciJobid() {
		return tciJobid;
	}

	public void setTciJobid(Long tciJobid) {
		this.tciJobid = tciJobid;
	}

	public Long getTciMemberId() {
		return tciMemberId;
	}

	public void setTciMemberId(Long tciMemberId) {
		this.tciMemberId = tciMemberId;
	}

	public String getTciQuestion() {
		return tciQuestion;
	}

	public void setTciQuestion(String tciQuestion) {
		this.tciQuestion = tciQuestion;
	}

	public String getTciAnswer() {
		return tciAnswer;
	}

	public void setTciAnswer(String tciAnswer) {
		this.tciAnswer = tciAnswer;
	}

	public String getTciAdddate() {
		return tciAdddate;
	}

	public void setTciAdddate(String tciAdddate) {
		this.tciAdddate = tciAdddate;
	}

	public Integer getTciStatus() {
		return tciStatus;
	}

	public void setTciStatus(Integer tciStatus) {
		this.tciStatus = tciStatus;
	}

	public Map<String, Object> getMember() {
		return member;
	}

	public void setMember(Map<String, Object> member) {
		this.member = member;
	}

	public Map<String, Object> getJob() {
		return job;
	}

	public void setJob(Map<String, Object> job) {
		this.job = job;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * Unlike Position.getList, desp must be a JSON array itself, not text holding one. Each item
	 * must supply tciAdddate, tciAnswer, tciId, tciQuestion and tciStatus, or the getters throw. A
	 * JSONException ends the loop early, but items already added are kept, so a reply whose third
	 * item lacks tciId returns the first two.
	 */
	public static List<TbConsultInfo> getList(String json) {
		List<TbConsultInfo> list = new ArrayList<TbConsultInfo>();
		// A null json returns the empty list at once rather than an exception.
		if (json == null) {
			return list;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);  
			int code = jsonObject.getInt("code");
			if(code == 100){
				// Throws JSONException if desp is missing or not an array; the catch then returns
				// the list, still empty.
				JSONArray jsonArray = jsonObject.getJSONArray("desp");
				if (null != jsonArray && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						TbConsultInfo consultInfo = new TbConsultInfo();
						consultInfo.setTciAdddate(item.getString("tciAdddate"));
						consultInfo.setTciAnswer(item.getString("tciAnswer"));
						consultInfo.setTciId(item.getLong("tciId"));
						consultInfo.setTciQuestion(item.getString("tciQuestion"));
						consultInfo.setTciStatus(item.getInt("tciStatus"));
						
						// get throws when member is absent, aborting the loop; a JSON null turns
						// into the text "null", so it is treated the same as an empty value and
						// memberName stays null.
						String member = item.get("member") + "";
						if (member.equals("") || member.equals("null")) {
						} else {
							// The name is read from the item itself, not from inside member; if
							// tm_name is missing, get throws, and that item and every later one
							// are dropped.
							consultInfo.setMemberName(item.get("tm_name") + "");
						}
						list.add(consultInfo);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
