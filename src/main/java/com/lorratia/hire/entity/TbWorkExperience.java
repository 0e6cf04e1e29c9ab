/*
 * Holds one work-history entry and turns a server reply into a list of them. getList accepts only
 * a reply whose code is 100, then maps each element of desp to a new instance, copying its flat
 * fields plus the id and name from a nested position object. A missing end time is replaced with a
 * fixed label before it is stored.
 */
package com.lorratia.hire.entity;

import com.lorratia.hire.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TbWorkExperience implements Serializable {
	
	private Long thjId;
	private String thjUnitname;
	private String thjContent;
	private Long thjSalary;
	private String thjStarttime;
	private String thjEndtime;
	private String tpName;
	/**
	 * Filled from position.id, alongside tpName from position.name.
	 */
	private Long positionId;
	private String salaryName;
	
	
	
	
	public Long getThjId() {
		return thjId;
	}
	public void setThjId(Long thjId) {
		this.thjId = thjId;
	}
	public String getThjUnitname() {
		return thjUnitname;
	}
	public void setThjUnitname(String thjUnitname) {
		this.thjUnitname = thjUnitname;
	}
	public String getThjContent() {
		return thjContent;
	}
	public void setThjContent(String thjContent) {
		this.thjContent = thjContent;
	}
	public Long getThjSalary() {
		return thjSalary;
	}
	public void setThjSalary(Long thjSalary) {
		this.thjSalary = thjSalary;
	}
	public String getThjStarttime() {
		return thjStarttime;
	}
	public void setThjStarttime(String thjStarttime) {
		this.thjStarttime = thjStarttime;
	}
	public String getThjEndtime() {
		return thjEndtime;
	}
	public void setThjEndtime(String thjEndtime) {
		this.thjEndtime = thjEndtime;
	}
	public String getTpName() {
		return tpName;
	}
	public void setTpName(String tpName) {
		this.tpName = tpName;
	}
	public Long getPositionId() {
		return positionId;
	}
	public void setPositionId(Long positionId) {
		this.positionId = positionId;
	}
	
	
	
	public String getSalaryName() {
		return salaryName;
	}
	public void setSalaryName(String salaryName) {
		this.salaryName = salaryName;
	}


	/**
	 * Returns an empty list for any other code or an empty desp. Any JSONException, for example
	 * from a missing key, is printed and stops the loop, so entries parsed before the failing one
	 * are still returned.
	 */
	public static List<TbWorkExperience> getList (String json){
		List<TbWorkExperience> tbWorkExperienceList = new ArrayList<TbWorkExperience>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			if(code == 100){
				JSONArray jsonArray = jsonObject.getJSONArray("desp");
				if(jsonArray != null && jsonArray.length() > 0){
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						TbWorkExperience	tbWorkExperience = new TbWorkExperience();
						tbWorkExperience.setThjContent(jsonObj.getString("thjContent"));
						tbWorkExperience.setThjId(jsonObj.getLong("thjId"));
						tbWorkExperience.setThjSalary(jsonObj.getLong("thjSalary"));
						tbWorkExperience.setThjStarttime(jsonObj.getString("thjStarttime"));
						tbWorkExperience.setSalaryName(jsonObj.getString("salaryName"));
						String endtime = jsonObj.getString("thjEndtime");
						// When StringUtils.isNotNull rejects the end time, the label 至今 is stored
						// instead, so getThjEndtime always gives text for this entry.
						if(!StringUtils.isNotNull(endtime)){
							endtime = "至今";
						}
						tbWorkExperience.setThjEndtime(endtime);
						tbWorkExperience.setThjUnitname(jsonObj.getString("thjUnitname"));
						// position must be an object; if it is absent the whole element fails and
						// is not added, because the add below is never reached.
						JSONObject job = jsonObj.getJSONObject("position");
						tbWorkExperience.setTpName(job.getString("name"));
						tbWorkExperience.setPositionId(job.getLong("id"));
						tbWorkExperienceList.add(tbWorkExperience);
					}
				}
				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return tbWorkExperienceList;
	}
}
